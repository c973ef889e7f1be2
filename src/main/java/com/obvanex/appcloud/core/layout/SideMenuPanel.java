/*
 * Builds and drives a slide-out side menu. setStyle reads the column count, button width and
 * background image from the menu JSON and sorts the entries by viewId. On its first call it
 * inflates a grid and wraps it with the activity's main content in a MineHorizontalScrollView,
 * which becomes this panel's child; later calls only swap the adapter. The other methods toggle
 * and query the menu through that scroll view, map a URL to a button's viewId, set a tiled
 * background, or run public methods by name through receiveOpt.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.SideMenuGridAdpater;
import com.obvanex.appcloud.core.style.SideMenuStyleSheet;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.UrlParser;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SideMenuPanel extends FrameLayout  {

	public static String TAG = "sidemenu";
	public SideMenuStyleSheet mStyle;
	
	int mColumn = 1;
	public int mBtnWidth = 0;
	public String mBgImgUrl = "";
	private GridView mGridView = null;
	private SideMenuGridAdpater mGridAdapter;
	private MineHorizontalScrollView mScrollView = null;
	private AppcloudActivity mCtx;
	
	public SideMenuPanel(Context context) {
		super(context);
		mCtx = (AppcloudActivity)context;
		mStyle = new SideMenuStyleSheet(mCtx);
		setBackgroundDrawable(null); 
		sideMenuPanel = this;
	}
	
	public void receiveOpt(JSONObject jsObj) {
        String name = jsObj.optString("name");
        try {
            Log.v("SideMenuPanel:", "name:" + name);
            // getMethod finds only public methods that take one JSONObject. An unknown name throws
            // NoSuchMethodException, which the catch prints, and an absent or non-object value
            // skips the call.
            Method method = getClass().getMethod(name, new Class[] { JSONObject.class });
            JSONObject obj = jsObj.optJSONObject("value");
            if (method != null && obj != null) {
                method.invoke(this, new Object[] { obj });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void setStyle(JSONObject jsonObj, JSONArray content) {
		initSpecification(jsonObj, content);
		mGridAdapter = new SideMenuGridAdpater(mCtx);
		mGridAdapter.setContent(sortJSONArray(content));
		
		// Only the first call builds the grid and scroll view. Later calls change the entries
		// shown but keep the column count and menu width that were first set.
		if ( mGridView == null ) {
			initGridStyle();
			initScrollView();
			addView(mScrollView);
		} else {
			mGridView.setAdapter(mGridAdapter);
		}
	}
	
	/**
	 * Sorts in place by the integer viewId, ascending, by swapping the current slot with any later
	 * smaller entry, and returns the same array. Example: viewIds 3,1,2 become 1,3,2 after the
	 * first pass and 1,2,3 after the second. A missing or non-numeric viewId ends the sort
	 * silently and leaves the array partly sorted.
	 */
	public JSONArray sortJSONArray(JSONArray jsonArr){
		try{
			for(int i=0;i<jsonArr.length();i++){
				int l=Integer.parseInt(jsonArr.getJSONObject(i).get("viewId").toString());
				for(int j=i+1;j<jsonArr.length();j++){
					int nl=Integer.parseInt(jsonArr.getJSONObject(j).get("viewId").toString());
					if(l>nl){
						JSONObject jObject=jsonArr.getJSONObject(j);
						jsonArr.put(j, jsonArr.getJSONObject(i));
						jsonArr.put(i, jObject);
						l=nl;
					}
				}
			}
		}catch (Exception e) {
		}
		return jsonArr;
		
	}
	
	private void initSpecification(JSONObject jsonObj, JSONArray content) {
		JSONObject jsonObjs = null;
		try {
			// Only the first entry is used to measure button width. An empty content array throws
			// here; the exception is printed, and column, width and background keep their previous
			// values.
			jsonObjs = content.getJSONObject(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObjs != null) {
			TabButton tabButton = new TabButton(mCtx);
			tabButton.preRenderTabButton(jsonObjs);
			mColumn = JSONUtil.getJSONInt(jsonObj, "column", mColumn);
			mBtnWidth = tabButton.computeContentWidth();
			mBgImgUrl = JSONUtil.getJSONString(jsonObj, "bgImg", mBgImgUrl);
			 
		}
	}
	
	private void initGridStyle() {
		if ( mGridView == null ) {
			mGridView = (GridView) LayoutInflater.from(mCtx).inflate(R.layout.sidemenu_gridview, null);
			mGridView.setHorizontalSpacing(0);
			mGridView.setVerticalSpacing(0);
			mGridView.setBackgroundDrawable(null); 
			mGridView.setBackgroundColor(Color.TRANSPARENT);
			mGridView.setVerticalScrollBarEnabled(false);
			mGridView.setHorizontalScrollBarEnabled(false);
			mGridView.setNumColumns(mColumn);
			mGridView.setAdapter(mGridAdapter);
		}
	}
	
	private void initScrollView() {
		if (mScrollView == null) {
			mScrollView = new MineHorizontalScrollView(mCtx);
			mGridView.setBackgroundColor(Color.TRANSPARENT);
			// initGridStyle must run first so that mGridView exists. The main content is detached
			// from its parent because Android will not add a view that already has one. The menu
			// width is columns times button width, e.g. 2 columns of 120 px give 240.
			View[] children = new View[] { mGridView, mCtx.mLayout.mLayout };
			mCtx.mLayout.removeView(mCtx.mLayout.mLayout);
			mScrollView.initViews(children, mGridView, mColumn * mBtnWidth);
			setBgDrawable(mBgImgUrl);
		}
	} 
	
	/**
	 * Does nothing until setStyle has built the scroll view; the toggle is posted to the UI
	 * thread.
	 */
	public void showOrHideSidebar(){
		if(mScrollView!=null){
			mCtx.runOnUiThread(new Runnable() { 
				public void run() {
					mScrollView.showOrHideSlideMenu(); 
				} 
			});
		}
	}
	
	public boolean isSlideMenuOut(){
		return mScrollView == null ? false : mScrollView.isSlideMenuOut(); 
	}
	
	/**
	 * Returns the viewId of the first button whose non-empty href matches url, or -1 when none
	 * does. setStyle must have run first, since mGridAdapter is read without a null check.
	 */
	public int hasColumn(String url) {
		int res = -1;
		for (int i = 0; i < mGridAdapter.mButtons.size(); i++) {
			TabButton button = mGridAdapter.mButtons.get(i);
			String href = button.mStyle.mHref;
			if (href != null && href.length() > 0) {
				if (UrlParser.judgeUrlTheSame(url, href)) {// 对比两个url是否相同
					res = button.mStyle.mViewId;
					return res;
				}
			}
		}
		return res;
	}
	
	public void setBgDrawable(String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(url);
		if (pic != null) {
			BitmapDrawable drawable = new BitmapDrawable(pic);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
			sideMenuPanel.setBackgroundDrawable(drawable);
		}
		if (pic != null) {
            return;
        }
		// Reached only on a cache miss, so the third argument is always true here. The grid is
		// passed as the load target, but the callback only null-checks it and sets the tiled
		// background on this panel.
		AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, mGridView, (pic == null), 0, 0, false, new AsyncNetTask.OnCompleteCallback() {
			
			@Override
			public void onComplete(Object result, Object target) {
				View view = (View) target;
				Bitmap srcBmp = (Bitmap) result;
				if (view == null || srcBmp == null) {
					return;
				}
				BitmapDrawable drawable = new BitmapDrawable(srcBmp);
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				drawable.setDither(true);
				sideMenuPanel.setBackgroundDrawable(drawable);
			}
		});
		asyncImgLoad.execute(url);
	}
	/**
	 * Always this panel, set in the constructor. It is the view whose background setBgDrawable
	 * sets, both directly and from the load callback.
	 */
	private SideMenuPanel sideMenuPanel;
	
	public String getModuleName() {
		return TAG;
	}
}
