package com.obvanex.appcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.layout.SideMenuPanel;
import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.core.layout.control.WebviewCacheNotify;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.util.GlobalConst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part: what Android itself would do for the app under Robolectric (start AppMain, let the
 * looper run while background work finishes, read what the screen shows).
 */
public class AppHost {
	/**
	 * Address the tests' BackEnd serves; every test URL is built from it.
	 */
	public static final String ROOT = "http://127.0.0.1:18080/";
	public static final String HOME_URL = ROOT + "index?appid=4125";

	/** Starts AppMain as a cold start does: a new process, without the previous one's singletons. */
	public static ActivityController<AppMain> launchMain() {
		newProcess();
		// setup() takes the activity through create, start, postCreate, resume and visible.
		ActivityController<AppMain> controller = Robolectric.buildActivity(AppMain.class).setup();
		// Must come after setup(), because the receivers are registered during it.
		handReceiversTheirActivity(controller.get());
		return controller;
	}

	/**
	 * Android hands a receiver the context that registered it (for an activity's receivers, the activity);
	 * Robolectric hands it the activity's base context. Gives the activity's receivers the activity.
	 */
	public static void handReceiversTheirActivity(Activity activity) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Only receivers registered through this activity's base context are changed; others
			// keep their context.
			if (wrapper.context == activity.getBaseContext()) {
				wrapper.context = activity;
			}
		}
	}

	/**
	 * Starts AppMain and waits until the home page is shown and the node layout that start loads for it has been
	 * applied (applying it clears what was set before, such as a gallery).
	 */
	public static ActivityController<AppMain> startMain() {
		ActivityController<AppMain> controller = launchMain();
		// Both conditions are needed. Waiting only for the home page would let a test set
		// something that the node layout arriving later then clears.
		idleUntil(() -> homeShown(controller.get()) && nodeLayoutApplied(controller.get()));
		return controller;
	}

	/** Whether the node layout being loaded has come and been applied, not still loading or being worked out. */
	private static boolean nodeLayoutApplied(AppcloudActivity activity) {
		// mNodeDataLoad is null when no load is in progress; mNodeStyling false means the style is
		// not being applied.
		return activity.mNodeProcesser.mNodeDataLoad == null
				&& !ReflectionHelpers.<Boolean> getField(activity.mNodeProcesser.mLayoutStyle, "mNodeStyling");
	}

	/**
	 * Forgets the singletons that a previous test's process held (they point at its storage).
	 */
	public static void newProcess() {
		try {
			// Each entry is class name, static field name, value. The two lists get new empty
			// lists, not null, as a new process would start with.
			reset(new Object[][] { { "com.obvanex.appcloud.util.UiAttrCacheUtil", "uiAttrCacheUtil", null },
					{ "com.obvanex.appcloud.util.CacheManifest", "cacheManifestInstance", null },
					{ "com.obvanex.appcloud.util.ImageCache", "m_sInstance", null },
					{ "com.fenberen.imuapp.app.MusicApplication", "m_sProperties", null },
					{ "com.fenberen.imuapp.app.MusicApplication", "m_sUser", null },
					{ "com.fenberen.imuapp.app.MusicApplication", "m_sSessionId", null },
					{ "com.obvanex.appcloud.core.dialog.PopWindowDialog", "mMapPopupWindows", null },
					{ "com.obvanex.appcloud.activity.DownloadMgrService", "mDownloadSongItems", new ArrayList<Object>() },
					{ "com.obvanex.appcloud.activity.DownloadMgrService", "mDownloadingTasks", new ArrayList<Object>() } });
			// the column update check of the previous process ends as AppMain's finish ends it
			WebviewCacheNotify.getInstance().destroy();
			// Class.forName in reset initializes each class it names. PlayListManager's
			// initialization reads through GlobalConst.m_sActivity, so that class is touched only
			// once a window has existed.
			if (GlobalConst.m_sActivity != null) {
				// the player's, and its process-wide state; only once a window has existed (PlayListManager's class
				// reads the saved play list through GlobalConst.m_sActivity when it loads)
				reset(new Object[][] { { "com.obvanex.appcloud.multimedia.AudioPlayer", "mThis", null },
						{ "com.obvanex.appcloud.multimedia.AudioPlayer", "s_playMode", AudioPlayer.PlayMode.PLAY_MODE_CYCLE },
						{ "com.obvanex.appcloud.multimedia.PlayListManager", "s_playListManager", null },
						{ "com.obvanex.appcloud.multimedia.PlayListManager", "s_isPlayingUser", false },
						{ "com.obvanex.appcloud.core.appui.AudioPanel", "mFirstTime", true },
						{ "com.obvanex.appcloud.core.appui.AudioPanel", "mAutoPlay", false } });
			}
		} catch (Exception e) {
			// Reflection failures are wrapped, so a renamed field makes every launch fail.
			throw new RuntimeException(e);
		}
	}

	/** Hands a finished activity's result to the activity that started it for a result, as Android does. */
	public static void returnResult(Activity opener, Intent started, Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		// Result code and intent come from the finished activity's shadow, as setResult left them.
		shadowOf(opener).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Sets each static field { class, field, value } to the value a new process starts with. */
	private static void reset(Object[][] fields) throws Exception {
		for (Object[] field : fields) {
			// getDeclaredField finds only fields declared on that exact class, not inherited ones.
			Field f = Class.forName((String) field[0]).getDeclaredField((String) field[1]);
			f.setAccessible(true);
			f.set(null, field[2]);
		}
	}

	public static boolean homeShown(AppcloudActivity activity) {
		// An empty cover layout and a URL given to the current WebView.
		return activity.mLayout.mCoverLayout.getChildCount() == 0 && lastUrl(activity) != null;
	}

	public static String lastUrl(AppcloudActivity activity) {
		if (activity.mBrowserDiv.mCurrentPtrWebView == null) {
			return null;
		}
		// The last URL the WebView was asked to load, whether or not loading has finished.
		ShadowWebView webView = shadowOf(activity.mBrowserDiv.mCurrentPtrWebView.getRefreshableView());
		return webView.getLastLoadedUrl();
	}

	/** The texts of the tab buttons under a view, in order (header, footer, popup menu). */
	public static List<String> tabTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A TabButton's own children are not searched further.
		if (view instanceof TabButton) {
			texts.add(((TabButton) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(tabTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** The text of the latest toast, a plain one or TipDialog's (a TextView as the toast's view). */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The side menu's item texts, as its grid's adapter hands them out. */
	public static List<String> sideMenuTexts(AppcloudActivity activity) {
		List<String> texts = new ArrayList<String>();
		SideMenuPanel panel = activity.mInterfaceList.sideMenuAPI.mSideMenuPanel;
		if (panel != null) {
			GridView grid = (GridView) panel.findViewById(R.id.sliding_gridview);
			// getView with a null convertView builds each row afresh for reading.
			for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
				texts.addAll(tabTexts(grid.getAdapter().getView(i, null, grid)));
			}
		}
		return texts;
	}

	/** Drags a finger from y0 to y1 down the middle of the view, then lets what it started run 100 ms. */
	public static void drag(View view, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 160. Events: down at t, ten moves 10 ms apart, up at t + 110.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Multiplies before dividing: y0 0, y1 95, i 1 gives 9.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 160, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 160, y1, 0));
		idleFor(100);
	}

	/**
	 * Runs the main looper, 20 ms of its clock at a time, while background tasks finish, until the
	 * condition holds; fails after 30 s.
	 */
	public static void idleUntil(Callable<Boolean> condition) {
		// 30 s of wall-clock time, not looper time.
		long end = System.nanoTime() + 30000000000L;
		try {
			while (System.nanoTime() < end) {
				// Advances the main looper's clock by 20 ms and runs the tasks that fall due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				// Real time for background threads; advancing the looper clock alone does not let
				// them run.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("not reached in 30 s");
	}

	/** Lets background work and the main looper run for the given time. */
	public static void idleFor(long ms) {
		// Real time. The looper clock advances by about the same amount, 20 ms per round.
		long end = System.nanoTime() + ms * 1000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
