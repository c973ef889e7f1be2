/*
 * Base for toolbar modules that style a root ViewGroup supplied through setRootView. JSON commands
 * reach public one-argument methods by name via receiveOpt. setAttribute applies a stylesheet's
 * colour, background image, visibility and enabled state to the root, and setViewAttribute
 * re-renders child TabButtons found by viewId. Subclasses supply setContent, and
 * findCorrespondingBtnByKey picks a button by a query parameter in its href.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.ModuleInterface;
import com.obvanex.appcloud.core.style.TabButtonStyleSheet;
import com.obvanex.appcloud.core.style.ToolbarPannelStyleSheet;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.SchemaProcesser;
import com.obvanex.appcloud.util.UrlParser;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ToolbarPanel implements ModuleInterface {
	private static final String TAG = "ToolbarPanel";		
	protected AppcloudActivity mCtx;
	private ViewGroup mPanel;
	protected ToolbarPannelStyleSheet mStyle;
	private boolean attributeSetOnce = false;
	protected SchemaProcesser mSchemaProcesser;
	protected final int LAYOUT_OVER_WEB = 2;
	protected final int LAYOUT_TOP_WEB = 1;
	protected int mPosition = -1;
	protected boolean mNeedSetMargin = false;
	protected Layout mLayout;
	protected LinearLayout mMainContentLayout;
	
	public ToolbarPanel(Context context) {
		// The context must be an AppcloudActivity; its layout, schema processor and middle content
		// layout are captured once here.
		mCtx = (AppcloudActivity)context;
		mLayout = mCtx.mLayout;
		mSchemaProcesser = mCtx.mSchemaProcesser;
		mStyle = new ToolbarPannelStyleSheet(context);
		mMainContentLayout =  mCtx.mLayout.mMiddle;
		
	}
	
	public void setRootView(ViewGroup v) {
		mPanel = v;
	}

	public abstract void setContent(JSONArray content);

	public void receiveOpt(JSONObject jsObj) {
        String name = jsObj.optString("name");
        try {
            Log.v(TAG, "name:" + name);
            // Only public methods taking one JSONObject are found, e.g. name setAttribute with an
            // object value calls setAttribute. Unknown names throw and are printed, and a missing
            // object value skips the call.
            Method method = getClass().getMethod(name, new Class[] { JSONObject.class });
            JSONObject obj = jsObj.optJSONObject("value");
            if (method != null && obj != null) {
                method.invoke(this, new Object[] { obj });
            }
        } catch (Exception e) {
        	 e.printStackTrace();
        }
    }
	
	public void setAttribute(JSONObject attr) {
		if (null != attr) {
			mStyle.setJsonStyle(attr);
			// Records that a style has been applied at least once; isAttributeSetOnce reports it.
			setAttributeSetOnce(true);
			
			// A stylesheet colour of -2 skips the colour step, while visibility and enabled state
			// are applied on every call. mPanel must already be set through setRootView.
			if (-2 != mStyle.mBgColor) {
				GraphicsUtil.setBgColor(mPanel, mStyle.mBgColor);
			}
			
			if(null != mStyle.mBgImg && mStyle.mBgImg.length() > 0){
				setBgImage();
			}
			
			GraphicsUtil.setVisible(mPanel, mStyle.mVisible);
			GraphicsUtil.setEnable(mPanel, mStyle.mEnable);
		}
	}
	
	
	public void setBgImage() {
		if (mStyle.mBgImg == null || mStyle.mBgImg.trim().length() == 0) {
			return;
		}
		Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(mStyle.mBgImg);
		// The background is set before the cache check, so a cache hit shows at once and returns.
		// On a miss the image loads asynchronously, and the callback sets it on the target root
		// view, sized by getAppropriateBmp against the style height.
		mPanel.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), GraphicsUtil.getAppropriateBmp(pic, 0, mStyle.mHeight)));
		if (pic != null) {
            return;
        }
		AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, mPanel, (pic == null), 0, 0, false, new AsyncNetTask.OnCompleteCallback() {
			
			@Override
			public void onComplete(Object result, Object target) {
				View view = (View) target;
				Bitmap srcBmp = (Bitmap) result;
				if (view == null || srcBmp == null) {
					return;
				}
				view.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), GraphicsUtil.getAppropriateBmp(srcBmp, 0, mStyle.mHeight)));
			}
		});
		asyncImgLoad.execute(mStyle.mBgImg);
	}
	
	public void setViewAttribute(JSONArray jsonArray) {
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = JSONUtil.getJSONObject(jsonArray, i);
				if (obj != null) {
					// Entries without a viewId, or whose id matches no view under the root, are
					// skipped. A matching view must be a TabButton for the cast to succeed.
					int id = JSONUtil.getJSONInt(obj, "viewId", -1);
					
					if (-1 == id) {
						continue;
					}
					
					TabButton btn = (TabButton) getView(id);
					if (btn == null) {
						continue;
					}
					
					// The entry's attributes are applied before renderTabButton redraws the
					// button.
					btn.preRenderTabButton(obj);
					btn.renderTabButton();
				}
			}
		}
	}
	
	protected View getView(int id) {
		return mPanel == null ? null : mPanel.findViewById(id);
	}
	
	public ViewGroup getRootView() {
		return mPanel;
	}
	
	public static  interface  OnTabChangedByUrlListener {
		public void tabChangedByUrl(String url, String webId);
	}
	
	public void setAttributeSetOnce(boolean attrbuteSetOnce){
		this.attributeSetOnce = attrbuteSetOnce;
	}
	
	
	public boolean isAttributeSetOnce(){
		return this.attributeSetOnce;
	}
	
	/**
	 * Returns the first button whose href has query parameter key equal to value, ignoring case,
	 * or null if none matches. For example, href page?tab=Home matches key tab with value home.
	 */
	public static TabButton findCorrespondingBtnByKey(List<TabButton> list, String key, String value) {
		TabButton tabButton = null;
		for (int i = 0; i < list.size(); i++) {
			TabButton button = list.get(i);
			TabButtonStyleSheet style = button.mStyle;
			String href = style.mHref;
			String mTarget = style.mTarget;
			if (href != null && href.length() > 0) {
				Map<String, String> map = UrlParser.urlParams(href);
				if (map.containsKey(key) && map.get(key).equalsIgnoreCase(value)) {
					return tabButton = list.get(i);
				}
			}
		}
		return tabButton;
	}
}
