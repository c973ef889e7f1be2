/*
 * Builds one gallery view in the activity's middle layout layer from a JSON style: a grid, a
 * picture gallery, or a cover flow with album name and time labels. setAttrAndContent removes any
 * earlier gallery and adds the new one as mCurrent. setLayout then shifts the browser div relative
 * to it once layout is done. A "no content" image shows when the gallery is visible but has no
 * items. Single picture mode, held by Gallery_API, forces the picture gallery at screen size, and
 * the index and info getters read the current selection against mStyle.mContent.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.clazz.CoverFlowGallery;
import com.obvanex.appcloud.core.appui.clazz.GridImage;
import com.obvanex.appcloud.core.appui.clazz.PictureGallery;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.core.style.GalleryManagerStyleSheet;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图库管理器
 */
public class GalleryManager {
  public static final String TAG = "GalleryManager";
	private AppcloudActivity mActivity;
	private Gallery_API mGallery_API;
	public GalleryManagerStyleSheet mStyle;
	/**
	 * 组件可见但没有图片时，提示“暂无图片”
	 */
	private ImageView mTipImageView;
	
	/**
	 * These match mStyle.mStyle from the parsed style; any other value adds no new gallery.
	 */
	private final int STYLE_GRID = 1;
	private final int STYLE_COMMON_GALLERY = 2;
	private final int STYLE_OVERFLOW = 3;
	public GridImage mGridView = null;
	public PictureGallery mPictureGallery = null;
	public CoverFlowGallery mCoverFlowGallery = null;
	/**
	 * The gallery view now shown; setLayout reads its layout params and height.
	 */
	private View mCurrent;
	public static final String MANAGER_NAME = "gallery";
	//浮在最上层
	private final int LAYOUT_OVER_WEB = 1;
	//位于网页上方
	private final int LAYOUT_TOP_WEB = 2;
	
	public GalleryManager(AppcloudActivity context){
		this.mActivity = context;
		this.mGallery_API = context.mInterfaceList.gallery_API;
		this.mStyle = new GalleryManagerStyleSheet(context);
	}
	
	/**
	 * Bad JSON leaves obj null, and setAttrAndContent then changes nothing.
	 */
	public void setStyle(String jsonString){
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setAttrAndContent(jsObj);
	}
	
