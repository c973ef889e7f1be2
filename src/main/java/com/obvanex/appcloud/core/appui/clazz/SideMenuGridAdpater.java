/*
 * Builds a TabButton for each JSON entry and serves those buttons as grid cells. Selecting a tab
 * clears every button first, then marks the matching one. Each button click toggles the sidebar.
 * initListener registers a listener on the browser div that reads a parameter from a URL and
 * selects the button whose href carries the same value.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.core.layout.ToolbarPanel;
import com.obvanex.appcloud.core.layout.control.WebviewCacheNotify;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.core.listeners.TabButtonListener;
import com.obvanex.appcloud.util.UrlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuGridAdpater extends BaseAdapter {

	private static final String TAG = "SideMenuGridAdpater";
	protected JSONArray mContentArray;
	protected int mBmpW;
	protected int mBmpH;
	/**
	 * Buttons are appended in content order, and getView indexes them by position.
	 */
	public List<TabButton> mButtons = new ArrayList<TabButton>();
	public TabButtonListener mTabListener;
	private AppcloudActivity mCtx;
	public int mCurSelectViewId = -1;

	public SideMenuGridAdpater(final AppcloudActivity context) {
		this.mCtx = context;
		mTabListener = new TabButtonListener() {
			@Override
			public void onTabSelectionChanged(final int viewId) {
				// Clears all selections, then selects unselected buttons whose view id matches,
				// re-registers the URL listener and records the id; with no match nothing ends up
				// selected and mCurSelectViewId is kept.
				initBtns();
				for (TabButton btn : mButtons) {
					if (!btn.getIsSelect()) {
						if (viewId == btn.mStyle.mViewId) {
							Log.i("~", "viewId:" + viewId
									+ " btn.mStyle.mViewId:"
									+ btn.mStyle.mViewId);
							btn.setIsSelect(true);

							initListener();
							mCurSelectViewId = viewId;
						}
					}
				}
			}

		};
	}

	/**
	 * Returns the first button with a non-empty href whose parsed parameters hold the key with a
	 * value equal ignoring case, or null. For example, an href parsing to {tab=Home} matches key
	 * tab and value home.
	 */
	public static TabButton findCorrespondingBtnByKey(
			final java.util.List<TabButton> btnArr, final String key,
			final String value) {
		int i;
		TabButton ret = null;
		for (i = 0; i < btnArr.size(); i++) {
			TabButton btn = btnArr.get(i);
			String href = btn.mStyle.mHref;
			String target = btn.mStyle.mTarget;
			if (href == null || href.length() <= 0) {
				continue;
			}
			Map<String, String> urlParams = UrlParser.urlParams(href);
			if (urlParams.containsKey(key)) {
				String ret_value = urlParams.get(key);
				if (ret_value.equalsIgnoreCase(value)) {
					ret = btnArr.get(i);
					break;
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
		return ret;
	}

	public void initListener() {
		ToolbarPanel.OnTabChangedByUrlListener listener = new ToolbarPanel.OnTabChangedByUrlListener() {

			@Override
			public void tabChangedByUrl(String url, String key) {
				String extValue = null;
				Map<String, String> params = UrlParser.urlParams(url);
				// A URL without the key is ignored.
				if (params.containsKey(key)) {
					extValue = params.get(key);
				}
				if (extValue == null) {
					return;
				}
				if (mTabListener != null) {
					TabButton btn = findCorrespondingBtnByKey(mButtons, key,
							extValue);
					if (btn != null) {
						// An already selected match fires nothing, which avoids reselecting and
						// re-registering.
						if (!btn.getIsSelect()) {
							mTabListener
									.onTabSelectionChanged(btn.mStyle.mViewId);
						}
					}
				}
			}
		};
		this.mCtx.mLayout.mBrowserDiv
				.setOnSideMenuTabChangedByUrlListener(listener);
	}

	@Override
	public int getCount() {
		return mContentArray == null ? 0 : mContentArray.length();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the prebuilt button and ignores convertView; getCount uses the content length,
		// so each position must have a button.
		TabButton btn = mButtons.get(position);
		return btn;
	}

	public void addbuttonListener(TabButton btn) {

		btn.mOnTabButtonClickListeners
				.add(new OnTabButtonClickListeners.OnTabButtonClickListener() {
					@Override
					public void run() {
						// Every button click toggles the sidebar in addition to the button's other
						// listeners.
						mCtx.mInterfaceList.sideMenuAPI
								.showOrHideSidebar();
					}
				});
	}

	private void initBtns() {
		for (int i = 0; i < mButtons.size(); i++) {
			TabButton btn = mButtons.get(i);
			if (btn.getIsSelect()) {
				btn.setIsSelect(false);
			}
		}
	}

	public void setContent(JSONArray content) {
		mContentArray = content;
		for (int i = 0; i < content.length(); i++) {
			JSONObject obj = content.optJSONObject(i);
			TabButton tab = new TabButton(mCtx);
			tab.preRenderTabButton(obj);
			tab.renderTabButton();
			addbuttonListener(tab);
			mButtons.add(tab);
			tab.setTabSelectionChangedListener(mTabListener);

			// Until some selection is recorded, view id 1 is requested after each button is added,
			// so the first button with view id 1 becomes selected as soon as it is created.
			if (mCurSelectViewId == -1) {
				mTabListener.onTabSelectionChanged(1);
			}
		}
		// Runs after every button is built.
		WebviewCacheNotify.getInstance().init(mCtx, mButtons);
	}

	public void setPictureSize(int w, int h) {
		mBmpW = w;
		mBmpH = h;
	}

}
