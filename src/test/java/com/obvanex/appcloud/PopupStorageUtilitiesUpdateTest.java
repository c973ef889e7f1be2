package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadDialog;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.api.LocalPreference_API;
import com.obvanex.appcloud.core.appui.api.PopupWindow_API;
import com.obvanex.appcloud.core.appui.api.Util_API;
import com.obvanex.appcloud.core.appui.clazz.region.RegionSelectActivity;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.GraphicsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import standin.BackEnd;

/** J10 popup web windows, J11 local storage, J12 utilities and pickers, J13 version check and update. */
@RunWith(RobolectricTestRunner.class)
public class PopupStorageUtilitiesUpdateTest {
	private static final String TOP = ROOT + "top?appid=4125";

	/**
	 * Every test starts its own back end, so stopping it here frees it for the next test even
	 * after a failed assertion.
	 */
	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	/**
	 * Robolectric keeps only the latest popup window, so a dismissed one reads as none; that lets
	 * the waits below tell closed from still open.
	 */
	private static PopupWindow shownPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	@Test
	public void popupWindowShowsItsPageInItsStyleAndHandsDataToThePage() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		PopupWindow_API popwindow = main.mInterfaceList.popupWindow_API;

		// The 200px width and the -100px vertical offset in this style are what the frame
		// assertions below check.
		popwindow.show("{\"url\":\"" + TOP + "\",\"onCallback\":\"onPicked\","
				+ "\"style\":\"width:200px;height:50%;window-align:center -100px center-bottom\"}");
		AppHost.idleUntil(() -> shownPopup() != null);
		PopupWindow popup = shownPopup();
		// The page's WebView carries view id 3 inside the popup's content view.
		WebView page = (WebView) popup.getContentView().findViewById(3);
		assertEquals(TOP, shadowOf(page).getLastLoadedUrl());
		LinearLayout.LayoutParams frame = (LinearLayout.LayoutParams) ((View) page.getParent()).getLayoutParams();
		assertEquals(200, frame.width);
		// The -100px offset puts the frame's top margin 100 pixels above the screen height: a
		// 1280-pixel screen gives 1180.
		assertEquals(GraphicsUtil.SCREEN_HEIGHT - 100, frame.topMargin);
		assertEquals(R.style.anim_style_slide, popup.getAnimationStyle());
		// setData runs the onCallback function on the opener's page with the JSON as its argument.
		popwindow.setData("{\"id\":7}");
		assertEquals("javascript:onPicked({\"id\":7})", AppHost.lastUrl(main));

		// showHtml while a popup is showing replaces it: the first one stops showing.
		popwindow.showHtml("{\"html\":\"<p>确认</p>\",\"onCallback\":\"onConfirmed\"}");
		AppHost.idleUntil(() -> shownPopup() != null && shownPopup() != popup);
		assertFalse(popup.isShowing());
		WebView html = (WebView) shownPopup().getContentView().findViewById(3);
		assertEquals("<p>确认</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
		// setReturn calls the showHtml popup's own callback, and the wait below shows it also
		// closes that popup.
		popwindow.setReturn("{\"ok\":1}");
		assertEquals("javascript:onConfirmed({\"ok\":1})", AppHost.lastUrl(main));
		AppHost.idleUntil(() -> shownPopup() == null);

		popwindow.show("{\"url\":\"" + TOP + "\"}");
		AppHost.idleUntil(() -> shownPopup() != null);
		popwindow.close();
		AppHost.idleUntil(() -> shownPopup() == null);
	}

	@Test
	public void popupWindowClosedByTheUserTakesNoMoreData() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		PopupWindow_API popwindow = main.mInterfaceList.popupWindow_API;

