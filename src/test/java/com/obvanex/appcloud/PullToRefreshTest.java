package com.obvanex.appcloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackEnd;

/** The pull-to-refresh rule the web views rest on: which drag fires a refresh in each mode. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Each test starts its own back end; stopping here frees it even after a failed assertion.
	 */
	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	@Test
	public void eachModeRefreshesOnItsOwnDragOnly() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		PullToRefreshWebView view = main.mBrowserDiv.mCurrentPtrWebView;

		main.mBrowserDiv.setPullToRefreshMode(1);
		assertFalse(drag(view, 300, 100));
		assertTrue(drag(view, 100, 300));
		// A refresh has to be completed before the next drag, or isRefreshing stays true and the
		// next result is read wrongly.
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());

		main.mBrowserDiv.setPullToRefreshMode(2);
		assertFalse(drag(view, 100, 300));
		assertTrue(drag(view, 300, 100));
		view.onRefreshComplete();

		main.mBrowserDiv.setPullToRefreshMode(3);
		assertTrue(drag(view, 100, 300));
		view.onRefreshComplete();
		assertTrue(drag(view, 300, 100));
		view.onRefreshComplete();

		// A 30-pixel drag is too short to start a refresh.
		assertFalse(drag(view, 100, 130));
		main.mBrowserDiv.disablePullToRefresh();
		assertFalse(drag(view, 100, 300));
	}

	/** Drags a finger from y0 to y1 over the view; tells whether a refresh started. */
	private static boolean drag(PullToRefreshWebView view, int y0, int y1) {
		AppHost.drag(view, y0, y1);
		return view.isRefreshing();
	}
}
