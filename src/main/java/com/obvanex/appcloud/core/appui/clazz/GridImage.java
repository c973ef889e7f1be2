/*
 * Grid of images described by a style sheet and filled through GridImageAdapter, with cell width
 * worked out from screen width and column count. A tap either forwards a javascript call carrying
 * the tapped position to the activity's schema processor, or opens AppcloudActivity again in
 * single-picture mode. The constructor needs an AppcloudActivity context, attaches the click
 * listener and adapter, and then runs initGridStyle, which configures that adapter, so the adapter
 * must exist first.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.style.GalleryManagerStyleSheet;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

public class GridImage extends GridView{
	
	public GalleryManagerStyleSheet mStyle;
	private GridImageAdapter mGridAdapter;
	
	private AppcloudActivity mActivity;
	
	private static final String TAG = "GridImage";
	
	
	public GridImage(Context context, GalleryManagerStyleSheet style) {
		super(context);
		
		mStyle = style;
		// Any other Context type throws ClassCastException here.
		mActivity = (AppcloudActivity)context;
		addListener();
		mGridAdapter = new GridImageAdapter(mActivity);
		this.setAdapter(mGridAdapter);
		initGridStyle();
	}

	private void addListener() {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setSelection(position);
				mGridAdapter.notifyDataSetChanged();
				// The tag is the JSON entity that GridImageAdapter.getView stores on each cell.
				JSONObject entity = (JSONObject)view.getTag();
				if (entity != null) {
					String href = JSONUtil.getJSONString(entity, "href", null);
					String target = JSONUtil.getJSONString(entity, "target", null);
					if (href != null && href.length() > 0) {
						Log.i(TAG, "href:" + href);
						//判断command函数是否带有参数
						int start = href.indexOf("(");
						String funName = null;
						if (start <= 0) {
							funName = href;
						}else{
							funName = href.substring(0, start);
						}
						mActivity.mSchemaProcesser.dealWithCommand("javascript:"+funName+"(" + position + ")", target);
					}else {
						startViewSinglePicActivity(position);
					}
				}
			}

		});
	}
	
	/**
	 * Uses the current web view's URL, falling back to getCurUrl when getUrl is null. It appends
	 * the single-picture flag and passes the tapped index.
	 */
	public void startViewSinglePicActivity(int index) {
		Intent intent = new Intent();
		intent.setClass(mActivity, AppcloudActivity.class);
		String url = mActivity.mLayout.mBrowserDiv.mCurrentPtrWebView.getRefreshableView().getUrl();
		if (url == null) {
			url = mActivity.mLayout.mBrowserDiv.mCurrentPtrWebView.getRefreshableView().getCurUrl();
		}
		intent.putExtra(GlobalConst.INTENT_ACTION_SINGLEPIC, true);
		intent.putExtra(GlobalConst.INTENT_ACTION_URL, url + GlobalConst.SINGLE_PIC_FLAG);
		intent.putExtra(GlobalConst.INTENT_PIC_INDEX, index);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	private void initGridStyle() {
		setVisibility(mStyle.mVisible ? View.VISIBLE : View.GONE);
		setBackgroundDrawable(null);// 默认没有
		setNumColumns(mStyle.mColumn);
		/**
		 * 设置分割线高度
		 */
		setVerticalSpacing(GraphicsUtil.getDimension(10));
		/**
		 * 设置gridview间隔
		 */
		setHorizontalSpacing(GraphicsUtil.getDimension(10));
		setDrawSelectorOnTop(true);
		setSelector(R.drawable.shapedrawable_gridviewitem);
		/**
		 * 设置每个item大小
		 */
		if (mStyle.mColumn > 0) {
			// Screen width minus spacing between columns and minus the 20-unit margin on each
			// side, split evenly. For example, width 720, 3 columns, getDimension(10) = 15 and
			// getDimension(20) = 30 gives (720 - 30 - 60) / 3 = 210. The guard avoids dividing by
			// zero; otherwise the adapter keeps its 120 default.
			int width = (GraphicsUtil.SCREEN_WIDTH 
					- (mStyle.mColumn-1) * GraphicsUtil.getDimension(10)
					- GraphicsUtil.getDimension(20)*2)/mStyle.mColumn;
			mGridAdapter.setPictureSize(width, width);
		}
		// Makes the adapter's next getView re-take the parent and restart the first visible-window
		// download.
		mGridAdapter.setFirstInit(true);
		mGridAdapter.setContent(mStyle.mContent);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.bottomMargin = GraphicsUtil.getDimension(20);
		llp.topMargin = GraphicsUtil.getDimension(20);
		llp.leftMargin = GraphicsUtil.getDimension(20);
		llp.rightMargin = GraphicsUtil.getDimension(20);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(llp);
	}
	
	public void stop() {
		if (mGridAdapter != null) {
			mGridAdapter.stopLoading();
		}
	}
}
