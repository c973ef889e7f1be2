package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.HOME_URL;
import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GlobalConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.BackEnd;

/** J1 start, J2 links, J3 windows, J4 node layouts and their offline cache. */
@RunWith(RobolectricTestRunner.class)
public class StartLinksWindowsTest {

	/**
	 * Each test starts its own back end; stopping here frees it even after a failed assertion.
	 */
	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	@Test
	public void coldStartShowsHomeWithItsChrome() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		assertEquals(HOME_URL, AppHost.lastUrl(main));
		// After a cold start the cover layout holds no child views.
		assertEquals(0, main.mLayout.mCoverLayout.getChildCount());
		assertEquals(Arrays.asList("首页"), AppHost.tabTexts(main.mLayout.mTop));
		assertEquals(Arrays.asList("推荐", "排行"), AppHost.tabTexts(main.mLayout.mBottom));
		assertEquals(Arrays.asList("歌单", "歌手"), AppHost.sideMenuTexts(main));
		// Start-up schedules an alarm.
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void coldStartWithBackEndDownShowsTheCodesMessage() {
		AppMain main = AppHost.launchMain().get();
		AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("没有加载到主题文件.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.lastUrl(main));
	}

	@Test
	public void coldStartFromAColumnNotificationShowsThatColumn() throws Exception {
		BackEnd.start();
		// A fresh process makes this a cold start; the URL extra then opens that column in place
		// of home.
		AppHost.newProcess();
		String top = ROOT + "top?appid=4125";
		AppMain main = Robolectric.buildActivity(AppMain.class, new Intent(RuntimeEnvironment.getApplication(), AppMain.class)
				.putExtra(GlobalConst.INTENT_ACTION_URL, top)).setup().get();

		AppHost.idleUntil(() -> top.equals(AppHost.lastUrl(main)) && AppHost.tabTexts(main.mLayout.mTop).contains("排行榜"));
	}

	@Test
	public void losingTheNetworkShowsTheNoNetMessage() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast must raise the no-net toast;
		// ShadowRegisteredReceiver gives the receiver its activity as context.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idleFor(100);

		assertEquals(main.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksFollowTheirPrefixAndTarget() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String top = ROOT + "top?appid=4125";

		// blank: loads the page in the main window, and its header gains a back tab.
		main.mSchemaProcesser.dealWithHref("blank:" + top);
		AppHost.idleUntil(() -> top.equals(AppHost.lastUrl(main)) && AppHost.tabTexts(main.mLayout.mTop).contains("排行榜"));
		assertEquals(Arrays.asList("返回", "排行榜"), AppHost.tabTexts(main.mLayout.mTop));
		main.mSchemaProcesser.dealWithHref("blank:" + HOME_URL);
		AppHost.idleUntil(() -> HOME_URL.equals(AppHost.lastUrl(main)) && AppHost.tabTexts(main.mLayout.mTop).contains("首页"));
		// blank: with the home page already shown adds no second view: one child stays.
		main.mSchemaProcesser.dealWithHref("blank:" + HOME_URL);
		AppHost.idleFor(200);
		assertEquals(1, main.mBrowserDiv.getChildCount());

		// auto: starts a new window for album, while top, already opened here with blank:, becomes
		// the current start URL instead.
		main.mSchemaProcesser.dealWithHref("auto:" + ROOT + "album?appid=4125");
		assertWindowStarted(main, ROOT + "album?appid=4125");
		main.mSchemaProcesser.dealWithHref("auto:" + top);
		AppHost.idleUntil(() -> top.equals(main.mBrowserDiv.mCurrentStartUrl));
		assertEquals(top, AppHost.lastUrl(main));
		main.mSchemaProcesser.dealWithHref("blank:" + HOME_URL);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("首页"));

		// node: changes only the header layout; the page stays on home.
		main.mSchemaProcesser.dealWithHref("node:" + top);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("排行榜"));
		assertEquals(HOME_URL, AppHost.lastUrl(main));
		// self: loads the page into the current view without changing its start URL.
		main.mSchemaProcesser.dealWithHref("self:" + top);
		AppHost.idleUntil(() -> top.equals(AppHost.lastUrl(main)));
		assertEquals(HOME_URL, main.mBrowserDiv.mCurrentStartUrl);

