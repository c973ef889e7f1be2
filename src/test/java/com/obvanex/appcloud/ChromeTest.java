package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.HOME_URL;
import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.layout.CommentPanel;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.util.GlobalConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackEnd;

/**
 * J5-J9, J23, J24: the native chrome a node layout builds (header, footer tabs, side menu, popup menu, share bar,
 * comment bar, ads) and the page's control of the header and the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromeTest {
	/**
	 * The node for this page has every piece of chrome these tests check.
	 */
	private static final String CHROME = ROOT + "chrome?appid=4125";
	/**
	 * Each column is this prefix plus its sname, e.g. COLUMNS + "hot".
	 */
	private static final String COLUMNS = ROOT + "columns?appid=4125&sname=";

	/**
	 * Every test starts the back end, directly or through openChrome, so it is stopped after each
	 * one.
	 */
	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	@Test
	public void headerShowsTheNodesButtonsAndThePageRestylesThem() throws Exception {
		AppMain main = openChrome();
		ViewGroup header = (ViewGroup) main.mLayout.mTop.getChildAt(0);
		assertEquals(Arrays.asList("返回", "收藏", "歌曲详情", "更多"), AppHost.tabTexts(header));
		View favorite = header.findViewById(2), more = header.findViewById(4);
		// Child order and screen order differ: "更多" is the last child but sits between the back
		// button (id 1) and favorite (id 2).
		assertTrue(more.getLeft() > header.findViewById(1).getRight() && more.getRight() <= favorite.getLeft());
		tap(favorite);
		assertEquals("javascript:favorite()", AppHost.lastUrl(main));

		main.mInterfaceList.ui_API.setTitle("新歌推荐");
		// viewId 2 is the favorite button found above; text and href change together.
		main.mInterfaceList.ui_API.setButton("{\"context\":1,\"viewId\":2,\"text\":\"已收藏\",\"href\":\"javascript:unfavorite()\"}");
		// setButton restyles asynchronously, so wait for the new text before reading the header.
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("已收藏"));
		assertEquals(Arrays.asList("返回", "已收藏", "新歌推荐", "更多"), AppHost.tabTexts(main.mLayout.mTop));
		tap(main.mLayout.mTop.findViewById(2));
		assertEquals("javascript:unfavorite()", AppHost.lastUrl(main));

		// getButton answers twice: it returns the props at once, and later loads the onSuccess
		// callback with the same JSON.
		String props = main.mInterfaceList.ui_API.getButton("{\"gps\":{\"context\":1,\"viewId\":2},\"props\":[\"text\",\"href\"],\"onSuccess\":\"gotButton\"}");
		assertEquals("{\"text\":\"已收藏\",\"href\":\"javascript:unfavorite()\"}", props);
		// Lets the posted onSuccess call run.
		AppHost.idleFor(40);
		assertEquals("javascript:gotButton(" + props + ")", AppHost.lastUrl(main));
	}

	@Test
	public void headerButtonNamingALocalIconTheAppLacksKeepsItsText() throws Exception {
		AppMain main = openChrome();
		// The test passes only if a missing local icon leaves the text in place.
		main.mInterfaceList.ui_API.setButton("{\"context\":1,\"viewId\":2,\"text\":\"分享\",\"icon\":\"local:share_weibo\"}");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("分享"));
	}

	@Test
	public void buttonWithABorderWithoutItsColoursIsStillRestyled() throws Exception {
		AppMain main = openChrome();
		// A border without its colour entry, then one with it; each must still change the text.
		main.mInterfaceList.ui_API.setButton("{\"context\":1,\"viewId\":2,\"text\":\"已收藏\",\"border\":[1,4]}");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("已收藏"));
		main.mInterfaceList.ui_API.setButton("{\"context\":1,\"viewId\":2,\"text\":\"收藏\",\"border\":[1,4,{\"color\":[-1,-1]}]}");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("收藏"));
	}

	@Test
	public void pageSetsTheBackgroundAndShowsDialogs() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		main.mInterfaceList.ui_API.setBackground("{\"mask\":\"0xff112233\"}");
		// The mask string is read as ARGB, so this fully opaque colour reaches the layout
		// unchanged.
		assertEquals(0xff112233, ((ColorDrawable) main.mLayout.mLayout.getBackground()).getColor());

		main.mInterfaceList.ui_API.setDialog("{\"type\":\"_ALERT\",\"message\":\"已加入收藏\"}");
		// An _ALERT shows as a toast, not a dialog.
		AppHost.idleUntil(() -> "已加入收藏".equals(AppHost.toastText()));

		main.mInterfaceList.ui_API.setDialog("{\"type\":\"_CONFIRM\",\"title\":\"退出\",\"message\":\"确定退出爱音乐吗？\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("确定退出爱音乐吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the posted finish run before checking.
		AppHost.idleFor(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tipStaysUpForTheDurationAsked() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		main.mInterfaceList.ui_API.setDialog("{\"type\":\"_ALERT\",\"message\":\"正在缓冲\",\"duration\":5000}");
		// a toast lasts 2 s: the tip of 5 s is shown again before it goes
		AppHost.idleUntil(() -> {
			int shown = 0;
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				// Only toasts whose view is a TextView with the tip's text are counted.
				shown += toast.getView() instanceof TextView && "正在缓冲".equals(((TextView) toast.getView()).getText().toString()) ? 1 : 0;
			}
			return shown >= 2;
		});
	}

	@Test
	public void footerTabKeepsAWebViewPerColumnAndCallsTheLeftTabsCallback() throws Exception {
		BackEnd.start();
		AppcloudActivity window = openWindow(AppHost.startMain().get(), COLUMNS + "new");
		PullToRefreshWebView newView = window.mBrowserDiv.mCurrentPtrWebView;
		assertEquals(Arrays.asList("新歌", "热歌", "MV"), AppHost.tabTexts(window.mLayout.mBottom));
		assertEquals("新歌", selected(window.mLayout.mBottom));

		tap(tab(window.mLayout.mBottom, "热歌"));
		// The hot column loads into a new web view, so wait for its URL.
		AppHost.idleUntil(() -> (COLUMNS + "hot").equals(AppHost.lastUrl(window)));
		PullToRefreshWebView hotView = window.mBrowserDiv.mCurrentPtrWebView;
		assertNotSame(newView, hotView);
		assertEquals("热歌", selected(window.mLayout.mBottom));

		tap(tab(window.mLayout.mBottom, "新歌"));
		AppHost.idleUntil(() -> window.mBrowserDiv.mCurrentPtrWebView == newView);
		// Leaving 热歌 runs its callback in the hot column's own web view.
		assertEquals("javascript:onLeaveHot()", shadowOf(hotView.getRefreshableView()).getLastLoadedUrl());
		assertEquals(COLUMNS + "new", AppHost.lastUrl(window));
		// Going back to a kept column shows its web view again without reloading it.
		assertEquals(0, shadowOf(newView.getRefreshableView()).getReloadInvocations());
		// Lets delayed work run, to show it doesn't move the selection.
		AppHost.idleFor(200);
		assertEquals("新歌", selected(window.mLayout.mBottom));
	}

	@Test
	public void footerTabsTappedBeforeTheColumnsLoadRunOnlyTheLeftTabsCallback() throws Exception {
		BackEnd.start();
		AppcloudActivity window = openWindow(AppHost.startMain().get(), COLUMNS + "new");
		PullToRefreshWebView newView = window.mBrowserDiv.mCurrentPtrWebView;
		// the taps come before the columns' layouts, which build the footer anew, arrive
		tap(tab(window.mLayout.mBottom, "热歌"));
		tap(tab(window.mLayout.mBottom, "MV"));
		// With no hot web view built yet, leaving 热歌 runs its callback in the new column's view.
		assertEquals("javascript:onLeaveHot()", shadowOf(newView.getRefreshableView()).getLastLoadedUrl());
		// Stamps the view so the next check shows that the following tap loaded nothing into it.
		window.mSchemaProcesser.dealWithHref("javascript:mark()");
		tap(tab(window.mLayout.mBottom, "热歌"));
		assertEquals("javascript:mark()", shadowOf(newView.getRefreshableView()).getLastLoadedUrl());
	}

	@Test
	public void footerAndSideMenuOfASecondWindowFollowTheUrlLoaded() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// the main window is left on its second column
		tap(tab(main.mLayout.mBottom, "排行"));
		AppHost.idleUntil(() -> (ROOT + "top?appid=4125").equals(AppHost.lastUrl(main)));
		AppcloudActivity window = openWindow(main, COLUMNS + "new");
		assertEquals("新歌", selected(window.mLayout.mBottom));
		// The side menu panel is built asynchronously after the window opens.
		AppHost.idleUntil(() -> window.mInterfaceList.sideMenuAPI.mSideMenuPanel != null);
		assertEquals(Arrays.asList("歌手榜", "专辑"), AppHost.sideMenuTexts(window));
		assertEquals(Arrays.asList("歌单", "歌手"), AppHost.sideMenuTexts(main));

		AppHost.idleFor(1200);
		window.mInterfaceList.sideMenuAPI.showOrHideSidebar();
		tap(sideMenuItem(window, 1));
		AppHost.idleUntil(() -> (COLUMNS + "album").equals(AppHost.lastUrl(window)));
		assertTrue(sideMenuItem(window, 1).getIsSelect());

		// A blank: link loads into this window, and the footer then selects the tab for that URL.
		window.mSchemaProcesser.dealWithHref("blank:" + COLUMNS + "mv");
		AppHost.idleUntil(() -> (COLUMNS + "mv").equals(AppHost.lastUrl(window)));
		AppHost.idleFor(200);
		assertEquals("MV", selected(window.mLayout.mBottom));

		window.mSchemaProcesser.dealWithHref("blank:" + COLUMNS + "singer");
		AppHost.idleUntil(() -> (COLUMNS + "singer").equals(AppHost.lastUrl(window)));
		assertTrue(sideMenuItem(window, 0).getIsSelect());
		assertFalse(sideMenuItem(window, 1).getIsSelect());
	}

	@Test
	public void datalistWithANewerColumnPutsABadgeOnItsTab() throws Exception {
		BackEnd.start();
		AppcloudActivity window = openWindow(AppHost.startMain().get(), ROOT + "rank?appid=4125&sname=day");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first column update check, 3 s after the footer is built
		AppHost.idleFor(500);
		tap(tab(window.mLayout.mBottom, "周榜"));
		// Opening 周榜 records its timestamp under its URL without ROOT.
		AppHost.idleUntil(() -> window.getSharedPreferences("webcache_timestamp", Context.MODE_PRIVATE).contains("rank?appid=4125&sname=week"));

		// the server updates 周榜 while the app runs
		File datalist = new File(BackEnd.CONTENT, "datalist");
		// The datalist file is changed in place, so its content is held for restoring.
		String held = BackEnd.read(datalist);
		try {
			Files.write(datalist.toPath(), held.replace("20261208", "20261215").getBytes("UTF-8"));
			AppHost.idleUntil(() -> badge(tab(window.mLayout.mBottom, "周榜")) != null);
		} finally {
			// Restored even if the wait fails, so later tests read it unchanged.
			Files.write(datalist.toPath(), held.getBytes("UTF-8"));
		}
		// Only the updated column gets a badge.
		assertNull(badge(tab(window.mLayout.mBottom, "日榜")));
		tap(tab(window.mLayout.mBottom, "日榜"));
		TabButton week = tab(window.mLayout.mBottom, "周榜");
		// Leaving and coming back to 周榜 clears its badge.
		tap(week);
		AppHost.idleFor(40);
		assertNull(badge(week));
	}

	@Test
	public void sideMenuOfASecondWindowFollowsTheUrlFromTheStart() throws Exception {
		BackEnd.start();
		AppcloudActivity window = openWindow(AppHost.startMain().get(), COLUMNS + "new");
		AppHost.idleUntil(() -> window.mInterfaceList.sideMenuAPI.mSideMenuPanel != null);
		window.mSchemaProcesser.dealWithHref("blank:" + COLUMNS + "album");
		AppHost.idleUntil(() -> (COLUMNS + "album").equals(AppHost.lastUrl(window)));
		assertTrue(sideMenuItem(window, 1).getIsSelect());
	}

	@Test
	public void sideMenuSlidesInAndOutAndItsItemOpensItsWindow() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		AppHost.idleUntil(() -> main.mInterfaceList.sideMenuAPI.mSideMenuPanel != null);
		AppHost.idleFor(1200);
		assertTrue(sideMenuItem(main, 0).getIsSelect());

		main.mInterfaceList.sideMenuAPI.showOrHideSidebar();
		assertTrue(main.mInterfaceList.sideMenuAPI.isSlideMenuOut());
		// The open menu is shown by padding the cover layout from the left.
		assertTrue(main.mLayout.mCoverLayout.getPaddingLeft() > 0);
		main.mInterfaceList.sideMenuAPI.showOrHideSidebar();
		assertFalse(main.mInterfaceList.sideMenuAPI.isSlideMenuOut());
		assertEquals(0, main.mLayout.mCoverLayout.getPaddingLeft());

		// A swipe right from near the left edge opens the menu; the reverse swipe closes it.
		fling(main.mLayout, 20, 300);
		assertTrue(main.mInterfaceList.sideMenuAPI.isSlideMenuOut());
		fling(main.mLayout, 300, 20);
		assertFalse(main.mInterfaceList.sideMenuAPI.isSlideMenuOut());

		main.mInterfaceList.sideMenuAPI.showOrHideSidebar();
		tap(sideMenuItem(main, 1));
		// On the main window a menu item starts a new activity carrying its URL, and the menu
		// closes.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ROOT + "singer?appid=4125", intent.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		assertFalse(main.mInterfaceList.sideMenuAPI.isSlideMenuOut());
	}

	@Test
	public void popupMenuAndShareBarItemsRunTheirCommands() throws Exception {
		AppMain main = openChrome();

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup rows = (ViewGroup) popup.getContentView();
		// The four items are laid out in two rows.
		assertEquals(2, rows.getChildCount());
		assertEquals(Arrays.asList("刷新", "歌词", "设置", "退出"), AppHost.tabTexts(rows));
		tap(tab(rows, "设置"));
		assertEquals("javascript:openSettings()", AppHost.lastUrl(main));
		// Tapping an item also dismisses the popup.
		assertFalse(popup.isShowing());

		// The header's "更多" button (id 4) opens the same popup; the menu key then closes it.
		tap(main.mLayout.mTop.findViewById(4));
		assertTrue(popup.isShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.isShowing());

		View shareBar = main.mLayout.mBottom.findViewById(R.id.share);
		assertEquals(Arrays.asList("微博", "微信"), AppHost.tabTexts(shareBar));
		tap(tab(shareBar, "微信"));
		assertEquals("javascript:share('weixin')", AppHost.lastUrl(main));
	}

	@Test
	public void pagesSetTitleKeepsThePopupMenusRows() throws Exception {
		AppMain main = openChrome();
		// setTitle rebuilds the header; the popup rows must survive that.
		main.mInterfaceList.ui_API.setTitle("新歌推荐");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("新歌推荐"));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(Arrays.asList("刷新", "歌词", "设置", "退出"), AppHost.tabTexts(rows));
	}

	@Test
	public void pullToRefreshRunsTheStylesCallbacksAndSetRestylesIt() throws Exception {
		AppMain main = openChrome();
		PullToRefreshWebView view = main.mBrowserDiv.mCurrentPtrWebView;

		// A drag down runs the pull-down callback without entering the refreshing state.
		AppHost.drag(view, 100, 300);
		assertEquals("javascript:onPullDown()", AppHost.lastUrl(main));
		assertFalse(view.isRefreshing());
		AppHost.drag(view, 300, 100);
		assertEquals("javascript:onPullUp()", AppHost.lastUrl(main));

		main.mInterfaceList.webview_API.set("{\"pullToRefreshMode\":1,\"pullDownCallbackJS\":\"javascript:reloadComments()\"}");
		AppHost.drag(view, 100, 300);
		assertEquals("javascript:reloadComments()", AppHost.lastUrl(main));
		// After this set, a pull up loads nothing, so the last URL stays the pull-down callback.
		AppHost.drag(view, 300, 100);
		assertEquals("javascript:reloadComments()", AppHost.lastUrl(main));
	}

	@Test
	public void webViewKeepsNoPasswords() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		assertFalse(main.mBrowserDiv.mCurrentPtrWebView.getRefreshableView().getSettings().getSavePassword());
	}

	@Test
	public void refreshReloadsThePageAndTheLoadingBarFollowsItsSwitches() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		PullToRefreshWebView view = main.mBrowserDiv.mCurrentPtrWebView;
		View loadingBar = main.mLayout.mProgressBar;

		main.mInterfaceList.loadingBar_API.showLoadingBar();
		assertEquals(View.VISIBLE, loadingBar.getVisibility());
		main.mInterfaceList.loadingBar_API.hideLoadingBar();
		assertEquals(View.GONE, loadingBar.getVisibility());

		main.mInterfaceList.webview_API.refresh();
		assertEquals(1, shadowOf(view.getRefreshableView()).getReloadInvocations());
		// While refreshing, showLoadingBar leaves the bar hidden.
		assertTrue(view.isRefreshing());
		main.mInterfaceList.loadingBar_API.showLoadingBar();
		assertEquals(View.GONE, loadingBar.getVisibility());
		main.mInterfaceList.webview_API.onRefreshComplete();
		assertFalse(view.isRefreshing());

		main.mInterfaceList.loadingBar_API.setAttribute("{\"enable\":false}");
		// Disabled, the bar ignores showLoadingBar; enabling with visible true shows it at once.
		main.mInterfaceList.loadingBar_API.showLoadingBar();
		assertEquals(View.GONE, loadingBar.getVisibility());
		main.mInterfaceList.loadingBar_API.setAttribute("{\"enable\":true,\"visible\":true}");
		assertEquals(View.VISIBLE, loadingBar.getVisibility());
	}

	@Test
	public void backGoesThroughHistoryThenTwoPressesLeaveTheMainWindow() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String top = ROOT + "top?appid=4125";
		main.mSchemaProcesser.dealWithHref("self:" + top);
		AppHost.idleUntil(() -> top.equals(AppHost.lastUrl(main)));
		// the pages the web view engine has in its history
		ShadowWebView webView = shadowOf(main.mBrowserDiv.mCurrentPtrWebView.getRefreshableView());
		// Gives the engine's history an entry to go back to.
		webView.pushEntryToHistory(HOME_URL);
		webView.pushEntryToHistory(top);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press goes back in history instead of leaving.
		assertEquals(1, webView.getGoBackInvocations());
		assertEquals(HOME_URL, main.mBrowserDiv.mCurrentPtrWebView.getRefreshableView().getUrl());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// At the history start the first press only warns; the second one finishes the window.
		AppHost.idleUntil(() -> "再按一次退出程序".equals(AppHost.toastText()));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idleFor(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void commentBarSendsTheTextToThePagesFunction() throws Exception {
		AppMain main = openChrome();
		CommentPanel comment = (CommentPanel) child(main.mLayout.mMiddleBottom, CommentPanel.class);
		EditText input = (EditText) comment.findViewById(R.id.comment_input);
		Button send = (Button) comment.findViewById(R.id.comment_send);
		// The input starts with one of these texts and is reset to one after each send.
		assertTrue(Arrays.asList("好听", "太棒了").contains(input.getText().toString()));

		input.setText("it's 好听");
		send.performClick();
		// The apostrophe is escaped so the text stays inside the JavaScript string.
		assertEquals("javascript:sendComment('it\\'s 好听')", AppHost.lastUrl(main));
		assertTrue(Arrays.asList("好听", "太棒了").contains(input.getText().toString()));

		input.setText("  ");
		send.performClick();
		// Blank input is not sent; a toast asks for text instead.
		assertEquals("javascript:sendComment('it\\'s 好听')", AppHost.lastUrl(main));
		AppHost.idleUntil(() -> "请输入内容".equals(AppHost.toastText()));

		main.mSchemaProcesser.dealWithHref("self:" + HOME_URL);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("首页"));
		// The home node has no comment bar, so it is removed.
		assertNull(child(main.mLayout.mMiddleBottom, CommentPanel.class));
	}

	@Test
	public void commentBarUnderTheBrowserGetsItsHeight() throws Exception {
		AppMain main = openChrome();
		View comment = child(main.mLayout.mMiddleBottom, CommentPanel.class);
		// The height is only set after layout, so wait for it.
		AppHost.idleUntil(() -> comment.getHeight() > 0);
	}

	@Test
	public void adsViewPlacesTheBannerThatGetsNoAdAndANodeWithoutItHidesIt() throws Exception {
		AppMain main = openChrome();
		DomobAdView banner = (DomobAdView) child(main.mLayout.mMiddleBottom, DomobAdView.class);
		AppHost.idleFor(100);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// No ad arrives, so the banner stays visible but empty.
		assertEquals(0, banner.getChildCount());

		main.mSchemaProcesser.dealWithHref("self:" + HOME_URL);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("首页"));
		// A node without the ads view hides the banner, not removes it.
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void adsViewSetInvisibleHidesTheBanner() throws Exception {
		AppMain main = openChrome();
		DomobAdView banner = (DomobAdView) child(main.mLayout.mMiddleBottom, DomobAdView.class);
		main.mSchemaProcesser.dealWithHref("self:" + ROOT + "noads?appid=4125");
		AppHost.idleUntil(() -> !AppHost.tabTexts(main.mLayout.mTop).contains("歌曲详情"));
		AppHost.idleFor(40);
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** Starts the app and shows the page whose node has every piece of chrome. */
	private static AppMain openChrome() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		main.mSchemaProcesser.dealWithHref("self:" + CHROME);
		// URL, title and comment bar arrive separately; all three must be present.
		AppHost.idleUntil(() -> CHROME.equals(AppHost.lastUrl(main)) && AppHost.tabTexts(main.mLayout.mTop).contains("歌曲详情")
				&& child(main.mLayout.mMiddleBottom, CommentPanel.class) != null);
		return main;
	}

	/** Follows a window: link and runs the window it starts until its footer is shown. */
	private static AppcloudActivity openWindow(AppMain main, String url) {
		main.mSchemaProcesser.dealWithHref("window:" + url);
		// Nothing starts the next activity under Robolectric, so it is built from the intent here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get();
		// Ready once the URL has loaded and the footer has at least one tab.
		AppHost.idleUntil(() -> url.equals(AppHost.lastUrl(window)) && AppHost.tabTexts(window.mLayout.mBottom).size() > 0);
		return window;
	}

	/**
	 * Depth first, in child order; a TabButton's own children are not searched.
	 */
	private static List<TabButton> tabs(View view) {
		List<TabButton> tabs = new ArrayList<TabButton>();
		if (view instanceof TabButton) {
			tabs.add((TabButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tabs.addAll(tabs(((ViewGroup) view).getChildAt(i)));
			}
		}
		return tabs;
	}

	private static TabButton tab(View view, String text) {
		for (TabButton tab : tabs(view)) {
			if (tab.getText().equals(text)) {
				return tab;
			}
		}
		// Fails with the missing text rather than a null pointer later.
		throw new AssertionError("no tab " + text);
	}

	private static String selected(View view) {
		String selected = null;
		for (TabButton tab : tabs(view)) {
			if (tab.getIsSelect()) {
				// At most one tab may be selected; null when none is.
				assertNull(selected);
				selected = tab.getText();
			}
		}
		return selected;
	}

	private static TabButton sideMenuItem(AppcloudActivity activity, int position) {
		View grid = activity.mInterfaceList.sideMenuAPI.mSideMenuPanel.findViewById(R.id.sliding_gridview);
		// The item comes from the adapter with no view to recycle, so it does not depend on which
		// children the grid has laid out.
		return (TabButton) ((android.widget.GridView) grid).getAdapter().getView(position, null, (ViewGroup) grid);
	}

	/** The red dot a tab shows over its top right corner. */
	private static View badge(TabButton tab) {
		// The first ImageView in the tab's subtree; null means no badge.
		for (View view : descendants(tab)) {
			if (view instanceof ImageView) {
				return view;
			}
		}
		return null;
	}

	private static View child(ViewGroup group, Class<?> type) {
		// First match depth first, the group itself included; null when none.
		for (View view : descendants(group)) {
			if (type.isInstance(view)) {
				return view;
			}
		}
		return null;
	}

	private static List<View> descendants(View view) {
		List<View> views = new ArrayList<View>();
		// Pre-order: the view comes before its descendants.
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(descendants(((ViewGroup) view).getChildAt(i)));
			}
		}
		return views;
	}

	/** A finger's tap on the view. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, as one gesture must; (5, 5) lies inside the view.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A quick horizontal swipe over the window from x0 to x1. */
	private static void fling(View window, int x0, int x1) {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 10 ms apart split the distance evenly, e.g. 20 to 300 gives 76, 132, 188,
			// 244, 300.
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, 200, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, 200, 0));
		// Lets work posted by the gesture run before the caller checks the menu.
		AppHost.idleFor(40);
	}

}
