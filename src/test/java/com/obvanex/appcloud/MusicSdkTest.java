package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinatelecom.bestpayclientlite.jar.PayLiteActivity;
import com.fenberen.imuapp.activity.WXShareDialogActivity;
import com.fenberen.imuapp.activity.WebViewActivity;
import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.Keyword;
import com.fenberen.imuapp.model.KeywordList;
import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.fenberen.imuapp.sdk.SystemUtil;
import com.fenberen.imuapp.sdk.UserApi;
import com.fenberen.imuapp.utils.HttpRequest;
import com.obvanex.appcloud.activity.UmengShareBoardCustomActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.api.UmengShare_API;
import com.umeng.socialize.bean.SocializeEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.BackEnd;

/** J25 Umeng share, J26 UAC login, J27 pay, J28 statistics, J29 music SDK calls and WeChat share, J30 keyword search. */
@RunWith(RobolectricTestRunner.class)
public class MusicSdkTest {

	private static final String IMSI = "460030912345678";

	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	@Test
	public void shareBoardPostsThroughUmengAndMoreOpensTheSystemChooser() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String content = "{\"title\":\"分享\",\"message\":\"好歌推荐\",\"callback_fun\":\"onShared\"}";

		main.mInterfaceList.uMengShare_API.setContent(content);
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity board = Robolectric.buildActivity(UmengShareBoardCustomActivity.class, intent).setup().get();
		assertEquals("新浪微博", ((TextView) board.findViewById(R.id.share_sinaweibo)).getText().toString());
		board.findViewById(R.id.share_sinaweibo).performClick();
		AppHost.returnResult(main, intent, board);
		AppHost.idleUntil(() -> "javascript:onShared(0)".equals(AppHost.lastUrl(main)));

		main.mInterfaceList.uMengShare_API.setContent(content);
		intent = shadowOf(main).getNextStartedActivity();
		board = Robolectric.buildActivity(UmengShareBoardCustomActivity.class, intent).setup().get();
		board.findViewById(R.id.share_more).performClick();
		AppHost.returnResult(main, intent, board);
		// "More" bypasses Umeng and wraps an ACTION_SEND carrying the message in a system chooser.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好歌推荐", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithoutImageCarriesNoImageOfTheShareBefore() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// The closing brace is left off on purpose, so each share below can end the JSON with or
		// without an img_url.
		String content = "{\"message\":\"好歌推荐\",\"callback_fun\":\"onShared\"";
		// The same entity object is reused across shares. That is why the second, imageless share
		// must leave mShareImage null, not the first share's image.
		SocializeEntity shared = ReflectionHelpers.getField(UmengShare_API.mController, "mEntity");

		main.mInterfaceList.uMengShare_API.setContent(content + ",\"img_url\":\"" + ROOT + "media/cover1.png\"}");
		// With an image URL the board does not open at once, so wait for it. The imageless share
		// below needs no wait.
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		shareToSinaWeibo(main);
		assertNotNull(shared.mShareImage);

