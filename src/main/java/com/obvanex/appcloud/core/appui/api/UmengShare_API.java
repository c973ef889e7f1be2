/*
 * Bridges a web page's share request to the Umeng social SDK. setContent parses a JSON config into
 * fields, then obtains the share image from the cache or by an async download and opens a
 * share-board activity for a result. When that result comes back with the share-board request
 * code, onActivityResult stores the chosen index, initView loads message, image and SSO handlers
 * into the static controller, and showShare maps the index to a platform and posts, reporting 1 or
 * 0 to a JS callback. The "more" choice opens a local share dialog instead. setContent must run
 * before the board result arrives, since the later steps read the fields it fills.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.UmengShareBoardCustomActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengShare_API extends Base_API{
	public static final String TAG = "ShareWX_API";
	public static final String INTERFACE_NAME = "uMengShare";
	public SocializeConfig mConfig;
	private String mShareMessage = "" ;
	private String mShareTitle = "";
	private String mContentUrl="";
	Bitmap mShareBitmap=null;
	public String mWX_appID = "";
	public String mImageUrl = "";
	private String mCallbackJsFun;
	private int mChoice =-1;
	public  static final String DESCRIPTOR = "com.umeng.share";
	 /**
	  * Static, so every instance shares one controller and its config; settings made by initView
	  * carry over to later shares.
	  */
	 public final static UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
	
	/**
	 * These values must match the "choice" int returned by the share board: showShare maps 0 to 5
	 * to platforms and 6 to local sharing, and any other value, including the default -1, shares
	 * nothing.
	 */
	public static final int CHOICE_SHARE_WEIXIN=0;
	public static final int CHOICE_SHARE_FRIENDS=1;
	public static final int CHOICE_SHARE_QQZONE=2;
	public static final int CHOICE_SHARE_SINAWEIBO=3;
	public static final int CHOICE_SHARE_TXWEIBO=4;
	public static final int CHOICE_SHARE_RENREN=5;
	public static final int CHOICE_SHARE_MORE=6;
	public UmengShare_API(AppcloudActivity context){
		super(context);
		
	}
	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	if(ssoHandler != null){
	   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	// data is null when the board closes without a pick, so nothing is shared.
	if(requestCode==GlobalConst.ACTIVITY_REQUEST_CODE_SHARE_BOARD && data !=null){
		mChoice=data.getIntExtra("choice", -1);
		initView();
		showShare();
	}
	}
	
	
	/**
	 * Reads "message", "title", "url", "wx_appid", "img_url" and "callback_fun", each defaulting
	 * to an empty string. A null or empty argument does nothing, and a parse error is logged
	 * without opening the board.
	 */
	public void setContent(String configjson){
		if(GlobalConst.DEBUG){
			Toast.makeText(mActivity, "share()", Toast.LENGTH_SHORT).show();
		}
		if(configjson!=null && configjson.length()>0){
			try {
				JSONObject jsonObject = new JSONObject(configjson);
				mShareMessage=JSONUtil.getJSONString(jsonObject, "message", "");
				mShareTitle=JSONUtil.getJSONString(jsonObject, "title", "");
				mContentUrl=JSONUtil.getJSONString(jsonObject, "url", "");
				mWX_appID=JSONUtil.getJSONString(jsonObject, "wx_appid", "");
				mImageUrl=JSONUtil.getJSONString(jsonObject, "img_url", "");
				mCallbackJsFun=JSONUtil.getJSONString(jsonObject, "callback_fun", "");
				// Both branches end in getChoice; the image branch may first wait for a download.
				if(mImageUrl!=null && !mImageUrl.equals("")){
					getShareImg();
				}else{
					mShareBitmap=null;
					getChoice();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Opens the board with the WeChat app id as the "weixin_id" extra; the pick returns through
	 * onActivityResult under ACTIVITY_REQUEST_CODE_SHARE_BOARD.
	 */
	private void getChoice(){
		Intent intent = new Intent();
		intent.setClass(mActivity, UmengShareBoardCustomActivity.class);
		intent.putExtra("weixin_id", mWX_appID);
		mActivity.startActivityForResult(intent, GlobalConst.ACTIVITY_REQUEST_CODE_SHARE_BOARD);
		mActivity.overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.umeng_socialize_slide_out_from_bottom);
	}
	
	public void initView() {
		mController.setShareContent(mShareMessage);
		// The image is set on every call, null when no bitmap was loaded, rather than only when
		// one exists.
		mController.setShareImage(mShareBitmap!=null ? new UMImage(mActivity, mShareBitmap) : null);
		
		mConfig = mController.getConfig();

		mConfig.setSsoHandler(new QZoneSsoHandler(mActivity));

		mConfig.setSsoHandler(new TencentWBSsoHandler());
		// WeChat and its circle are registered only for a non-empty app id, with mContentUrl as
		// the link.
		if(mWX_appID!=null && !mWX_appID.equals("")){
			mController.getConfig().supportWXPlatform(mActivity, mWX_appID, mContentUrl);
			mController.getConfig().supportWXCirclePlatform(mActivity, mWX_appID, mContentUrl);
		}
	}
	
	   /**
	     * 添加自定义的平台
	     */
	    public void addCustomShare(SocializeConfig config) {                
	        // The click listener sends this entry to showLocalShare instead of a remote post.
	        CustomPlatform cp = new CustomPlatform(SHARE_MEDIA.NULL.toString(), "更多",R.drawable.share_more);
	        cp.mClickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				
				@Override
				public void onClick(CustomPlatform arg0, SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {
					//执行本地
					showLocalShare();
				}
			};
	        config.addCustomPlatform(cp);
	    }
	    public void showLocalShare(){
	    	 Uri uri = null;
	    	 // Copies the cached image to the same name plus ".jpg", e.g. cache file "abc" becomes
	    	 // "abc.jpg", and reuses that copy on later calls. A failed copy deletes the partial
	    	 // file so no URI is built.
	    	 String filename=ImageCache.getInstance(mActivity).getImageFileName(mImageUrl);
	    	 if(filename!=null){
	    		 File new_file=new File(filename+".jpg");
	    		 if(!new_file.exists()){
	    			 File old_file=new File(filename);
	    			 try {
						FileUtils.copy(old_file,new_file);
					} catch (IOException e) {
						e.printStackTrace();
						new_file.delete();
					}
	    		 }
	    		 try{
					 // Any error leaves uri null, which falls back to a text-only dialog below.
					 if(new_file.exists()) uri=Uri.fromFile(new_file); 
	    		 }catch(Exception e){
	    			 
	    		 }
	    	 }
	    	 if(uri!=null){
	    		 mActivity.mInterfaceList.util_API.showShareDialog(mShareTitle,mShareMessage,uri.toString());
	    	 }else{
	    		 mActivity.mInterfaceList.util_API.showShareDialog(mShareTitle,mShareMessage);
	    	 }
	    }
	    private void showShare() {
	    	SHARE_MEDIA outMedia=null;
	    	switch(mChoice){
	            case CHOICE_SHARE_WEIXIN:
	            	outMedia = SHARE_MEDIA.WEIXIN;
	            	break;
	            case CHOICE_SHARE_FRIENDS:
	            	outMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
	            	break;
	            case CHOICE_SHARE_QQZONE:
	            	outMedia = SHARE_MEDIA.QZONE;
	            	break;
	            case CHOICE_SHARE_SINAWEIBO:
	            	outMedia = SHARE_MEDIA.SINA;
	            	break;
	            case CHOICE_SHARE_TXWEIBO:
	            	outMedia = SHARE_MEDIA.TENCENT;
	            	break;
	            case CHOICE_SHARE_RENREN:
	            	outMedia = SHARE_MEDIA.RENREN;
	            	break;
	            case CHOICE_SHARE_MORE:
	            	showLocalShare();
	            	return;
            }
	    	if(outMedia==null){
	    		return;
	    	}
	    	
	    	// WeChat choices need a non-empty app id; other platforms always post. Example: choice
	    	// 0 with an empty "wx_appid" posts nothing and never calls the JS callback.
	    	if((mWX_appID!=null&&mWX_appID.length()!=0) || (outMedia!=SHARE_MEDIA.WEIXIN && outMedia!=SHARE_MEDIA.WEIXIN_CIRCLE)){
	    		mController.postShare(mActivity, outMedia, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// The page function is called as fn(1) when eCode is 200 and fn(0) otherwise.
				int state=0;
				if(mCallbackJsFun!=null){
					if(eCode==200){
						state=1;
					}
					mBrowserDiv.loadJs(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT + mCallbackJsFun +"("+state+")");
				}
				
			}
		
		});
	    	}
	    }
	    private void getShareImg(){
	    	 // Tries the cache first; on a miss a loading bar stays up during the 315 by 315
	    	 // download. Both outcomes hide it and open the board, so a failed download still
	    	 // allows a text share, and a fetched bitmap is cached and saved for the next call.
	    	 mShareBitmap = ImageCache.getInstance(mActivity).getBitmap(mImageUrl);
	    	 if(mShareBitmap==null){
	    		 mActivity.mInterfaceList.loadingBar_API.showLoadingBar();
	    		 AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mActivity , mImageUrl, (mShareBitmap==null), 315, 315, true, new AsyncNetTask.OnCompleteCallback() {
	    			 
	    				@Override
	    				public void onComplete(Object result,Object target) {
	    					mActivity.mInterfaceList.loadingBar_API.hideLoadingBar();
	    					if(result==null){
	    						mShareBitmap=null;
	    						getChoice();
	    					}else{
	    						mShareBitmap = (Bitmap)result;
	    						ImageCache.getInstance(mActivity).putAndSaveBitmap(mImageUrl, mShareBitmap);
	    						getChoice();
	    					}
	    					
	    				}
	    			});
	    		 asyncImgLoad.execute(mImageUrl);
	    	 }else{
	    		 getChoice();
	    	 }
	    }

	public void openUserCenter(){
		
		mController.openUserCenter(mActivity, 16);
	}  
		public void test(){
			openUserCenter();
		}
	
}