		// internal: calls a layout method with the text in brackets.
		main.mSchemaProcesser.dealWithHref("internal:layout.setTitle(新标题)");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("新标题"));
		main.mSchemaProcesser.dealWithHref("javascript:refresh()");
		assertEquals("javascript:refresh()", AppHost.lastUrl(main));

		// window: and browser: both start an AppcloudActivity with the URL as its extra.
		main.mSchemaProcesser.dealWithHref("window:" + top);
		assertWindowStarted(main, top);
		main.mSchemaProcesser.dealWithHref("browser:" + top);
		assertWindowStarted(main, top);

		// tel: becomes a VIEW intent with the number as its data.
		main.mSchemaProcesser.dealWithHref("tel:10086");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		// An external: link nothing can handle ends in a toast naming it.
		main.mSchemaProcesser.dealWithHref("external:http://example.com/");
		AppHost.idleUntil(() -> "您的手机无法处理:external:http://example.com/".equals(AppHost.toastText()));
	}

	private static void assertWindowStarted(AppcloudActivity activity, String url) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppcloudActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra(GlobalConst.INTENT_ACTION_URL));
	}

	@Test
	public void secondWindowReturnsDataToItsOpenerAndClosesWithTheApp() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String top = ROOT + "top?appid=4125";

		// The onCallback name is run on the opener with the data the second window returns.
		main.mInterfaceList.activity_API.open("{\"href\":\"" + top + "\",\"onCallback\":\"onTopClosed\"}");
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<AppcloudActivity> second = Robolectric.buildActivity(AppcloudActivity.class, intent).setup();
		AppcloudActivity window = second.get();
		AppHost.idleUntil(() -> top.equals(AppHost.lastUrl(window)) && AppHost.tabTexts(window.mLayout.mTop).contains("排行榜"));
		assertEquals("返回", AppHost.tabTexts(window.mLayout.mTop).get(0));

		window.mInterfaceList.activity_API.setReturn("{\"rank\":1}");
		window.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(window.isFinishing());
		// The callback reaches the opener only once the second window has gone through pause, stop
		// and destroy.
		second.pause().stop().destroy();
		assertEquals("javascript:onTopClosed({\"rank\":1})", AppHost.lastUrl(main));

		ActivityController<AppcloudActivity> third = Robolectric.buildActivity(AppcloudActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppcloudActivity.class).putExtra(GlobalConst.INTENT_ACTION_URL, top)).setup();
		// exitApp from any window also finishes the main activity.
		third.get().mInterfaceList.webview_API.exitApp();
		AppHost.idleFor(100);
		assertTrue(third.get().isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void nodeLayoutIsCachedAndUsedOffline() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String top = ROOT + "top?appid=4125";
		// Visiting top with self: caches its node layout.
		main.mSchemaProcesser.dealWithHref("self:" + top);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("排行榜"));
		main.mSchemaProcesser.dealWithHref("self:" + HOME_URL);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("首页"));

		// With the back end down, top's header still comes from the cache.
		BackEnd.stop();
		main.mSchemaProcesser.dealWithHref("self:" + top);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("排行榜"));
		assertEquals(top, AppHost.lastUrl(main));
	}

	@Test
	public void localDownloaderNodeShowsItsHeader() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// node: with a local name rather than a URL.
		main.mSchemaProcesser.dealWithHref("node:downloader_layout");

		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("下载管理"));
	}

	@Test
	public void headerRestyledWhileALocalNodeIsSetUpShowsTheNodeWithTheChange() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		main.mSchemaProcesser.dealWithHref("node:downloader_layout");
		// The toolbar is restyled straight after node: without idling; the node must still show
		// with the new text.
		main.mInterfaceList.ui_API.setToolbar("{\"type\":1,\"content\":[{\"viewId\":3,\"context\":1,\"text\":\"我的下载\"}]}");

		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("我的下载"));
		assertNotNull(main.mLayout.mTop.findViewById(2));
	}
}