		popwindow.show("{\"url\":\"" + TOP + "\",\"onCallback\":\"onPicked\"}");
		AppHost.idleUntil(() -> shownPopup() != null);
		shownPopup().dismiss();
		// Closing by hand tells the page through onClickPhysicalKey().
		assertEquals("javascript:onClickPhysicalKey()", AppHost.lastUrl(main));
		popwindow.setData("{\"id\":7}");
		// The wait gives setData time to reach the page if it were going to; the URL must still be
		// the dismiss call.
		AppHost.idleFor(100);
		assertEquals("javascript:onClickPhysicalKey()", AppHost.lastUrl(main));

		popwindow.showHtml("{\"html\":\"<p>a</p>\",\"onCallback\":\"onPicked\",\"style\":\"closeOnTouch:true\"}");
		AppHost.idleUntil(() -> shownPopup() != null);
		long now = SystemClock.uptimeMillis();
		// With closeOnTouch a single ACTION_DOWN on the window closes it at once, with no idling
		// in between.
		shownPopup().getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNull(shownPopup());
		popwindow.setData("{\"id\":8}");
		AppHost.idleFor(100);
		assertEquals("javascript:onClickPhysicalKey()", AppHost.lastUrl(main));
	}

	@Test
	public void popupWindowShownAgainWithoutCacheReplacesTheOneShowing() throws Exception {
		BackEnd.start();
		PopupWindow_API popwindow = AppHost.startMain().get().mInterfaceList.popupWindow_API;
		popwindow.show("{\"url\":\"" + TOP + "\",\"cache\":false}");
		AppHost.idleUntil(() -> shownPopup() != null);
		PopupWindow first = shownPopup();
		popwindow.show("{\"url\":\"" + TOP + "\",\"cache\":false}");
		AppHost.idleUntil(() -> shownPopup() != null && shownPopup() != first);
		assertFalse(first.isShowing());
	}

	@Test
	public void localPreferencesKeepEachTypeAndTheSpecialObjectRidesInTheUserAgent() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		LocalPreference_API prefs = main.mInterfaceList.localPreference_API;

		prefs.putInt("count", 3);
		prefs.putFloat("volume", 0.5f);
		prefs.putLong("played", 1234567890123L);
		prefs.putBoolean("wifi_only", true);
		prefs.putString("nick", "小明");
		assertEquals(3, prefs.getInt("count", 0));
		assertEquals(0.5f, prefs.getFloat("volume", 0f), 0f);
		assertEquals(1234567890123L, prefs.getLong("played", 0L));
		assertTrue(prefs.getBoolean("wifi_only", false));
		assertEquals("小明", prefs.getString("nick", null));
		prefs.remove("count");
		// A removed key reads back as the default passed in.
		assertEquals(-1, prefs.getInt("count", -1));

		prefs.putSpecial("uid", "u1");
		prefs.putSpecial("city", "gz");
		// Putting a key again replaces its value in place: uid keeps its first position.
		prefs.putSpecial("uid", "u2");
		assertEquals("{\"uid\":\"u2\",\"city\":\"gz\"}", prefs.getSpecial());
		// A window opened with window: carries the special object at the end of its user agent,
		// after " SpecialInfo:".
		main.mSchemaProcesser.dealWithHref("window:" + TOP);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get();
		AppHost.idleUntil(() -> TOP.equals(AppHost.lastUrl(window)));
		String userAgent = window.mBrowserDiv.mCurrentPtrWebView.getRefreshableView().getSettings().getUserAgentString();
		assertTrue(userAgent, userAgent.endsWith(" SpecialInfo:{\"uid\":\"u2\",\"city\":\"gz\"}"));

		prefs.removeSpecial("uid");
		assertEquals("{\"city\":\"gz\"}", prefs.getSpecial());
		prefs.removeAllSpecial();
		// With nothing left, getSpecial gives an empty string, not "{}".
		assertEquals("", prefs.getSpecial());
	}

	@Test
	public void utilOpensStartsAndTellsVersionsAndIdentity() throws Exception {
		// The subscriber id must be set before AppMain starts, so getImsi below reports it.
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460030123456789");
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		Util_API util = main.mInterfaceList.util_API;

		// A javascript: href is run on the current page rather than opened.
		util.open("{\"href\":\"javascript:onOpened()\"}");
		assertEquals("javascript:onOpened()", AppHost.lastUrl(main));
		assertTrue(util.isinstalled(main.getPackageName()));
		assertFalse(util.isinstalled("com.example.none"));
		// start launches the package's start activity; a package that is not installed starts
		// nothing.
		util.start(main.getPackageName());
		assertEquals(AppMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		util.start("com.example.none");
		assertNull(shadowOf(main).getNextStartedActivity());
		// These values come from the test build and platform.
		assertEquals("1.0", util.getVersion());
		assertEquals(1, util.getVersionCode());
		assertEquals("1.0.0", util.getPlatformVersion());
		assertEquals("460030123456789", util.getImsi());
	}

	@Test
	public void imsiOfAPhoneWithoutSimOrImeiIsTheAppsOwnId() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String id = main.mInterfaceList.util_API.getImsi();
		assertTrue(id, id.startsWith("UID_") && id.length() > 4);
	}

	@Test
	public void clearCacheEmptiesTheNamedFolders() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		String[] folders = { CacheUtil.IMAGES_FOLDER_NAME, CacheUtil.DATA_FOLDER_NAME, CacheUtil.DOWNLOAD_FOLDER_NAME,
				CacheUtil.PLAYER_FOLDER_NAME, CacheUtil.MUSIC_FOLDER_NAME };
		for (String folder : folders) {
			// A one-byte file in each folder shows whether that folder was emptied.
			Files.write(new File(CacheUtil.getDirectoryPath(main, folder), "f").toPath(), new byte[] { 1 });
		}

		main.mInterfaceList.util_API.clearCache("{\"images\":true,\"nodes\":true,\"download\":true}");
		// Clearing ends with a toast; the checks wait for it before reading the folders.
		AppHost.idleUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		boolean[] kept = new boolean[folders.length];
		for (int i = 0; i < folders.length; i++) {
			kept[i] = new File(CacheUtil.getDirectoryPath(main, folders[i]), "f").exists();
		}
		assertArrayEquals(new boolean[] { false, false, false, true, true }, kept);
	}

	@Test
	public void pickersDeliverThePickedValueToThePage() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		Util_API util = main.mInterfaceList.util_API;
		Calendar day = Calendar.getInstance();
		// Ten days ahead lies inside the default range and outside the year 2000 range used below.
		day.add(Calendar.DATE, 10);
		int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);

		util.getDate("{\"callback\":\"onDate\"}");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(y, m, d);
		click(date, DialogInterface.BUTTON_POSITIVE);
		// Calendar months count from 0, the page's month from 1: MONTH 0 is sent as month 1.
		assertEquals("javascript:onDate({\"status\":1,\"year\":" + y + ",\"month\":" + (m + 1) + ",\"dayOfMonth\":" + d + "})",
				AppHost.lastUrl(main));
		// A date outside startDate..endDate is refused: the page gets status 0 and a toast.
		util.getDate("{\"callback\":\"onDate\",\"startDate\":\"2000-1-1\",\"endDate\":\"2000-12-31\"}");
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(y, m, d);
		click(date, DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:onDate({\"status\":0})", AppHost.lastUrl(main));
		assertEquals("日期超出范围", ShadowToast.getTextOfLatestToast());

		util.getTime("{\"callback\":\"onTime\"}");
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		click(time, DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:onTime({\"status\":1,\"minute\":30,\"hourOfDay\":9})", AppHost.lastUrl(main));
		util.getTime("{\"callback\":\"onTime\"}");
		// Cancelling any picker sends status 0.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("javascript:onTime({\"status\":0})", AppHost.lastUrl(main));

		// Day parts 8 to 18 give ten one-hour slots, 8:00-9:00 up to 17:00-18:00; item 2 is
		// 10:00-11:00.
		util.getPeriod("{\"callback\":\"onPeriod\",\"startDayPart\":8,\"endDayPart\":18}");
		AlertDialog period = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(10, period.getListView().getAdapter().getCount());
		shadowOf(period).clickOnItem(2);
		click(period, DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:onPeriod({\"period\":\"10:00-11:00\",\"status\":1})", AppHost.lastUrl(main));
	}

	/**
	 * Presses a dialog button, then idles so queued work runs before the page's URL is read.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppHost.idleFor(40);
	}

	@Test
	public void regionPickerResultComesBackToThePage() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		ShadowActivity opener = shadowOf(main);

		main.mInterfaceList.util_API.getRegion("{\"callback\":\"onRegion\"}");
		// The picker is started for a result; Robolectric does not run started activities, so the
		// test builds it from the request and hands its result back by hand.
		Intent request = opener.getNextStartedActivityForResult().intent;
		assertEquals(RegionSelectActivity.class.getName(), request.getComponent().getClassName());
		RegionSelectActivity picker = Robolectric.buildActivity(RegionSelectActivity.class, request).setup().get();
		select(picker, R.id.province_spinner, "广东省");
		select(picker, R.id.city_spinner, "广州市");
		select(picker, R.id.county_spinner, "天河区");
		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		opener.receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("javascript:onRegion({\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"status\":1})",
				AppHost.lastUrl(main));

		main.mInterfaceList.util_API.getRegion("{\"callback\":\"onRegion\"}");
		request = opener.getNextStartedActivityForResult().intent;
		picker = Robolectric.buildActivity(RegionSelectActivity.class, request).setup().get();
		AppHost.idleFor(40);
		picker.findViewById(R.id.btn_cancel).performClick();
		opener.receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("javascript:onRegion({\"status\":0})", AppHost.lastUrl(main));
	}

	/**
	 * Idles before selecting so the spinner holds its items, and after so a dependent spinner can
	 * refill. A name not in the list leaves the selection unchanged and fails the assertion.
	 */
	private static void select(RegionSelectActivity picker, int spinnerId, String name) {
		AppHost.idleFor(40);
		Spinner spinner = (Spinner) picker.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		AppHost.idleFor(40);
		assertEquals(name, spinner.getSelectedItem());
	}

	@Test
	public void checkVersionWithoutANewerVersionSaysSo() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();

		main.mInterfaceList.util_API.checkVersion();
		AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The new-version dialog util.checkVersion shows once the back end holds a newer version. */
	private static Dialog newVersionDialog(AppMain main) {
		main.mInterfaceList.util_API.checkVersion();
		// Waits for a dialog holding btn_update, since another dialog may be the latest one before
		// it appears.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// These values come from the back end's version record.
		assertEquals("1.2", text(dialog, R.id.tv_versioncode));
		assertEquals("2026-12-01", text(dialog, R.id.tv_updatetime));
		assertEquals("1.2M", text(dialog, R.id.tv_filesize));
		assertEquals("新版本", text(dialog, R.id.tv_updatemsg));
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The installer is a VIEW of the downloaded file with the package-archive type, and the file's
	 * bytes must equal the served APK, so a partial download fails.
	 */
	private static void assertInstallerFor(Intent intent, File apk) throws Exception {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(BackEnd.CONTENT, "download/imusic.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void acceptedUpdateIsDownloadedWithANotificationThenInstalled() throws Exception {
		// Every test that downloads the update marks external storage mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// Raised after start-up, so only the explicit check below finds the newer version.
		backEnd.mAppVersionCode = 2;
		File apk = new File(CacheUtil.getDirectoryPath(main, CacheUtil.DOWNLOAD_FOLDER_NAME), "1.2.2_imusic.apk");

		Dialog dialog = newVersionDialog(main);
		// Outside forced mode the update can be declined: cancel is visible.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_update).performClick();
		assertFalse(dialog.isShowing());
		// The installer starts once the download is done; peek waits without taking the intent.
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertInstallerFor(shadowOf(main).getNextStartedActivity(), apk);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("1.2.2_imusic.apk下载完成", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));

		// With the APK already downloaded, a second check offers to install it (btn_sure) with no
		// new download; installing finishes the main activity.
		main.mInterfaceList.util_API.checkVersion();
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure)).performClick();
		assertInstallerFor(shadowOf(main).getNextStartedActivity(), apk);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startWithTheNewVersionAlreadyDownloadedGoesOnWhenItsInstallIsPutOff() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The newer version and its APK exist before launch, so start-up itself offers the
		// install.
		BackEnd.start().mAppVersionCode = 2;
		File apk = new File(CacheUtil.getDirectoryPath(RuntimeEnvironment.getApplication(), CacheUtil.DOWNLOAD_FOLDER_NAME), "1.2.2_imusic.apk");
		Files.copy(new File(BackEnd.CONTENT, "download/imusic.apk").toPath(), apk.toPath());

		ActivityController<AppMain> controller = AppHost.launchMain();
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
		// Putting the install off with back must not stop the start: the home page still comes up.
		ShadowDialog.getLatestDialog().onBackPressed();
		AppHost.idleUntil(() -> AppHost.homeShown(controller.get()));
	}

	@Test
	public void updateDownloadThatFailsSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();
		backEnd.mAppVersionCode = 2;

		Dialog dialog = newVersionDialog(main);
		// With the back end gone after the dialog is shown, the download fails: a toast, no
		// installer and no done notification.
		BackEnd.stop();
		dialog.findViewById(R.id.btn_update).performClick();
		AppHost.idleUntil(() -> "下载失败".equals(AppHost.toastText()));
		assertNull(shadowOf(main).getNextStartedActivity());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void forcedUpdateIsDownloadedInTheDownloadDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();
		backEnd.mAppVersionCode = 2;
		// In forced mode 1 cancel is hidden and the download runs in the DownloadDialog activity,
		// which finishes itself and then starts the installer.
		backEnd.mUpgradeMode = 1;

		Dialog dialog = newVersionDialog(main);
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_update).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadDialog.class.getName(), intent.getComponent().getClassName());
		ActivityController<DownloadDialog> controller = Robolectric.buildActivity(DownloadDialog.class, intent).setup();
		DownloadDialog download = controller.get();
		assertEquals("1.2.2_imusic.apk", ((TextView) download.findViewById(R.id.tv_filename)).getText().toString());
		AppHost.idleUntil(() -> download.isFinishing());
		File apk = new File(CacheUtil.getDirectoryPath(main, CacheUtil.DOWNLOAD_FOLDER_NAME), "1.2.2_imusic.apk");
		assertInstallerFor(shadowOf(download).getNextStartedActivity(), apk);
	}

	@Test
	public void forcedUpdateTheServerDoesNotHaveSaysSoAndInstallsNothing() throws Exception {
		BackEnd backEnd = BackEnd.start();
		AppMain main = AppHost.startMain().get();
		backEnd.mAppVersionCode = 2;
		backEnd.mUpgradeMode = 1;

		newVersionDialog(main).findViewById(R.id.btn_update).performClick();
		// the update_url names a file the server no longer has: 404
		Intent intent = shadowOf(main).getNextStartedActivity().putExtra("url", ROOT + "download/gone.apk");
		DownloadDialog download = Robolectric.buildActivity(DownloadDialog.class, intent).setup().get();
		// A failed forced download still finishes the dialog, shows a toast and starts no
		// installer.
		AppHost.idleUntil(() -> download.isFinishing() && "下载失败".equals(AppHost.toastText()));
		assertNull(shadowOf(download).getNextStartedActivity());
	}
}