		main.mInterfaceList.uMengShare_API.setContent(content + "}");
		shareToSinaWeibo(main);
		assertNull(shared.mShareImage);
	}

	/** Picks Sina Weibo on the share board the last share opened. */
	private static void shareToSinaWeibo(AppMain main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity board = Robolectric.buildActivity(UmengShareBoardCustomActivity.class, intent).setup().get();
		board.findViewById(R.id.share_sinaweibo).performClick();
		AppHost.returnResult(main, intent, board);
		// Let the share finish posting before the caller checks the entity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginOpensTheUacPageAndHandsItsTicketToThePage() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		main.mInterfaceList.user_API.login("s1", "4125", "a+b/c=", "onLogin");
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The DigitalSign is URL-encoded in the query: "a+b/c=" becomes "a%2Bb%2Fc%3D". The other
		// values pass through unchanged.
		assertEquals(ROOT + "uac/IMLoginCheck?SessionId=s1&SrcSysID=4125&DigitalSign=a%2Bb%2Fc%3D", shadowOf(webView(page)).getLastLoadedUrl());

		callPage(page, "processLogin", "{\"Cookie\":\"UAC_SESSION=s1\",\"Ticket\":\"ST-s1\"}");
		// The page closes itself on processLogin, before its result is handed back.
		assertTrue(page.isFinishing());
		AppHost.returnResult(main, intent, page);
		assertEquals("javascript:onLogin({\"ticket\":\"ST-s1\",\"state\":1,\"appid\":\"4125\"})", AppHost.lastUrl(main));
	}

	@Test
	public void loginThatCannotOpenTheUacPageAnswersAndLetsTheNextLoginThrough() throws Exception {
		BackEnd backEnd = BackEnd.start();
		// With no UAC URL the page cannot open. The login must answer at once with state 0 and an
		// empty ticket, and must not block the second login below.
		backEnd.mUacUrl = null;
		AppMain main = AppHost.startMain().get();

		main.mInterfaceList.user_API.login("s1", "4125", "sign", "onLogin");
		AppHost.idleUntil(() -> "javascript:onLogin({\"ticket\":\"\",\"state\":0,\"appid\":\"4125\"})".equals(AppHost.lastUrl(main)));
		assertNull(shadowOf(main).getNextStartedActivity());

		backEnd.mUacUrl = ROOT + "uac/";
		main.mInterfaceList.user_API.login("s2", "4125", "sign", "onLogin");
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(ROOT + "uac/IMLoginCheck?SessionId=s2&SrcSysID=4125&DigitalSign=sign",
				shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void uacPageFollowsItsServersLinksAndHandsOtherSitesToTheBrowser() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		main.mInterfaceList.user_API.login("s1", "4125", "sign", "onLogin");
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = webView(page);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ROOT + "uac/IMRegister");
		assertEquals(ROOT + "uac/IMRegister", shadowOf(web).getLastLoadedUrl());
		// A link to another host is not loaded in place, so the last URL stays the UAC one. It
		// goes to a VIEW intent instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/help");
		assertEquals(ROOT + "uac/IMRegister", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/help", browser.getDataString());
	}

	@Test
	public void payWithoutPayPageCallsBackAtOnce() throws Exception {
		// With no pay page the pay call never starts an activity. It shows the toast and calls
		// back with type 0.
		BackEnd.start().mPlatformPayUrl = null;
		AppMain main = AppHost.startMain().get();

		pay(main);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("打开支付页面失败，请检查网络", AppHost.toastText());
		assertEquals("javascript:onPaid({\"type\":0,\"state\":0,\"description\":\"打开支付页面失败，请检查网络\"})", AppHost.lastUrl(main));
	}

	@Test
	public void payPageResultsEndInTheCallback() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		Intent intent = pay(main);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(ROOT + "pay/PlatformPay", shadowOf(webView(page)).getLastLoadedUrl());
		callPage(page, "processPay", "{\"Result\":\"0\"}");
		closePayPage(page, 0);
		AppHost.returnResult(main, intent, page);
		assertEquals("支付成功", AppHost.toastText());
		assertEquals("javascript:onPaid({\"type\":1,\"state\":0})", AppHost.lastUrl(main));

		intent = pay(main);
		page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		callPage(page, "processPay", "{\"Result\":\"1\",\"SmsDestination\":\"10659\",\"SmsContent\":\"DG order1\"}");
		// Result 1 pays by SMS: SmsContent is sent to SmsDestination, and the callback reports
		// state 1.
		assertEquals("DG order1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		closePayPage(page, 1);
		AppHost.returnResult(main, intent, page);
		assertEquals("javascript:onPaid({\"type\":1,\"state\":1})", AppHost.lastUrl(main));

		intent = pay(main);
		page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// BestPayOrder is a JSON string nested inside the JSON argument, which is why its quotes
		// are escaped twice.
		callPage(page, "processPay", "{\"Result\":\"2\",\"BestPayOrder\":\"{\\\"productNo\\\":\\\"13300000000\\\",\\\"partnerName\\\":\\\"爱音乐\\\","
				+ "\\\"txnaMount\\\":\\\"200\\\",\\\"supplyOrgCode4\\\":\\\"\\\",\\\"partnerOrderId\\\":\\\"order1\\\",\\\"partnerId\\\":\\\"cp1\\\","
				+ "\\\"goodsCount\\\":\\\"1\\\",\\\"rating\\\":\\\"\\\",\\\"goodsName\\\":\\\"晴天\\\",\\\"orderId\\\":\\\"order1\\\",\\\"sig\\\":\\\"s\\\"}\"}");
		Intent bestPay = shadowOf(page).getNextStartedActivity();
		PayLiteActivity plugin = Robolectric.buildActivity(PayLiteActivity.class, bestPay).setup().get();
		// The plugin is handed back exactly as it stands after setup. The page then finishes and
		// reports "支付失败，内部异常" with state 4.
		AppHost.returnResult(page, bestPay, plugin);
		assertTrue(page.isFinishing());
		AppHost.returnResult(main, intent, page);
		assertEquals("支付失败，内部异常", AppHost.toastText());
		assertEquals("javascript:onPaid({\"type\":1,\"state\":4})", AppHost.lastUrl(main));
	}

	private static Intent pay(AppMain main) {
		main.mInterfaceList.user_API.pay("sub1", "1", "200", "order", "13300000000", "song1", "晴天", "prod1", "cp1", "order1",
				"20240101120000", "sig", true, "onPaid");
		return shadowOf(main).getNextStartedActivity();
	}

	/** The pay page's forwardSuccess(code, desc), which the app loads after processPay, closes the page with the code. */
	private static void closePayPage(WebViewActivity page, int code) throws Exception {
		// The app loads forwardSuccess on the main looper after processPay returns, so run it
		// before reading the last URL.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:forwardSuccess(" + code + ",'')", shadowOf(webView(page)).getLastLoadedUrl());
		callPage(page, "closeSuccess", code);
	}

	@Test
	public void nodeSwitchIsCountedByTheStatisticsServer() throws Exception {
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();

		main.mSchemaProcesser.dealWithHref("blank:" + ROOT + "top?appid=4125");
		// The report arrives asynchronously, so poll until exactly one access with this content
		// has been recorded.
		AppHost.idleUntil(() -> accesses(backEnd, "top").size() == 1);
		Map<String, String> access = accesses(backEnd, "top").get(0);
		assertEquals("27", access.get("action"));
		assertEquals(Arrays.asList("1", "3", "4125", "AppCloud"),
				Arrays.asList(access.get("clientos"), access.get("porttype"), access.get("subporttype"), access.get("chanel")));
	}

	private static List<Map<String, String>> accesses(BackEnd backEnd, String content) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// The list's own lock is held so the scan does not overlap a writer that locks it too.
		synchronized (backEnd.mAccesses) {
			for (Map<String, String> access : backEnd.mAccesses) {
				if (content.equals(access.get("content"))) {
					found.add(access);
				}
			}
		}
		return found;
	}

	@Test
	public void musicServerCallsRunInTheLoggedInSession() throws Exception {
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String secret = SystemUtil.getSecret(main);

		// A wrong key gives exId -1 and leaves no user logged in.
		assertTrue(UserApi.login(IMSI, "4125", "appcloud", "1.0", "wrong-key").contains("\"exId\":\"-1\""));
		assertNull(MusicApplication.getUser());
		UserApi.login(IMSI, "4125", "appcloud", "1.0", secret);
		int userId = MusicApplication.getUser().getUserId();
		String session = MusicApplication.getSessionId();
		assertTrue(session.startsWith("JSESSIONID="));

		UserApi.addToFavorite(userId, 101);
		UserApi.addToFavorite(userId, 102);
		UserApi.removeFromFavorite(userId, 101);
		// Removing 101 leaves only 102. The body is trimmed because only the JSON text is
		// compared.
		assertEquals("{\"Total\":1,\"Tracks\":[{\"TrackId\":102}]}", UserApi.queryFavorite(1, 10, false).trim());
		UserApi.feedback(userId, 7, 102, "30", 101, UserApi.FEEDBACK_ACTION_PLAYED, IMSI, "0", "晴天", "周杰伦", 0, 0);
		// FEEDBACK_ACTION_PLAYED reaches the server as Action "5".
		assertEquals(Arrays.asList("102", "5", "晴天"), Arrays.asList(backEnd.mFeedbacks.get(0).get("TrackId"),
				backEnd.mFeedbacks.get(0).get("Action"), backEnd.mFeedbacks.get(0).get("Title")));
		assertTrue(UserApi.addShare(userId, "好歌推荐", 1, secret).contains("\"Result_Code\":0"));
		assertTrue(UserApi.getFollows(1, userId, 1, 1, 10, secret).contains("\"Result_Code\":0"));

		backEnd.expireSessions();
		// This call is made after the session has expired. It still returns the favourites because
		// the client logs in again: the session id changes but the user stays the same.
		JSONObject favorites = HttpRequest.HttpRequest4JsonObj("auth.do?cmd=queryRadioFavorities&",
				"Page=1&Pagesize=10&ClientType=1&ProductType=4125&ReturnLRC=0", false);
		assertEquals(102, favorites.getJSONArray("Tracks").getJSONObject(0).getInt("TrackId"));
		assertNotEquals(session, MusicApplication.getSessionId());
		assertEquals(userId, MusicApplication.getUser().getUserId());
	}

	@Test
	public void weChatShareReportsWeChatNotInstalled() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		ShareObject text = new ShareObject();
		text.setType(0);
		text.setText("好歌推荐");

		ResultMessage direct = UserApi.doWXShare("TOTIMELINE", main, text, "wx4125local");
		assertEquals(1, direct.getResultCode());
		assertEquals("未安装微信", direct.getResultDesc());

		// With no target a chooser dialog opens and the call returns 7. Picking an entry then
		// gives the not-installed result.
		assertEquals(7, UserApi.doWXShare(null, main, text, "wx4125local").getResultCode());
		Intent intent = shadowOf(main).getNextStartedActivity();
		WXShareDialogActivity dialog = Robolectric.buildActivity(WXShareDialogActivity.class, intent).setup().get();
		View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(texts(content).containsAll(Arrays.asList("分享给微信好友", "分享给微信朋友圈", "取 消")));
		ListView list = (ListView) find(content, ListView.class);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(1, shadowOf(dialog).getResultCode());
		ResultMessage result = (ResultMessage) shadowOf(dialog).getResultIntent().getSerializableExtra("ResultMessage");
		assertEquals("未安装微信", result.getResultDesc());
	}

	@Test
	public void keywordListAnswersPrefixSearchAndTopKeywords() throws Exception {
		// Each line is "name|name|score" in GB2312. The last line has no separators, and no query
		// ever returns it: asking for five gives only the three well-formed entries.
		byte[] file = "周杰伦|周杰伦|95\n周华健|周华健|80\n刘德华|刘德华|90\n没有热度的一行\n".getBytes("GB2312");
		KeywordList keywords = new KeywordList(new ByteArrayInputStream(file));

		assertEquals(Arrays.asList("周杰伦", "周华健"), names(keywords.queryKeyword("周")));
		// The third field does not set the order here: with scores 95, 80 and 90, the top two are
		// the first two lines of the file, 95 and 80. So "top" follows file order.
		assertEquals(Arrays.asList("周杰伦", "周华健"), names(keywords.queryTopKeyword(2)));
		assertEquals(Arrays.asList("周杰伦", "周华健", "刘德华"), names(keywords.queryTopKeyword(5)));
	}

	private static List<String> names(List<Keyword> keywords) {
		List<String> names = new ArrayList<String>();
		for (Keyword keyword : keywords) {
			names.add(keyword.getDisplayName());
		}
		return names;
	}

	private static WebView webView(WebViewActivity page) {
		return (WebView) find(page.findViewById(android.R.id.content), WebView.class);
	}

	/** Calls the page bridge (partner4java) as the page's script does. */
	private static void callPage(WebViewActivity page, String name, Object arg) throws Exception {
		Object bridge = shadowOf(webView(page)).getJavascriptInterface("partner4java");
		// The parameter type follows the argument: an Integer looks up an int overload, as
		// closeSuccess takes, and anything else a String one.
		Method method = bridge.getClass().getMethod(name, arg instanceof Integer ? int.class : String.class);
		// Needed when the bridge's class is not public, even though the method is.
		method.setAccessible(true);
		method.invoke(bridge, arg);
	}

	/**
	 * Depth-first search that returns the first view of the type, or null if there is none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects the text of every TextView under the view, depth-first.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
