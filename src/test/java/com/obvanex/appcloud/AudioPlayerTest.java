package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricView;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.GlobalConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import standin.BackEnd;

/** J14 audio playback, J15 player page, play-list panel and lyrics, J16 voice. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
	/**
	 * Served by BackEnd. registerMedia gives each song its duration for MediaPlayer's shadow.
	 */
	static final String SONG1 = ROOT + "media/song1.mp3";
	static final String SONG2 = ROOT + "media/song2.mp3";
	static final String LYRIC1 = ROOT + "media/song1.lrc";
	/**
	 * ITEM1 has a lyric and a cover; ITEM2 has neither. Both have "target":"window", and play
	 * starts a window for a song page.
	 */
	static final String ITEM1 = "{\"name\":\"海边的风\",\"singer\":\"林小雨\",\"url\":\"" + SONG1 + "\",\"songId\":\"101\",\"category\":\"music\","
			+ "\"lyricUrl\":\"" + LYRIC1 + "\",\"imageUrl\":\"" + ROOT + "media/cover1.png\","
			+ "\"url_prefix\":\"http://127.0.0.1:18080\",\"nodehome\":\"song\",\"param\":\"appid=4125&id=101\",\"target\":\"window\"}";
	static final String ITEM2 = "{\"name\":\"山间小路\",\"singer\":\"陈远\",\"url\":\"" + SONG2 + "\",\"songId\":\"102\",\"category\":\"music\","
			+ "\"url_prefix\":\"http://127.0.0.1:18080\",\"nodehome\":\"song\",\"param\":\"appid=4125&id=102\",\"target\":\"window\"}";
	/**
	 * ITEM1 comes first, and the tests expect it to play first.
	 */
	static final String LIST = "[" + ITEM1 + "," + ITEM2 + "]";

	@Before
	public void registerMedia() {
		// the stand-in's songs as MediaPlayer's shadow plays them; a stream reports itself fully buffered once it starts
		for (String[] song : new String[][] { { SONG1, "12000" }, { SONG2, "5000" } }) {
			// MediaInfo(duration, preparationDelay): prepared after 100 ms.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[1]), 100);
			// At 1 ms into playback, calls the buffering listener AudioPlayer set, read from
			// MediaPlayer's private field.
			info.scheduleEventAtOffset(1, (mp, shadow) -> {
				MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
				if (listener != null) {
					listener.onBufferingUpdate(mp, 100);
				}
			});
			// Only sources registered like this play. The tests for other URLs register their own.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[0]), info);
		}
	}

	@After
	public void stopBackEnd() {
		// Stopped after each test, so each start() brings BackEnd up again.
		BackEnd.stop();
	}

	/** Starts the app on its home page (its layout has no audio block). */
	private static AppMain start() throws Exception {
		// BackEnd must be up before startMain, which waits for the home page to load.
		BackEnd.start();
		return AppHost.startMain().get();
	}

	/** Starts the app and follows a link to one of the stand-in's pages, until its header shows the title. */
	private static AppMain open(String node, String title) throws Exception {
		AppMain main = start();
		main.mSchemaProcesser.dealWithHref("self:" + ROOT + node + "?appid=4125");
		// Waits for both the header title and the audio bar.
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains(title) && main.mInterfaceList.audio_API.isShowing());
		return main;
	}

	private static void idleUntilState(Audio_API audio, int state) {
		// Fails after 30 s if the state never comes.
		AppHost.idleUntil(() -> audio.getPlayState() == state);
	}

	/** Waits until the music is paused (AudioPlayer pauses its MediaPlayer on a thread of its own). */
	private static void idleUntilPaused(Audio_API audio) {
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PAUSED);
		// Another 300 ms for the pause thread to finish with the MediaPlayer before the next step.
		AppHost.idleFor(300);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Drags a seek bar to the position as a finger does. */
	private static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// setProgress can report the change itself with fromUser false; the explicit call with
		// true is what a finger gives.
		bar.setProgress(progress);
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
	}

	/** Opens the window audio.play started for the song's page (its layout is the music box). */
	private static AppcloudActivity openSongWindow(AppMain main, String title) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// started activity.
		Intent intent = shadowOf(main).getNextStartedActivity();
		AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get();
		AppHost.idleUntil(() -> window.mInterfaceList.playerPageAPI.isShowing() && AppHost.tabTexts(window.mLayout.mTop).contains(title));
		return window;
	}

	@Test
	public void pagePlaysAListOnTheMiniBar() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;

		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals("海边的风", text(main, R.id.btn_name));
		assertEquals("林小雨", text(main, R.id.singer));
		assertEquals(2, audio.getPlaylistSize());
		// The window started is ITEM2's page (id=102), while ITEM1 plays.
		Intent songPage = shadowOf(main).getNextStartedActivity();
		assertEquals(ROOT + "song?appid=4125&id=102", songPage.getStringExtra(GlobalConst.INTENT_ACTION_URL));

		// 1.2 s of play, so the pause and restart come at a position past 00:00.
		AppHost.idleFor(1200);
		audio.pause();
		idleUntilPaused(audio);
		audio.restart();
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals("海边的风", text(main, R.id.btn_name));
		// The shown time updates on its own schedule after restart, so it is waited for, not
		// asserted at once.
		AppHost.idleUntil(() -> !"00:00".equals(text(main, R.id.play_time)));

		audio.next();
		AppHost.idleUntil(() -> "山间小路".equals(text(main, R.id.btn_name)) && audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals("陈远", text(main, R.id.singer));

		audio.stop();
		AppHost.idleFor(300);
		assertEquals(AudioPlayer.PLAY_STATE_STOPPED, audio.getPlayState());
		// Stopping sets the shown time back to 00:00.
		assertEquals("00:00", text(main, R.id.play_time));
		// the user drags the seek bar of the stopped player: nothing plays
		drag((SeekBar) main.findViewById(R.id.progress_bar), 1000);
		AppHost.idleFor(200);
		// Dragging the seek bar of a stopped player must not start playback.
		assertEquals(AudioPlayer.PLAY_STATE_STOPPED, audio.getPlayState());
	}

	@Test
	public void playerBarStepsSeeksAndFollowsThePlayMode() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		AppcloudActivity window = openSongWindow(main, "海边的风");

		// From ITEM1, previous goes round to the last song, ITEM2.
		window.findViewById(R.id.imgbtn_previous).performClick();
		AppHost.idleUntil(() -> AppHost.tabTexts(window.mLayout.mTop).contains("山间小路") && audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);

		// 500 ms, so the new song is prepared before the seek.
		AppHost.idleFor(500);
		// 3000 into the 5 s song2. The assertion below expects progress 3000 to mean a position of
		// 3000 ms.
		drag((SeekBar) window.findViewById(R.id.progress_bar), 3000);
		AppHost.idleUntil(() -> audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING && audio.getPlayPosition() >= 3000);

		ImageButton mode = (ImageButton) window.findViewById(R.id.imgbtn_mode);
		// Mode goes 0 cycle, 1 random, 2 single repeat, then back to 0. The drawable level follows
		// the mode.
		mode.performClick();
		assertEquals("随机播放", AppHost.toastText());
		assertEquals(1, mode.getDrawable().getLevel());
		mode.performClick();
		assertEquals("单曲循环", AppHost.toastText());
		assertEquals(2, mode.getDrawable().getLevel());
		// the song ends: single repeat plays it again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// A position under 1000 ms shows the song started over rather than going on.
		AppHost.idleUntil(() -> audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING && audio.getPlayPosition() < 1000);
		assertEquals("山间小路", audio.getCurrentItem().NAME);

		mode.performClick();
		assertEquals("循环播放", AppHost.toastText());
		assertEquals(0, mode.getDrawable().getLevel());
		// 5.5 s covers all of song2's 5 s. Cycle mode then goes round to ITEM1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		AppHost.idleUntil(() -> AppHost.tabTexts(window.mLayout.mTop).contains("海边的风"));
	}

	/** A song at an address that is not an .mp3 file, so that its real address is resolved first. */
	private static String streamItem(String url) {
		return "[{\"name\":\"夜航\",\"singer\":\"林小雨\",\"url\":\"" + url + "\",\"songId\":\"103\",\"category\":\"music\","
				+ "\"url_prefix\":\"http://127.0.0.1:18080\",\"nodehome\":\"song\",\"param\":\"appid=4125&id=103\",\"target\":\"window\"}]";
	}

	@Test
	public void songWhoseRealAddressIsNotFoundPlaysFromItsOwnAddress() throws Exception {
		// the server answers the resolver's request with 404: no real address
		String stream = ROOT + "stream?id=103";
		// Registered so that playback from the item's own address can go ahead: 12 s, prepared
		// after 100 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(12000, 100));
		Audio_API audio = start().mInterfaceList.audio_API;

		audio.play(streamItem(stream));
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		// mThis is AudioPlayer's instance and mPlayer its MediaPlayer, both read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AudioPlayer.class, "mThis"), "mPlayer");
		// The player's source is the item's own URL.
		assertEquals(DataSource.toDataSource(stream), shadowOf(player).getDataSource());
	}

	@Test
	public void stopWhileTheRealAddressIsResolvedStopsAndTheNextPlayPlays() throws Exception {
		Audio_API audio = start().mInterfaceList.audio_API;

		// SONG1 with a query does not end in .mp3, so play starts resolving, and stop comes before
		// that finishes.
		audio.play(streamItem(SONG1 + "?id=103"));
		audio.stop();
		// Gives the resolver time to finish. Its late answer must not start playback.
		AppHost.idleFor(500);
		assertEquals(AudioPlayer.PLAY_STATE_STOPPED, audio.getPlayState());
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
	}

	@Test
	public void seekOnALiveStreamWithoutADurationEndsInPlaying() throws Exception {
		// a live stream: it reports no duration, and plays on
		String live = ROOT + "live.mp3";
		// Duration 0 marks a stream with no length. The 3600000 given to the constructor is
		// replaced.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 100);
		info.duration = 0;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(streamItem(live));
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);

		// A seek with no duration must end back in PLAYING.
		drag((SeekBar) main.findViewById(R.id.progress_bar), 1000);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
	}

	@Test
	public void pageAddsRemovesReplacesAndClearsThePlayList() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;

		audio.addPlaylist("[" + ITEM2 + "]");
		audio.addPlaylist("[" + ITEM1 + "]");
		// After adding ITEM2 and then ITEM1, the bar shows the last added song, ITEM1.
		AppHost.idleUntil(() -> "海边的风".equals(text(main, R.id.btn_name)));
		assertEquals(2, audio.getPlaylistSize());
		// Removal matches on songId and category only.
		audio.removePlaylist("[{\"songId\":\"102\",\"category\":\"music\"}]");
		assertEquals(1, audio.getPlaylistSize());
		// setPlaylist replaces the list and plays its song.
		audio.setPlaylist("[" + ITEM2 + "]");
		AppHost.idleUntil(() -> "山间小路".equals(text(main, R.id.btn_name)) && audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals(1, audio.getPlaylistSize());
		// Clearing takes effect at once; no wait is needed.
		audio.clearPlaylist();
		assertEquals(0, audio.getPlaylistSize());
	}

	@Test
	public void layoutAudioBlockFillsThePlayListAndPlaysIt() throws Exception {
		// The radio page's layout has an audio block that fills the list and plays it without any
		// call from the test.
		AppMain main = open("radio", "电台");
		Audio_API audio = main.mInterfaceList.audio_API;

		AppHost.idleUntil(() -> audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING && "海边的风".equals(text(main, R.id.btn_name)));
		assertEquals(2, audio.getPlaylistSize());
	}

	@Test
	public void pageStyleTurnsTheBarOffOrShowsThePlayerBarOutsideTheMusicBox() throws Exception {
		AppMain main = start();
		Audio_API audio = main.mInterfaceList.audio_API;

		// Style 0 keeps the bar hidden even while music plays.
		audio.setStyle("{\"style\":0,\"visible\":true}");
		audio.addPlaylist("[" + ITEM1 + "]");
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		assertFalse(audio.isShowing());

		// Style 2 shows the bar outside the music box.
		audio.setStyle("{\"style\":2,\"visible\":true}");
		AppHost.idleUntil(() -> audio.isShowing());
		// The bar's play button pauses a song that is playing.
		main.findViewById(R.id.imgbtn_play).performClick();
		idleUntilPaused(audio);
	}

	@Test
	public void playListIsSavedWhenTheAppClosesAndResumedOnTheNextStart() throws Exception {
		BackEnd.start();
		ActivityController<AppMain> first = AppHost.startMain();
		AppMain main = first.get();
		main.mSchemaProcesser.dealWithHref("self:" + ROOT + "music?appid=4125");
		AppHost.idleUntil(() -> main.mInterfaceList.audio_API.isShowing());
		main.mInterfaceList.audio_API.play(LIST);
		main.mInterfaceList.audio_API.next();
		AppHost.idleUntil(() -> "山间小路".equals(text(main, R.id.btn_name)));
		// Full teardown saves the play list. open() then goes through AppHost.startMain, which
		// clears the singletons as a new process would.
		first.pause().stop().destroy();

		// the radio page's layout plays automatically: the saved list's song, not the layout's own list
		AppMain next = open("radio", "电台");
		Audio_API audio = next.mInterfaceList.audio_API;
		AppHost.idleUntil(() -> audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals("山间小路", text(next, R.id.btn_name));
		// The category comes from the saved item.
		assertEquals("music", audio.getCurrentItem().CATEGORY);
		assertEquals(2, audio.getPlaylistSize());
	}

	@Test
	public void callsAndVideoPauseTheMusicAndTheirEndResumesIt() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		// 500 ms of play, so there is a position to resume from.
		AppHost.idleFor(500);

		// The video broadcasts pause and resume the music as a call does.
		main.sendBroadcast(new Intent(GlobalConst.ACTION_VEDIO_CREATE));
		idleUntilPaused(audio);
		main.sendBroadcast(new Intent(GlobalConst.ACTION_VEDIO_BACK));
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);

		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow tells the registered phone-state listeners about the new state.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idleUntilPaused(audio);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		assertEquals("海边的风", text(main, R.id.btn_name));
		AppHost.idleFor(500);

		// an answered call, then an outgoing one: the status before the first of their pauses is the one resumed
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idleUntilPaused(audio);
		// RINGING, then OFFHOOK, then IDLE is an answered call. The music resumes only at IDLE.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		AppHost.idleFor(500);
		// The outgoing-call broadcast pauses the music before any state change. The OFFHOOK and
		// IDLE that follow then resume it.
		main.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idleUntilPaused(audio);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
	}

	@Test
	public void callAfterTheAppClosedReachesNoClosedPlayer() throws Exception {
		BackEnd.start();
		ActivityController<AppMain> app = AppHost.startMain();
		TelephonyManager phone = (TelephonyManager) app.get().getSystemService(Context.TELEPHONY_SERVICE);
		app.pause().stop().destroy();

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Runs whatever the state change posted; nothing posted may reach the destroyed app's
		// player.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playListPanelShowsTheSongPlayedAfterItsClearButton() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		main.mInterfaceList.playerPageAPI.showPlayerPage();
		main.mInterfaceList.playerPageAPI.showOrHidePlaylist();
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("播放列表"));
		ListView rows = (ListView) main.findViewById(R.id.listview);

		main.findViewById(R.id.btn_clear).performClick();
		// Clearing empties the panel's rows at once.
		assertEquals(0, rows.getAdapter().getCount());
		audio.play("[" + ITEM2 + "]");
		// A play after clearing fills the panel from the new list.
		AppHost.idleUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("山间小路", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
	}

	@Test
	public void playerPageShowsPlayListSongPageAndLyricsWithTheBlurredCover() throws Exception {
		AppMain main = start();
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		main.mInterfaceList.playerPageAPI.showPlayerPage();
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("海边的风"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Three pages, opened at index 1, the song page. Index 2 is the lyrics.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(ROOT + "song?appid=4125&id=101", AppHost.lastUrl(main));
		View page = (View) pager.getParent();
		AppHost.idleUntil(() -> page.getBackground() instanceof BitmapDrawable);
		// The background is the cover scaled to 64 px wide.
		assertEquals(64, ((BitmapDrawable) page.getBackground()).getBitmap().getWidth());

		main.mInterfaceList.playerPageAPI.switchToPos(2);
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("歌词"));
		main.mInterfaceList.playerPageAPI.showOrHidePlaylist();
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("播放列表"));
		ListView rows = (ListView) main.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount());
		View row0 = rows.getAdapter().getView(0, null, rows);
		View row1 = rows.getAdapter().getView(1, null, rows);
		// ITEM2's row comes first. tv_index is 1-based.
		assertEquals("山间小路", text(row0, R.id.tv_name));
		assertEquals("1", text(row0, R.id.tv_index));
		assertEquals("海边的风", text(row1, R.id.tv_name));
		// The row of the song playing now is coloured 0xff69bfa2.
		assertEquals(0xff69bfa2, ((TextView) row1.findViewById(R.id.tv_name)).getCurrentTextColor());

		// Clicking a row plays that row's song.
		rows.performItemClick(row0, 0, 0);
		AppHost.idleUntil(() -> "山间小路".equals(audio.getCurrentItem().NAME) && audio.getPlayState() == AudioPlayer.PLAY_STATE_PLAYING);
	}

	@Test
	public void lyricIsFetchedParsedAndFollowsThePlayback() throws Exception {
		AppMain main = start();
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		main.mInterfaceList.playerPageAPI.showPlayerPage();

		// song1.lrc parses into four lines; the first is the song's name.
		AppHost.idleUntil(() -> LyricView.s_lyric.list.size() == 4);
		assertEquals("海边的风", LyricView.s_lyric.list.get(0).getContent());
		// Cached in the player folder under the MD5 of the lyric URL.
		File cached = new File(CacheUtil.getDirectoryPath(main, CacheUtil.PLAYER_FOLDER_NAME), GlobalConst.Md5(LYRIC1));
		// The cached file takes the server's time, truncated to whole seconds because HTTP dates
		// carry no milliseconds: 1234 ms becomes 1000.
		assertEquals(new File(BackEnd.CONTENT, "media/song1.lrc").lastModified() / 1000 * 1000, cached.lastModified());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		LyricView lyric = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof LyricView) {
				lyric = (LyricView) pager.getChildAt(i);
			}
		}
		LyricView lyricView = lyric;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
		AppHost.idleUntil(() -> lyricView.index == 2);
		assertEquals("我在路口等你回来", LyricView.s_lyric.list.get(lyricView.index).getContent());
	}

	@Test
	public void voicePausesTheMusicAndItsStopResumesItAndCallsThePageBack() throws Exception {
		AppMain main = open("music", "音乐");
		Audio_API audio = main.mInterfaceList.audio_API;
		audio.play(LIST);
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		AppHost.idleFor(500);

		// Voice plays SONG2 and, when it ends, loads the given JavaScript URL into the page.
		main.mInterfaceList.voice_API.play(SONG2, "javascript:onVoiceEnd()");
		AppHost.idleUntil(() -> main.mInterfaceList.voice_API.isPlaying());
		idleUntilPaused(audio);
		main.mInterfaceList.voice_API.stop();
		idleUntilState(audio, AudioPlayer.PLAY_STATE_PLAYING);
		// Stopping the voice also calls the page back.
		assertEquals("javascript:onVoiceEnd()", AppHost.lastUrl(main));
	}
}
