/*
 * Sets the activity layout's background from a JSON string holding a hex "mask" colour and a
 * "bgimage" URL. A cached bitmap is shown at once; otherwise the colour is shown while the image
 * is fetched in the background. The view's tag holds the last requested URL, so only the matching
 * download is applied.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBackground {
	public static String TAG="background";
	private AppcloudActivity mActivity;
	/**
	 * -2 means no colour is set, and useColorBg then does nothing.
	 */
	private int mMask = -2;
	

	private String mBgUrl = null;
	private View mBgImageView;//背景视图

	public AppBackground(AppcloudActivity context) {
		init(context);
	}
	
	public void set(String jsonString){
		/*
		 * {"mask":"#7f62ab", "bgimage":"http://"}
		 */
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsObj!=null){
			parseJsonStyle(jsObj);
			setBackground();
		}
	}
	
	private void parseJsonStyle(JSONObject jsObj){
		String maskString = JSONUtil.getJSONString(jsObj, "mask", null);
		// Missing, empty or "-2" all mean no colour; any other text is parsed as hex.
		if (maskString == null || maskString.length() == 0 || maskString.equals("-2")){
			mMask = -2;
		}
		else{
			mMask = GlobalConst.parseHexStr(maskString);
		}
		
		mBgUrl = JSONUtil.getJSONString(jsObj, "bgimage", null);
	}
	
	private void setBackground() {
		// Cleared first, so with neither a URL nor a colour the view ends with no background.
		mBgImageView.setBackgroundDrawable(null);
		//
		if( mBgUrl!=null && mBgUrl.length() > 0 ) {
			// 背景图片URL路径
			mBgImageView.setTag(mBgUrl);
			
			Bitmap pic = ImageCache.getInstance(mActivity).getBitmap(mBgUrl) ;
			
			// 如果网络图片不可用时,先使用颜色底色.
			if (pic == null)
				useColorBg() ;
			else
				mBgImageView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), pic));
			
			// 异步加载最新背景图片
			if (pic == null )
			{
				AsyncImgLoad mAsyncImgLoad = new AsyncImgLoad(mActivity, mBgUrl, false, (pic == null) , new AsyncNetTask.OnCompleteCallback() {							
							@Override
							public void onComplete(Object r, Object param2) {
								String tagurl = (String)mBgImageView.getTag();
								String req = (String)param2;
								
								// A result for an older URL is dropped because a later call
								// changed the tag, so a slow download cannot overwrite a newer
								// background.
								if (tagurl == null || tagurl.length() == 0) return;
								if (req.equalsIgnoreCase(tagurl) && r != null){
									Bitmap srcBmp = (Bitmap)r;
									mBgImageView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), srcBmp));
								} 
							}
				});
				mAsyncImgLoad.execute(mBgUrl);
			}
		} else if (mMask!=-2){
			useColorBg();
		}
	}
	
	/**
	 * 使用背景颜色
	 */
	protected void useColorBg() {
		if (mMask!=-2){
			ColorDrawable maskBmp = new ColorDrawable(mMask);
			mBgImageView.setBackgroundDrawable(maskBmp);
		}
	}
	
	private String getKeyByColor (int color) {
		String retString = Integer.toHexString(color);
		return retString ;
	}
	
	public void init(AppcloudActivity ctx){
		mActivity = ctx;
		// The background is drawn on the activity layout's mLayout view, so init must run before
		// set.
		mBgImageView = mActivity.mLayout.mLayout;
	}

	public String getModuleName() {
		return TAG;
	}
}
