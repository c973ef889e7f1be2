package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.activity.PushService;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackEnd;

/** J17 song downloads and the download manager, J18 push notifications. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPushTest {
	/**
	 * download takes a JSON array of songs, so the single item is wrapped in brackets.
	 */
	static final String ITEM1 = "[" + AudioPlayerTest.ITEM1 + "]";

	@After
	public void stopBackEnd() {
		// Each test starts its own back end, so this one is stopped even when a test fails.
		BackEnd.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Where a downloaded song is written (download/music/songId-name-singer.mp3). */
	private static File songFile(String name) {
		return new File(CacheUtil.getDirectoryPath(app(), CacheUtil.DOWNLOAD_FOLDER_NAME + File.separator
				+ CacheUtil.MUSIC_FOLDER_NAME), name + ".mp3");
	}

	private static byte[] content(String path) throws Exception {
		return Files.readAllBytes(new File(BackEnd.CONTENT, path).toPath());
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The texts a notification's own view shows, by view id. */
	private static String shown(Notification notification, int id) {
		View view = notification.contentView.apply(app(), new FrameLayout(app()));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The download notification's line: name, percent, state. */
	private static String downloadLine(int id) {
		Notification n = notification(id);
		// Null while no notification has this id. Otherwise the three texts are joined by spaces,
		// e.g. "山间小路-陈远 100% 下载完成".
		return n == null ? null : shown(n, R.id.download_notification_item_name) + " " + shown(n, R.id.download_notification_item_tv)
				+ " " + shown(n, R.id.download_notification_btn_control);
	}

	/** Downloads the songs from the home page, waits until they are on disk and closes the app. */
	private static void downloadAndClose(String songs, int count) {
		ActivityController<AppMain> controller = AppHost.startMain();
		controller.get().mInterfaceList.audio_API.download(songs);
		// The size check comes first so the two lines are read only once all count notifications
		// exist.
		AppHost.idleUntil(() -> notifications().size() == count && downloadLine(0).endsWith("下载完成") && downloadLine(count - 1).endsWith("下载完成"));
		// Destroying AppMain and idling lets the service write its list before the next step reads
		// or cuts files.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageDownloadsTwoSongsWithProgressNotificationsAndTheListIsSaved() throws Exception {
		BackEnd.start();
		ActivityController<AppMain> controller = AppHost.startMain();
		controller.get().mInterfaceList.audio_API.download(AudioPlayerTest.LIST);
		// Notification 0 shows 山间小路 and 1 shows 海边的风, though their files are 102 and 101.
		AppHost.idleUntil(() -> "山间小路-陈远 100% 下载完成".equals(downloadLine(0)) && "海边的风-林小雨 100% 下载完成".equals(downloadLine(1)));
		assertEquals("已加入下载列表", AppHost.toastText());
		// Files are named songId-name-singer, so song1.mp3 from the back end lands in
		// 101-海边的风-林小雨.
		assertArrayEquals(content("media/song1.mp3"), Files.readAllBytes(songFile("101-海边的风-林小雨").toPath()));
		assertArrayEquals(content("media/song2.mp3"), Files.readAllBytes(songFile("102-山间小路-陈远").toPath()));

		// a song already on disk is not fetched again
		controller.get().mInterfaceList.audio_API.download(ITEM1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该歌曲已下载", AppHost.toastText());

		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The list is read only after destroy and idle, when the service has written it.
		List<PlayItem> saved = savedList();
		assertEquals("山间小路", saved.get(0).NAME);
		assertEquals("海边的风", saved.get(1).NAME);
		assertEquals(2, saved.size());
		// 16680 is the byte length of media/song1.mp3, the file behind 海边的风.
		assertEquals(16680, saved.get(1).TOTAL);
	}

	@Test
	public void theListIsSavedAsSongsAreAddedAndDoneThoughTheServiceNeverEnds() throws Exception {
		BackEnd.start();
		AppHost.startMain().get().mInterfaceList.audio_API.download(ITEM1);
		// the system may kill the process at any time, without onDestroy
		AppHost.idleUntil(() -> savedList() != null && savedList().size() == 1 && savedList().get(0).DONE == 16680);
		assertEquals("海边的风", savedList().get(0).NAME);
	}

	@Test
	public void aCutDownloadResumesWithRangeOrFromTheStartWhenTheServerSendsTheWholeFile() throws Exception {
		BackEnd backEnd = BackEnd.start();
		downloadAndClose(ITEM1, 1);
		File file = songFile("101-海边的风-林小雨");
		byte[] song = content("media/song1.mp3");
		// The expected file after a resume: the 5000 zero bytes cut() leaves, then the server's
		// bytes from 5000 on. For 16680 bytes that is 5000 zeros and 11680 fetched. A restart from
		// byte 0 would overwrite the zeros and fail this match.
		byte[] resumed = Arrays.copyOf(new byte[5000], song.length);
		System.arraycopy(song, 5000, resumed, 5000, song.length - 5000);

		// the process died 5000 bytes in (zeros mark the part on disk); Android restarts the started service on its
		// own, in a process without a window: it fetches the rest with Range, and saves its list when it ends
		cut(file, 5000);
		// A fresh process with no activity, so the service runs on its own, as when Android
		// restarts it.
		AppHost.newProcess();
		GlobalConst.m_sActivity = null;
		ServiceController<DownloadMgrService> service = Robolectric.buildService(DownloadMgrService.class).create();
		AppHost.idleUntil(() -> Arrays.equals(resumed, Files.readAllBytes(file.toPath())));
		// The list is written on destroy; after that DONE must equal the full length.
		service.destroy();
		assertEquals(song.length, savedList().get(0).DONE);

		// the service ends while the download runs: the song stays in the list
		cut(file, 5000);
		// Created and destroyed at once, so the download is still running when the service ends.
		Robolectric.buildService(DownloadMgrService.class).create().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("海边的风", savedList().get(0).NAME);

		// a server that answers the Range request with the whole file (200): the next start writes it from the start
		backEnd.mByteRanges = false;
		cut(file, 5000);
		// Starting AppMain is enough to resume the song left unfinished in the list.
		AppHost.startMain();
		AppHost.idleUntil(() -> Arrays.equals(song, Files.readAllBytes(file.toPath())));
	}

	@SuppressWarnings("unchecked")
	private static List<PlayItem> savedList() {
		return (List<PlayItem>) FileUtils.readObject(CacheUtil.getDirectoryPath(app(), CacheUtil.DATA_FOLDER_NAME),
				DownloadMgrService.DOWNLOAD_SONG_LIST_FILENAME);
	}

	/** Leaves the first bytes of a file, zeroed, as a download ended there. */
	private static void cut(File file, int length) throws Exception {
		// Truncates first, so the file is exactly length bytes, all zero, whatever was there
		// before.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(0);
		raf.write(new byte[length]);
		raf.close();
	}

	@Test
	public void downloadManagerShowsTheSongsPlaysOneFromDiskAndDeletesTheChosen() throws Exception {
		BackEnd.start();
		downloadAndClose(AudioPlayerTest.LIST, 2);
		File song1 = songFile("101-海边的风-林小雨");
		File song2 = songFile("102-山间小路-陈远");
		// ShadowMediaPlayer prepares only registered sources: song1's path plays 12000 ms with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song1.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(12000, 0));

		// the download notification's tap reaches the running AppMain, which opens the download manager page (blank: a new web view)
		ActivityController<AppMain> controller = AppHost.startMain();
		// The notification's saved intent is delivered to the running AppMain, as a tap on it
		// would be.
		controller.newIntent(shadowOf(notification(0).contentIntent).getSavedIntent());
		AppMain main = controller.get();
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("下载管理") && rows(main).size() == 2);
		assertEquals(ROOT + "downloadmgr?appid=4125", AppHost.lastUrl(main));
		assertEquals(Arrays.asList("山间小路-陈远 100% 播放", "海边的风-林小雨 100% 播放"), rows(main));

		// Play: the song from disk, its page in a window
		row(main, 1).findViewById(R.id.download_btn_control).performClick();
		AppHost.idleUntil(() -> main.mInterfaceList.audio_API.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);
		// AudioPlayer keeps its MediaPlayer in a private field of its static instance, so it is
		// read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AudioPlayer.class, "mThis"), "mPlayer");
		assertEquals(DataSource.toDataSource(song1.getAbsolutePath()), shadowOf(player).getDataSource());
		// Playing from the manager also opens the song's page, with songId 101 in the URL.
		assertEquals(ROOT + "song?appid=4125&id=101", shadowOf(main).getNextStartedActivity().getStringExtra(GlobalConst.INTENT_ACTION_URL));

		// the header's delete icon: check boxes; the chosen row goes, with its file
		main.mSchemaProcesser.dealWithHref("internal:downloader.delete()");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_enter).getVisibility());
		// Row 0 is 山间小路, so song2's file must go and song1's stay.
		row(main, 0).findViewById(R.id.download_layout_checkbox).performClick();
		main.findViewById(R.id.btn_enter).performClick();
		AppHost.idleUntil(() -> rows(main).size() == 1);
		assertEquals(Arrays.asList("海边的风-林小雨 100% 播放"), rows(main));
		assertFalse(song2.exists());
		assertTrue(song1.exists());
		assertEquals(View.GONE, main.findViewById(R.id.btn_enter).getVisibility());
	}

	private static ListView downloadList(AppcloudActivity window) {
		return (ListView) window.findViewById(R.id.listview);
	}

	private static View row(AppcloudActivity window, int position) {
		ListView list = downloadList(window);
		// ListView children are indexed from the first visible row, not from the adapter's start.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The download manager's rows as shown: name, percent, button. */
	private static List<String> rows(AppcloudActivity window) {
		List<String> rows = new ArrayList<String>();
		ListView list = downloadList(window);
		// The list view may not exist yet; the rows are then empty rather than an error.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.download_item_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.download_item_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.download_btn_control)).getText());
		}
		return rows;
	}

	/** The push alarm's poll as Android runs it: PushService started with the alarm's intent. */
	private static void poll(Intent alarmIntent) {
		// The alarm's intent is copied, so polls never share one instance. startCommand(0, 1) is
		// flags 0, start id 1.
		Robolectric.buildService(PushService.class, new Intent(alarmIntent)).create().startCommand(0, 1);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void startArmsThePushAlarmAndEachPollNotifiesTheNewMessagesOnce() throws Exception {
		BackEnd.start();
		AppHost.startMain();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// One hour in ms, the period armed before any answer.
		assertEquals(3600 * 1000, alarm.getIntervalMs());
		Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PushService.ACTION, alarmIntent.getAction());

		poll(alarmIntent);
		// The back end offers four messages; each gets its own notification.
		AppHost.idleUntil(() -> notifications().size() == 4);
		Map<String, Notification> byTitle = new HashMap<String, Notification>();
		for (Notification n : notifications()) {
			// Titles are distinct, so each notification is found by its title.
			byTitle.put(shown(n, R.id.title), n);
		}
		assertEquals("本周新歌已上架", shown(byTitle.get("新歌速递"), R.id.text));
		// redirectype 1 column: AppMain opens the URL in place
		Intent column = shadowOf(byTitle.get("新歌速递").contentIntent).getSavedIntent();
		assertEquals(AppMain.class.getName(), column.getComponent().getClassName());
		assertEquals(ROOT + "top?appid=4125", column.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		assertNull(column.getStringExtra("target"));
		// 2 window: AppMain opens it in a new web view (blank)
		Intent window = shadowOf(byTitle.get("电台推荐").contentIntent).getSavedIntent();
		assertEquals(ROOT + "radio?appid=4125", window.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		assertEquals(GlobalConst.SCHEMA_COMMAND_BLANK, window.getStringExtra("target"));
		// 3 the system browser
		Intent browser = shadowOf(byTitle.get("活动公告").contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ROOT + "rank?appid=4125", browser.getDataString());
		// no URL: the app as it is
		Intent app = shadowOf(byTitle.get("欢迎使用爱音乐").contentIntent).getSavedIntent();
		assertEquals(AppMain.class.getName(), app.getComponent().getClassName());
		assertNull(app.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		// the answer's period (config) re-arms the alarm
		assertEquals(1800 * 1000, alarms().peekNextScheduledAlarm().getIntervalMs());

		// the next poll: no message is newer than the newest seen
		poll(alarmIntent);
		// Gives the second poll time to finish; the count staying 4 shows nothing was notified
		// twice.
		AppHost.idleFor(1000);
		assertEquals(4, notifications().size());
	}

	@Test
	public void pageTurnsPushMessagesOffAndOn() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// Turning the preference off cancels the alarm; turning it on arms it again.
		main.mInterfaceList.localPreference_API.putBoolean("push_message", false);
		assertNull(alarms().peekNextScheduledAlarm());
		main.mInterfaceList.localPreference_API.putBoolean("push_message", true);
		assertEquals(PushService.ACTION, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getAction());
	}
}
