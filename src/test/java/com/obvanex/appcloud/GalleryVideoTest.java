package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.HOME_URL;
import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.VideoPlayerActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.clazz.CoverFlowGallery;
import com.obvanex.appcloud.core.appui.clazz.GridImage;
import com.obvanex.appcloud.core.appui.clazz.PictureGallery;
import com.obvanex.appcloud.multimedia.VideoPlayer;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ImageCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackEnd;

/** J19 gallery (grid, slideshow, coverflow, single picture, save), J20 images and their cache, J21 video. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoTest {

	/** The slideshows shown in this test: their autoplay timers outlive the test unless stopped as a destroy would. */
	private final List<PictureGallery> mGalleries = new ArrayList<PictureGallery>();
	/**
	 * Advances SystemClock on its own thread; see runClock().
	 */
	private Thread mClock;

	@After
	public void stopBackEndAndSlideshows() {
		BackEnd.stop();
		if (mClock != null) {
			// Interrupting ends the clock thread's loop, so it does not run on into the next test.
			mClock.interrupt();
		}
		for (PictureGallery gallery : mGalleries) {
			// stop() ends each slideshow's autoplay timer, as a destroy would.
			gallery.stop();
		}
	}

	@Test
	public void gridShowsThumbnailsAndATapRunsThePageOrOpensThePicture() throws Exception {
		BackEnd.start();
		AppMain main = open("photos");
		GridImage grid = grid(main);
		// Three thumbnails loaded means the grid's pictures have all arrived.
		AppHost.idleUntil(() -> thumbnails(grid).size() == 3);

		// Item 1 opens its picture in a window (&singlePic), while item 0 runs the page's
		// showPhoto(0).
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ROOT + "photos?appid=4125&singlePic", intent.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("javascript:showPhoto(0)", AppHost.lastUrl(main));

		AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, intent).setup().get();
		PictureGallery gallery = pictures(window);
		// "2/3" is the picked picture's place, 1-based, of three.
		AppHost.idleUntil(() -> AppHost.tabTexts(window.mLayout.mTop).contains("2/3"));
		assertEquals(1, gallery.getRealSelectedItemPosition());
		AppHost.idleUntil(() -> withText(window.mLayout, "演唱会现场") != null && shown(gallery) != null);
	}

	@Test
	public void slideshowCallsThePageOnSelectionAndPlaysOn() throws Exception {
		BackEnd.start();
		// The clock must run before the page opens, or the slideshow never moves on.
		runClock();
		AppMain main = open("slides");
		PictureGallery gallery = pictures(main);
		// onSlide gets the id of the slide shown: 21 first, then 22.
		AppHost.idleUntil(() -> "javascript:onSlide(21)".equals(AppHost.lastUrl(main)) && shown(gallery) != null);
		AppHost.idleUntil(() -> withText(main.mLayout, "新歌首发") != null);
		AppHost.idleUntil(() -> gallery.getSelectedItemPosition() == 1);
		AppHost.idleUntil(() -> "javascript:onSlide(22)".equals(AppHost.lastUrl(main)) && withText(main.mLayout, "年度榜单") != null);
	}

	@Test
	public void slideshowPictureThatTimesOutShowsNetErrorAndRetryLoadsIt() throws Exception {
		BackEnd.start();
		runClock();
		AppMain main = AppHost.startMain().get();
		main.mSchemaProcesser.dealWithHref("window:" + ROOT + "slides?appid=4125");
		// Only created, so the back end can be stopped before the gallery starts loading its
		// pictures.
		ActivityController<AppcloudActivity> controller = Robolectric.buildActivity(AppcloudActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		AppcloudActivity window = controller.get();
		PictureGallery gallery = pictures(window);
		BackEnd.stop();
		controller.start().resume().visible();
		AppHost.idleUntil(() -> gallery.getSelectedView() != null);
		// Idling for the connection timeout lets the picture's request time out and the net error
		// fragment appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalConst.HTTP_CONNECTION_TIMEOUT));
		AppHost.idleUntil(() -> netError(window) != null && netError(window).isVisible());
		assertNotNull(withText(netError(window).getView(), "网络连接失败，请检查网络设置"));

		BackEnd.start();
		// With the back end up again, the retry loads the picture and removes the fragment.
		withText(netError(window).getView(), "刷新").performClick();
		AppHost.idleUntil(() -> shown(gallery) != null && netError(window) == null);
	}

	@Test
	public void slideshowsThePageSetsTakeATapWhenEmptyAndPlayOnPastAPictureThatFailsToLoad() throws Exception {
		BackEnd.start();
		runClock();
		AppMain main = AppHost.startMain().get();
		Gallery_API api = main.mInterfaceList.gallery_API;
		// An empty slideshow takes the tap itself; the page keeps HOME_URL rather than running a
		// link.
		api.setStyle("{\"visible\":true,\"style\":2,\"content\":[]}");
		tap(pictures(main));
		assertEquals(HOME_URL, AppHost.lastUrl(main));

		// the first picture is in the cache, the second is shown beside it and is not on the server
		String first = "{\"url\":\"" + ROOT + "pic/1.png\"}";
		api.setStyle("{\"visible\":true,\"style\":2,\"content\":[" + first + "]}");
		PictureGallery cached = pictures(main);
		AppHost.idleUntil(() -> shown(cached) != null);
		// none.png is not on the server; after 2000 ms autoplay must still move on to position 1.
		api.setStyle("{\"visible\":true,\"style\":2,\"imageWidth\":100,\"autoPlayPeriod\":2000,\"content\":["
				+ first + ",{\"url\":\"" + ROOT + "pic/none.png\"}]}");
		PictureGallery gallery = pictures(main);
		AppHost.idleUntil(() -> gallery.getSelectedItemPosition() == 1);
	}

	@Test
	public void coverflowShowsReflectedCoversWithTheSelectedAlbum() throws Exception {
		BackEnd.start();
		AppMain main = open("covers");
		AppHost.idleUntil(() -> main.mInterfaceList.gallery_API.mGalleryManager != null
				&& main.mInterfaceList.gallery_API.mGalleryManager.mCoverFlowGallery != null);
		CoverFlowGallery covers = main.mInterfaceList.gallery_API.mGalleryManager.mCoverFlowGallery;
		AppHost.idleUntil(() -> shown((ImageView) covers.getSelectedView()) != null);
		Bitmap cover = shown((ImageView) covers.getSelectedView());
		// The reflection below each cover makes it half again as tall as wide, e.g. 200 wide gives
		// 300 high.
		assertEquals(cover.getWidth() * 3 / 2, cover.getHeight());
		assertEquals("七里香", covers.mAlbumName.getText().toString());
		assertEquals("2004-08-03", covers.mAlbumTime.getText().toString());

		// Started only now: the move to the next cover is a fling that needs the clock to run.
		runClock();
		covers.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		AppHost.idleUntil(() -> "十一月的萧邦".equals(covers.mAlbumName.getText().toString()));
		// Clicking the selected cover calls the page with that album's id, 32.
		covers.performItemClick(covers.getSelectedView(), 1, 1);
		assertEquals("javascript:openAlbum(32)", AppHost.lastUrl(main));
	}

	@Test
	public void windowLinkWithACidShowsThatPicture() throws Exception {
		// cid 12 picks the second of three pictures, so the title reads "2/3".
		AppcloudActivity window = photoWindow();

		AppHost.idleUntil(() -> AppHost.tabTexts(window.mLayout.mTop).contains("2/3"));
	}

	@Test
	public void singlePictureCaptionHidesOnATapAndComesBackOnTheNext() throws Exception {
		AppcloudActivity window = photoWindow();
		PictureGallery gallery = pictures(window);
		AppHost.idleUntil(() -> withText(window.mLayout, "演唱会现场") != null && shown(gallery) != null);

		tap(gallery);
		AppHost.idleUntil(() -> withText(window.mLayout, "演唱会现场") == null);
		tap(gallery);
		AppHost.idleUntil(() -> withText(window.mLayout, "演唱会现场") != null);
	}

	/** Follows a window: link to the photo node's picture with cid 12 (演唱会现场, 2 of 3) and opens the window. */
	private static AppcloudActivity photoWindow() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		main.mSchemaProcesser.dealWithHref("window:" + ROOT + "photo?appid=4125&cid=12");
		return Robolectric.buildActivity(AppcloudActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the middle of the view and lets the double-tap time pass, so the tap is confirmed as a single one. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		// 400 ms passes the double-tap wait, so the gallery takes this as a single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void pageReadsAndSavesTheSinglePicture() throws Exception {
		BackEnd.start();
		AppMain main = open("photos");
		grid(main);
		main.mInterfaceList.gallery_API.viewSinglePic(2);
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		AppcloudActivity window = Robolectric.buildActivity(AppcloudActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		PictureGallery gallery = pictures(window);
		AppHost.idleUntil(() -> shown(gallery) != null);

		Gallery_API api = window.mInterfaceList.gallery_API;
		// getPictures returns the selected picture's JSON and also calls the onSuccess function
		// with it.
		assertEquals("{\"cid\":13,\"desc\":\"签售会\"}", api.getPictures("{\"onSuccess\":\"gotPicture\"}"));
		assertEquals("javascript:gotPicture({\"cid\":13,\"desc\":\"签售会\"})", AppHost.lastUrl(window));

		api.save();
		assertEquals("已保存至相册.", AppHost.toastText());
		ContentValues saved = shadowOf(window.getContentResolver()).getInsertStatements().get(0).getContentValues();
		// The saved picture is named by the Md5 of its URL and stored as JPEG.
		assertEquals(GlobalConst.Md5(ROOT + "pic/3.png"), saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("image/jpeg", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
	}

	@Test
	public void galleryCallsOnAPageWithoutGalleryChangeNothing() throws Exception {
		BackEnd.start();
		runClock();
		AppMain main = open("slides");
		pictures(main);
		// A blank: load of the home page drops the gallery manager. The calls after it must then
		// do nothing.
		main.mSchemaProcesser.dealWithHref("blank:" + HOME_URL);
		AppHost.idleUntil(() -> main.mInterfaceList.gallery_API.mGalleryManager == null);

		Gallery_API api = main.mInterfaceList.gallery_API;
		api.preview();
		api.pausePreview();
		assertFalse(api.isPlaying());
		// With no gallery, getPictures returns "" and calls the page back with null.
		assertEquals("", api.getPictures("{\"onSuccess\":\"gotPicture\"}"));
		assertEquals("javascript:gotPicture(null)", AppHost.lastUrl(main));
	}

	@Test
	public void galleryStyleThatIsNotJsonLeavesTheGalleryAsItIs() throws Exception {
		BackEnd.start();
		AppMain main = open("photos");
		GridImage grid = grid(main);
		// "grid" is not JSON; the same grid instance must stay.
		main.mInterfaceList.gallery_API.setStyle("grid");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(grid, main.mInterfaceList.gallery_API.mGalleryManager.mGridView);
	}

	@Test
	public void imageIsFetchedOnceThenServedFromTheCacheAtItsSize() throws Exception {
		BackEnd.start();
		AppMain main = open("photos");
		GridImage grid = grid(main);
		AppHost.idleUntil(() -> thumbnails(grid).size() == 3);
		// Each cell is square; its width is the size every thumbnail is decoded to.
		int size = grid.getChildAt(0).getLayoutParams().width;
		assertEquals(Arrays.asList(size + "x" + size, size + "x" + size, size + "x" + size), thumbnails(grid));

		main.mSchemaProcesser.dealWithHref("blank:" + HOME_URL);
		AppHost.idleUntil(() -> main.mInterfaceList.gallery_API.mGalleryManager == null);
		// Back end down and the page reloaded in the same AppMain: the three thumbnails come from
		// the cache at the same sizes.
		BackEnd.stop();
		main.mSchemaProcesser.dealWithHref("blank:" + ROOT + "photos?appid=4125");
		GridImage fromMemory = grid(main);
		AppHost.idleUntil(() -> thumbnails(fromMemory).size() == 3);
		assertEquals(thumbnails(grid), thumbnails(fromMemory));

		BackEnd.start();
		AppMain next = AppHost.startMain().get();
		// A new AppMain with the back end down must still show all three thumbnails at the same
		// sizes.
		BackEnd.stop();
		next.mSchemaProcesser.dealWithHref("blank:" + ROOT + "photos?appid=4125");
		GridImage fromDisk = grid(next);
		AppHost.idleUntil(() -> thumbnails(fromDisk).size() == 3);
		assertEquals(thumbnails(grid), thumbnails(fromDisk));
	}

	@Test
	@Config(instrumentedPackages = "com.obvanex.appcloud.net") // its clock is the looper's: loads begun together start in the same ms
	public void picturesLoadedAtOnceEachShowTheirOwn() throws Exception {
		BackEnd.start();
		AppMain main = open("thumbs");
		ImageCache cache = ImageCache.getInstance(main);

		// the grid's nine pictures, pic/1s.png to 9s.png, are 121 to 129 pixels wide
		AppHost.idleUntil(() -> {
			for (int i = 1; i <= 9; i++) {
				Bitmap bitmap = cache.getBitmap(ROOT + "pic/" + i + "s.png");
				// Each URL must hold its own picture, e.g. 5s.png 125 wide. A load showing
				// another's picture fails here.
				if (bitmap == null || bitmap.getWidth() != 120 + i) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void videoListPlaysInThePlayerWhileTheMusicPauses() throws Exception {
		BackEnd.start();
		AppMain main = open("videos");
		// The player adds imsi with the device UID to each video URL, so the registered sources
		// must match it.
		String uid = DeviceUtil.getUID();
		String first = ROOT + "media/clip.mp4?imsi=" + uid;
		String second = ROOT + "media/clip.mp4?part=2&imsi=" + uid;
		for (String url : new String[] { first, second }) {
			// 1000 ms long with a 10 ms prepare, so a clip ends soon and the complete panel shows.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 10));
		}
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("MV"));
		// Adds m4 and removes m3 before m1 plays; the recommend tiles below show the result.
		main.mInterfaceList.video_API.addPlaylist("[{\"movieId\":\"m4\",\"name\":\"晴天\",\"img\":\"" + ROOT + "pic/v1.png\",\"url\":\"" + ROOT + "media/clip.mp4?part=4\"}]");
		main.mInterfaceList.video_API.removePlaylist("[{\"movieId\":\"m3\"}]");
		main.mInterfaceList.video_API.play("{\"movieId\":\"m1\"}");
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		VideoPlayerActivity player = controller.get();
		// The player announces itself to the rest of the app by this broadcast.
		assertTrue(broadcasts().contains(GlobalConst.ACTION_VEDIO_CREATE));
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.IDV_VIDEO);
		// Robolectric never creates a surface, so its callbacks are called by hand to let the
		// player start.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		TextView title = (TextView) player.findViewById(R.id.IDT_INFO);
		AppHost.idleUntil(() -> "稻香".equals(title.getText().toString()) && VideoPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(first), shadowOf(VideoPlayer.getPlayer()).getDataSource());

		player.findViewById(R.id.IDB_NEXT_MV).performClick();
		AppHost.idleUntil(() -> "青花瓷".equals(title.getText().toString()) && VideoPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(second), shadowOf(VideoPlayer.getPlayer()).getDataSource());
		player.findViewById(R.id.IDB_PRE_MV).performClick();
		AppHost.idleUntil(() -> "稻香".equals(title.getText().toString()) && VideoPlayer.isPlaying());

		View complete = player.findViewById(R.id.IDP_COMPLETE_PANEL);
		AppHost.idleUntil(() -> complete.getVisibility() == View.VISIBLE);
		// Only three other videos remain, so the fourth tile is empty.
		assertEquals(Arrays.asList("青花瓷", "晴天", "稻香", ""), Arrays.asList(tileText(player, R.id.ID_RECOMMEND_1),
				tileText(player, R.id.ID_RECOMMEND_2), tileText(player, R.id.ID_RECOMMEND_3), tileText(player, R.id.ID_RECOMMEND_4)));

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertTrue(broadcasts().contains(GlobalConst.ACTION_VEDIO_BACK));
		controller.pause().stop().destroy();
	}

	@Test
	public void videoWhoseAddressCannotBeOpenedShowsTheDataErrorAtOnce() throws Exception {
		BackEnd.start();
		AppMain main = open("videos");
		AppHost.idleUntil(() -> AppHost.tabTexts(main.mLayout.mTop).contains("MV"));
		// An rtmp address the player cannot open.
		main.mInterfaceList.video_API.addPlaylist("[{\"movieId\":\"m4\",\"name\":\"晴天\",\"img\":\"" + ROOT + "pic/v1.png\",\"url\":\"rtmp://127.0.0.1/live/clip\"}]");
		main.mInterfaceList.video_API.play("{\"movieId\":\"m4\"}");
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		VideoPlayerActivity player = controller.get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.IDV_VIDEO);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		long start = SystemClock.uptimeMillis();
		AppHost.idleUntil(() -> player.getString(R.string.data_error).equals(AppHost.toastText()));
		assertTrue(SystemClock.uptimeMillis() - start < 30 * 1000); // before the player's own 30 s wait for the address
		controller.pause().stop().destroy();
	}

	private static AppMain open(String node) {
		AppMain main = AppHost.startMain().get();
		main.mSchemaProcesser.dealWithHref("blank:" + ROOT + node + "?appid=4125");
		return main;
	}

	private static GridImage grid(AppcloudActivity activity) {
		AppHost.idleUntil(() -> activity.mInterfaceList.gallery_API.mGalleryManager != null
				&& activity.mInterfaceList.gallery_API.mGalleryManager.mGridView != null
				&& activity.mInterfaceList.gallery_API.mGalleryManager.mGridView.getChildCount() == 3);
		return activity.mInterfaceList.gallery_API.mGalleryManager.mGridView;
	}

	private PictureGallery pictures(AppcloudActivity activity) {
		AppHost.idleUntil(() -> activity.mInterfaceList.gallery_API.mGalleryManager != null
				&& activity.mInterfaceList.gallery_API.mGalleryManager.mPictureGallery != null);
		// Kept so stopBackEndAndSlideshows() can stop its autoplay.
		mGalleries.add(activity.mInterfaceList.gallery_API.mGalleryManager.mPictureGallery);
		return activity.mInterfaceList.gallery_API.mGalleryManager.mPictureGallery;
	}

	private static Fragment netError(AppcloudActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_pic_net_tip");
	}

	/** The sizes of the pictures the grid's cells show (only those loaded). */
	private static List<String> thumbnails(GridImage grid) {
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			Bitmap bitmap = shown((ImageView) grid.getChildAt(i).findViewById(R.id.imageview));
			if (bitmap != null) {
				sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
			}
		}
		return sizes;
	}

	/** The picture the gallery's selected item shows, null while it shows a placeholder. */
	private static Bitmap shown(PictureGallery gallery) {
		return gallery.getSelectedView() == null ? null : shown((ImageView) gallery.getSelectedView().findViewById(R.id.imageview));
	}

	private static Bitmap shown(ImageView view) {
		// Null while the view shows something other than a bitmap, such as a placeholder.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The view under root that shows the text. */
	private static View withText(View root, String text) {
		// Only shown views count, so a hidden caption reads as absent.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		// Depth-first; the first match in child order wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String tileText(VideoPlayerActivity player, int tile) {
		return ((TextView) player.findViewById(tile).findViewById(R.id.TEXT_1)).getText().toString();
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	/**
	 * Lets the clock run on as a device's does while the main looper works: Gallery's fling posts itself
	 * again until its scroll time is up, which a paused clock never lets happen.
	 */
	private void runClock() {
		mClock = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						// Real time passes between steps as well, so the looper work and the clock
						// move on together.
						Thread.sleep(5);
						ShadowSystemClock.advanceBy(Duration.ofMillis(5));
					}
				} catch (InterruptedException e) {
				}
			}
		};
		mClock.start();
	}
}
