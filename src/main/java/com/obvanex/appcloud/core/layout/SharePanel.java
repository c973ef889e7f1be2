/*
 * Builds a horizontally paged share toolbar. setContent turns a JSON array into TabButtons laid
 * out in TableRows inside a HorizontalScrollView, with each row spanning pages times the screen
 * width. A radio-button indicator shows the current page. Touches on the scroll view feed a
 * GestureDetector: drags follow the finger, and a fling or release snaps to a whole page. Row and
 * column limits come from the style in setAttribute and take effect at the next setContent.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.core.listeners.TabButtonListener;
import com.obvanex.appcloud.util.ActionStatistics;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePanel extends ToolbarPanel implements GestureDetector.OnGestureListener {
	/**
	 * Indicator button ids are this base plus the page index, so page 2 has id 102.
	 */
	private final int mIndicatorId=100;
	public static String TAG = "share";
	private TableLayout mContainer;
	private LinearLayout mLayout;

	private RadioGroup mIndicator;
	private HorizontalScrollView mScroll;

	private int mColumn ,mRow;
	private int mColumnWidth;

	private GestureDetector mGestureDetector;
	private int mCurrentPage;
	private int mPages;

	/**
	 * Set by onFling so the ACTION_UP handling in the touch listener skips its own snapping.
	 */
	private boolean mIsFillinged;
    private List<TabButton> buttons=new ArrayList<TabButton>();
	public static TabButton previewButton=null;
	public SharePanel(AppcloudActivity context) {
		super(context);
		init();
	}

	public void init() {
		mLayout = new LinearLayout(mCtx);
		mLayout.setId(R.id.share);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(llLp);
		
		mScroll = new HorizontalScrollView(mCtx);
		mScroll.setId(R.id.share_container);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mScroll.setLayoutParams(flp);

		TableLayout.LayoutParams tblp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);


		tblp.gravity = Gravity.CENTER_VERTICAL;
		mContainer = new TableLayout(mCtx);
		mContainer.setId(R.id.share_main);
		
		mIndicator = new RadioGroup(mCtx);
		mIndicator.setId(R.id.indicator);
		mIndicator.setOrientation(RadioGroup.HORIZONTAL);
		RadioGroup.LayoutParams rgLp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		mIndicator.setLayoutParams(rgLp);
		
		
		mScroll.addView(mContainer, tblp);
		
		mLayout.addView(mScroll);
		mLayout.addView(mIndicator);
		setRootView(mLayout);

		mColumn = 5;
		mRow = 1;
		mGestureDetector = new GestureDetector(this);
		mCurrentPage = 0;
		mPages = 0;
		addScrollListener();
		mIsFillinged = false;

	  
	   // Toggles selection only on buttons whose view id matches the clicked one; all other
	   // buttons keep their state. addRow attaches this listener, so init must run before
	   // setContent.
	   mTabListener=new TabButtonListener() {
			        @Override
					 public void onTabSelectionChanged(int viewId) {
			        for(TabButton btn:buttons){
			        	if(!btn.getIsSelect()&&viewId==btn.mStyle.mViewId){
			        		btn.setIsSelect(true);
			        		
			        	}else if(btn.getIsSelect()&&viewId==btn.mStyle.mViewId){
			        		btn.setIsSelect(false);
		        
			        	}
			        }
		}

	};
	}
	public TabButtonListener mTabListener;
	@Override
	public void setContent(JSONArray jsonArray) {
		// A null or empty array leaves the current buttons and pages unchanged.
		if (jsonArray != null && jsonArray.length()!=0) {
			buttons.clear();
			mCurrentPage = 0;
			mPages = 0;
			mContainer.removeAllViews();

			int column = mColumn;
			// Fewer items than columns puts all items in one row, so column stays at least 1 and
			// the divisions below are defined.
			if(mColumn > jsonArray.length()){//!如果并不足一列,设为全部列放入一行
				column = jsonArray.length();
			}
			
			// Example: 12 items, 5 columns, 1 row gives row 12/5 = 2, which is clamped to 1.
			int row = jsonArray.length() / column;

			if(row >= mRow){//!限定动态计算后的宽与高行数不得大于限定的运行显示数
				row = mRow;
			}
			mColumnWidth = GraphicsUtil.SCREEN_WIDTH/column;
			int fullScreens = jsonArray.length() / (row * column);
			
			int surpluses = jsonArray.length()%(row * column);
			// Ceiling division: (12 + 5 - 1) / 5 = 3 pages. Of the 12 items, fullScreens 2 and
			// surpluses 2.
			mPages = (jsonArray.length() + (row*column) - 1)/ (row*column);
			//!设置滑动页码按钮与指示
			initIndicator(mPages);

			int mNum=0;
			
			for (int index = 0;index < row ;index++) {
				// Each row gets its share of the full pages plus up to one extra column from the
				// remainder. With 12 items the single row takes 2*5 + 2 = 12, and surpluses
				// becomes 0.
				int columnCount = fullScreens*column; 
				//!剩余数量足一列时本行加一整列，不足一列则加上剩余数量，之后剩余数量不小于0
				int rest = surpluses - column;
				if (rest >= 0) {
					columnCount += column;
				} else {
					columnCount += surpluses;
				}
			 	surpluses = rest < 0?0:rest;
			 
				addRow(jsonArray, mNum, columnCount);
				mNum+=columnCount;
		    }
		   
			}
		
	}
	
	private void addRow(JSONArray jsonArray,int startNum,int columnCount) {
		if (jsonArray != null) {
			JSONObject obj;
			TableRow.LayoutParams trlp;
			TableLayout.LayoutParams tlp;
			TableRow tr=new TableRow(mCtx);
			TabButton tb ;
	        for(int i=0;i<columnCount;i++){
	        	int m= startNum++;
	        	// A missing or non-object entry ends the method, and the row built so far is not
	        	// added to the table.
	        	if((obj = jsonArray.optJSONObject(m)) == null){
	        		return;
	        	}else{
		 			tb = new TabButton(mCtx);
		 			tb.preRenderTabButton(obj);
					tb.renderTabButton();
					tb.setTabSelectionChangedListener(mTabListener);
					tb.setCanPressWhenSelect(true);
					addbuttonListener(tb);
		 			trlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
					//!居中对齐
					trlp.gravity = Gravity.CENTER;
					// Equal weights spread the buttons evenly across the row's width.
					trlp.weight=1f;
					trlp.topMargin = 0;
					trlp.bottomMargin = 0;
					tr.setGravity(Gravity.CENTER);
					tr.addView(tb,i, trlp);
					buttons.add(tb);
		 			continue;
	        	}
	        }
	        // Each row is as wide as all the pages together, so the horizontal scroll range covers
	        // every page.
	        tlp = new TableLayout.LayoutParams(
					mPages*GraphicsUtil.SCREEN_WIDTH,
					TableLayout.LayoutParams.WRAP_CONTENT);
	        tlp.width = mPages*GraphicsUtil.SCREEN_WIDTH;
	        tlp.gravity = Gravity.CENTER_VERTICAL;
	        mContainer.addView(tr,tlp);
		}
    
	}

	@Override
	public void setAttribute(JSONObject obj) {
		super.setAttribute(obj);
		if(obj != null){
			setLayout(obj);
			// Takes the row and column limits from the style after super.setAttribute has run.
			mRow = mStyle.mRow;
			mColumn = mStyle.mColumn;
		}

	}
	public void setLayout(JSONObject obj) {
		if (!obj.isNull("layout")) {
			mPosition = JSONUtil.getJSONInt(obj, "layout",
					mPosition);
		}
		// The position read from "layout" is then replaced: 2 when the gallery shows a single
		// picture, otherwise 1.
		if (mCtx.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
			mPosition = 2;
		} else {
			mPosition = 1;
		}

		if (mPosition == 2) {
			// Posted so the rule change runs later on the UI thread. Position 2 aligns the main
			// content's bottom with the bottom bar; position 1 places the content above it.
			mLayout.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mMainContentLayout
							.getLayoutParams();
					llParams.addRule(RelativeLayout.ALIGN_BOTTOM,
							R.id.layout_bottom);
					mMainContentLayout.setLayoutParams(llParams);
				}
			});

		} else if (mPosition == 1) {
			mLayout.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mMainContentLayout
							.getLayoutParams();
					llParams.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
					mMainContentLayout.setLayoutParams(llParams);
				}
			});
		}
	}
	
	private void initIndicator(int count) {
		mIndicator.removeAllViews();
		mIndicator.clearCheck();
		// A single page gets no indicator; with 2 or more pages, the first one is checked.
		if (count >= 2) {
			
			for (int index = 0; index < count; index++) {
				RadioButton radioBtn = new RadioButton(mCtx);
				radioBtn.setId(index +mIndicatorId );
				radioBtn.setButtonDrawable(R.drawable.indicator);
				RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(GraphicsUtil.getDimension(10), GraphicsUtil.getDimension(10));
				mIndicator.addView(radioBtn,rlp);
			}
			mIndicator.check(mIndicatorId);
		}
	}
	
	private void addScrollListener() {
		mScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mIsFillinged = false;
				// The detector runs first, so onFling can set mIsFillinged for this same UP event.
				mGestureDetector.onTouchEvent(event);//!手势采样
				if(event != null){
					switch(event.getAction()){
					case MotionEvent.ACTION_UP:
						//!滑动后的偏移量判断滑动后处于哪一页
						if(!mIsFillinged){
							int xoffset = mScroll.getScrollX();
							// Snaps on half a screen, e.g. width 1080 on page 0 gives xoffset >=
							// 540, which goes to page 1.
							if(xoffset >= mCurrentPage*GraphicsUtil.SCREEN_WIDTH + GraphicsUtil.SCREEN_WIDTH/2){
								scrollToPage(mCurrentPage + 1);
							}else if(xoffset < mCurrentPage*GraphicsUtil.SCREEN_WIDTH - GraphicsUtil.SCREEN_WIDTH/2){
								scrollToPage(mCurrentPage - 1);
							}else{
								scrollToPage(mCurrentPage);
							}
						}
						break;
					}
				}
 
				// Returning true keeps the scroll view from scrolling by itself; movement comes
				// only from onScroll and scrollToPage.
				return true; // consume the touch actions
			}
	    });
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**!
	 * 快速滑动判断滚动一次，之后一页之内跟随滚动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v("footer","xxx-: fling:"+velocityX);
		if(e1 == null) 
			Log.v("footer","xxx-: touch event1 is null:"+velocityX);
		// Velocity beyond 300 pixels per second turns one page; a negative velocity (finger moving
		// left) goes to the next page.
		if(Math.abs(velocityX)>300){
			if(velocityX<0){
				//left fling
				scrollToPage(mCurrentPage + 1);
			}else{
				//right fling
				scrollToPage(mCurrentPage - 1);
			}
		}else{
			scrollToPage(mCurrentPage);
		}
		mIsFillinged = true;
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	/**!
	 * 拖动滑动的偏移量实现跟随滚动
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("footer","xxx-: scroll,distanceX="+distanceX+"--xoffset:"+mScroll.getScrollX());
		// distanceX is the change since the last scroll event, so the content follows the finger.
		mScroll.scrollBy((int)distanceX,0);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**!
	 * 滚动到指定页
	 * @param page 页面index,0开始
	 */
	private void scrollToPage(int page){
		// Out-of-range pages are ignored, which leaves the position and the indicator unchanged at
		// either end.
		if(page >= 0 && page < mPages){//!合理滑动范围 0-共有页数
			mScroll.scrollTo(page*GraphicsUtil.SCREEN_WIDTH, 0);
			mCurrentPage = page; //!修改当前页码，同时设置页码按钮当前页的状态
			mIndicator.check(mCurrentPage+mIndicatorId);
		}
	}

	public void addbuttonListener(final TabButton btn) {
		btn.mOnTabButtonClickListeners
				.add(new OnTabButtonClickListeners.OnTabButtonClickListener() {

					@Override
					public void run() {
						String href = btn.mStyle.mHref;
						String mTarget = btn.mStyle.mTarget;
						// Statistics are recorded only for buttons with a non-empty href.
						if (href != null && href.length() != 0) {
							// 分享统计
							ActionStatistics.doShareStatistics(mCtx, href);
						}

					}
				});
	}
	@Override
	public String getModuleName() {
		return TAG;
    }
	
	
	
}