	public void setAttrAndContent(JSONObject obj){
		if(obj!=null){
			mStyle.setJsonStyle(obj);
			
			// This class only ever sets the flag true, so once Gallery_API holds it, single
			// picture mode applies to every later style here.
			if(mStyle.mSingPic) mGallery_API.setViewSinglePicFlag(true);
			//优先处理单图等需求
			if( mGallery_API.isViewSinglePicFlag() ){
				mStyle.mStyle = STYLE_COMMON_GALLERY;
				mStyle.mImageWidth = GraphicsUtil.SCREEN_WIDTH;
				mStyle.mImageHeight = GraphicsUtil.DISPLAY_HEIGHT;
			}
			            
            // Every case clears first so only one gallery exists at a time; an unknown style
            // leaves the old gallery and mCurrent in place, though setLayout still runs.
            switch (mStyle.mStyle) {
            case STYLE_GRID:
                clearAllGallery();
                mGridView = new GridImage(mActivity, mStyle);
                mCurrent = mGridView;
                mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, 0, mCurrent);
                break;
            case STYLE_COMMON_GALLERY:
            	// 单图
				if( mGallery_API.isViewSinglePicFlag() ){
					//优先使用指定的图片索引
					mStyle.mSelection = mGallery_API.getViewPicIndex();
					// An explicit index wins; a negative one means search by cid. For example,
					// index -1, cid 42 and items with cids "7" and "42" select 1.
					if(mStyle.mSelection<0){
						//否则，比对cid
						int cid = mGallery_API.getViewPicCid();
						for(int i=0;i<mStyle.mContent.length();i++){
		                	// Items without infos or cid count as "0"; a non-numeric cid makes
		                	// Integer.valueOf throw.
		                	String cidString = JSONUtil.getJSONString(JSONUtil.getJSonObject(JSONUtil.getJSONObject(mStyle.mContent, i), "infos"), "cid","0");
	                    	int cidTemp = Integer.valueOf(cidString).intValue();
	                    	if( cidTemp == cid){
	                        	mStyle.mSelection = i;//查找到这个图的index
								break;
	                    	}
	                	}
					}
					//cid找不到对应的图片时，默认显示第一张
					if(mStyle.mSelection<0){
						mStyle.mSelection = 0;
					}
				}
				
                clearAllGallery(); 
				mPictureGallery = new PictureGallery(mActivity, mStyle);
				mPictureGallery.setBackgroundDrawable(null);
                mCurrent = mPictureGallery;
                mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, 0, mCurrent);
                // The page indicator, if any, goes into the cover layout at full size and is kept
                // in indicatorLayout so clearAllGallery can remove it.
                indicatorLayout = mPictureGallery.showGalleryViewPage();
                if (indicatorLayout != null) {
                  Log.i(TAG, "add indicator layout");
                  mActivity.mLayout.mCoverLayout.addView(indicatorLayout, 
                      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                }
                break;
            case STYLE_OVERFLOW:
            	clearAllGallery();
                mCoverFlowGallery = new CoverFlowGallery(mActivity, mStyle);
                mCurrent = mCoverFlowGallery;
                mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, 0, mCurrent);
                mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, -1, mCoverFlowGallery.mAlbumName);
                mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, -1, mCoverFlowGallery.mAlbumTime);
                break;
            default:
				break;
            }
            // Runs after the new view is added, since the posted code reads that view's layout.
            setLayout();
            
            //判断有无图片，没有则显示“暂无图片”
            if(mStyle.mVisible && (mStyle.mContent==null || mStyle.mContent.length()==0) ){
            	showNoContentTip();//需要显示暂无图片的背景
            } else {
            	removeNoContentTip();
            }
		}
	}
	
	private void showNoContentTip() {
		// Built at most once while shown; removal nulls it, so a later show builds a new one.
		if( mTipImageView == null ) {
			mTipImageView = new ImageView(mActivity);
			mTipImageView.setBackgroundResource(R.drawable.no_content);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, 0, mTipImageView, layoutParams);
		}
	}

	public void removeNoContentTip() {
		if( mTipImageView != null ) {
            mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mTipImageView);
            mTipImageView = null;
		}
	}
    
	public void clearAllGallery(){
		if(mGridView != null){
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mGridView);
			mGridView = null;
		}
		if (indicatorLayout != null) {
      Log.i(TAG, "remove");
      mActivity.mLayout.mCoverLayout.removeView(indicatorLayout);
      indicatorLayout = null;
    }
		// clear runs on the picture gallery before it is detached from the layout.
		if(mPictureGallery != null){
			mPictureGallery.clear();
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mPictureGallery);
			mPictureGallery = null;
		}
		if(mCoverFlowGallery != null){
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mCoverFlowGallery);
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mCoverFlowGallery.mAlbumName);
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mCoverFlowGallery.mAlbumTime);
			mCoverFlowGallery = null;
		}
	}
	
	private void setLayout(){
		if(mCurrent != null){
			// Posted so it runs after the gallery is laid out and has its margin and height.
			if( mStyle.mLayout == LAYOUT_OVER_WEB){
				//等组件布局完成后再调整webview位置，所以异步执行
				mCurrent.post(new Runnable() {					
					@Override
					public void run() {
						if( mActivity.mBrowserDiv != null ){
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mActivity.mBrowserDiv.getLayoutParams();
							// Over the web: the browser starts at the gallery's top, so the
							// gallery covers its upper part.
							layoutParams.topMargin = ((RelativeLayout.LayoutParams)mCurrent.getLayoutParams()).topMargin;
							mActivity.mBrowserDiv.setLayoutParams(layoutParams);
							Log.i(TAG, "in LocGallery1,over, set webview topMargin:"+ layoutParams.topMargin);
						}
					}
				});
			} else if(mStyle.mLayout == LAYOUT_TOP_WEB) {
				mCurrent.post(new Runnable() {					
					@Override
					public void run() {
						if( mActivity.mBrowserDiv != null ){
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mActivity.mBrowserDiv.getLayoutParams();
							int galleryHeightAddTopIn =  (mStyle.mVisible ? mCurrent.getHeight() : 0);
							// Above the web: margin plus height when visible, so margin 50 and
							// height 300 give 350; an invisible gallery adds 0.
							layoutParams.topMargin = ((RelativeLayout.LayoutParams)mCurrent.getLayoutParams()).topMargin + galleryHeightAddTopIn ;
							mActivity.mBrowserDiv.setLayoutParams(layoutParams);
							Log.i(TAG, "in LocGallery2, top, set webview topMargin:"+ layoutParams.topMargin);
						}
					}
				});
			}
		}
	}
	
	private LinearLayout indicatorLayout = null;
	
	public void preview(){
		if( mStyle.mStyle == STYLE_COMMON_GALLERY && mPictureGallery!=null){
			mPictureGallery.preview();
		}
	}
	
	public int getViewIndex(){
		int curIndex = 0;
		// Grid mode always reports 0, and a style with no matching view also gives 0.
		if( mStyle.mStyle == STYLE_GRID ){
			//do nothing
		} else if( mStyle.mStyle == STYLE_COMMON_GALLERY && mPictureGallery!=null){
			curIndex = mPictureGallery.getRealSelectedItemPosition();//获取新的view index
		} else if( mStyle.mStyle == STYLE_OVERFLOW && mCoverFlowGallery!=null){
			curIndex = mCoverFlowGallery.getSelectedItemPosition();
		}
		
		return curIndex;
	}
	
	/**
	 * Returns the "infos" object of the current item, or null when lookup fails, since any
	 * exception is swallowed.
	 */
	public JSONObject getCurPictureInfo(){
		JSONObject infos = null;
		int curIndex = getViewIndex();
		if(curIndex>=0){
			try {
				infos = JSONUtil.getJSONObject(mStyle.mContent, curIndex);
				infos = JSONUtil.getJSonObject(infos, "infos");
			} catch (Exception e) {
				// do nothing
			}
		}
		return infos;
	}
	
	/**
	 * Same lookup as getCurPictureInfo but returns the whole item.
	 */
	public JSONObject getCurPicture(){
		JSONObject infos = null;
		int curIndex = getViewIndex();
		if(curIndex>=0){
			try {
				infos = JSONUtil.getJSONObject(mStyle.mContent, curIndex);
			} catch (Exception e) {
				// do nothing
			}
		}
		return infos;
	}
		
	/**
	 * Stops each gallery still held, without removing it from the layout.
	 */
	public void onDestroy(AppcloudActivity activity){
		if( mPictureGallery!=null ) mPictureGallery.stop();
		if( mGridView!=null ) mGridView.stop();
		if( mCoverFlowGallery!=null ) mCoverFlowGallery.stop();
	}
	
	public String getModuleName() {
		return MANAGER_NAME;
	}
	
	public void startViewSinglePicActivity(int index){
	    // Acts only when a grid exists; otherwise nothing happens.
	    if(mGridView != null)
	    mGridView.startViewSinglePicActivity(index);
	}
}
