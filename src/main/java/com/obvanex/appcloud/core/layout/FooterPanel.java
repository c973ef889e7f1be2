/*
 * Builds a footer tab bar from a JSON array. The buttons sit in a table inside a horizontal
 * scroller that pages one screen width at a time, with a dot indicator below it. setAttribute
 * supplies the row, column and position settings that setContent uses when it lays out the
 * buttons. Touches pass through a GestureDetector whose callbacks drag the content and switch
 * pages, and mIsFillinged tells the touch listener whether a fling already chose the page. The
 * selection is shared through footerPanelAPI.mCurSelectViewId.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.obvanex.appcloud.core.layout.control.WebviewCacheNotify;
import com.obvanex.appcloud.core.listeners.TabButtonListener;
import com.obvanex.appcloud.core.style.TabButtonStyleSheet;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.UrlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FooterPanel extends ToolbarPanel implements GestureDetector.OnGestureListener{
	
	public static final String TAG = "footer";
	private final int mIndicatorId = 100;
	
	private LinearLayout mLayout;
	private HorizontalScrollView mScrollerX;
	private TableLayout mContainer;
	private GestureDetector mGestureDetector;
	
	
	private RadioGroup mIndicator;

	private int mRow;
	private int mColumn;
	
	private int mCurrentPage;
	private int mPages;
	
	/**
	 * Set by onFling and cleared at the start of every touch event, so it only reports a fling
	 * from the current event.
	 */
	private boolean mIsFillinged;
	private int mPosition = 0;
	
	private List<TabButton> buttons = new ArrayList<TabButton>();
	public TabButtonListener mTabChangedListener;
	public int mLastSelectViewId=-1;
	
	
	public FooterPanel(AppcloudActivity ctx) {
		super(ctx);
		init(ctx);
	}

	@Override
	public String getModuleName() {
		return TAG;
	}
	
	public void init( AppcloudActivity ctx) {

		mLayout = new LinearLayout(mCtx);
		mLayout.setId(R.id.bottom);
		mLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		LinearLayout.LayoutParams dockLp = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(dockLp);
		
		mScrollerX = new HorizontalScrollView(mCtx);
		mScrollerX.setId(R.id.footer_container);
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mScrollerX.setLayoutParams(flp);

		FrameLayout.LayoutParams tblp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		mContainer = new TableLayout(mCtx);
		mContainer.setId(R.id.footer_main);

		mIndicator = new RadioGroup(mCtx);
		mIndicator.setId(R.id.indicator);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		RadioGroup.LayoutParams rgLp = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mIndicator.setLayoutParams(rgLp);
		
		mScrollerX.addView(mContainer, tblp);
		mLayout.addView(mScrollerX);
		mLayout.addView(mIndicator);
		setRootView(mLayout);

		// Stretched columns, together with weight 1 per button in addRow, spread the buttons
		// evenly across the row width.
		mContainer.setStretchAllColumns(true);
		mColumn = 5;
		mRow=1;
		
		mGestureDetector = new GestureDetector(this);
		mCurrentPage = 0;
		mPages=0;
		mScrollerX.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Cleared first so that a fling from an earlier gesture cannot suppress snapping;
				// the detector sets it again if this event completes a fling.
				mIsFillinged = false;
				mGestureDetector.onTouchEvent(event);
				// Every event is consumed, so the scroller never scrolls by itself and movement
				// comes only from onScroll and scrollToPage.
				if(event == null || event.getAction() != MotionEvent.ACTION_UP){
					return true;
				}
				// without a fling, snap to the page the scroll offset is nearest to
				if(!mIsFillinged){
					int leftOffset = mScrollerX.getScrollX();
					// Example with SCREEN_WIDTH 480 on page 0: an offset of 240 or more snaps to
					// page 1, and less stays on page 0.
					if(leftOffset >= mCurrentPage * GraphicsUtil.SCREEN_WIDTH + GraphicsUtil.SCREEN_WIDTH/2){
						scrollToPage(mCurrentPage+1);
					}else if(leftOffset < mCurrentPage * GraphicsUtil.SCREEN_WIDTH - GraphicsUtil.SCREEN_WIDTH/2){
						scrollToPage(mCurrentPage-1);
					}else{
						scrollToPage(mCurrentPage);
					}
				}
				return true;
			}
		});
		mIsFillinged = false;
		
		initListeners();
	}
	private void initListeners(){
		mTabChangedListener = new TabButtonListener() {
			
			@Override
			public void onTabSelectionChanged(int viewId) {
				// Choosing the view that is already stored as current does nothing, so its
				// lose-focus callback does not run again.
				if(mCtx.mInterfaceList.footerPanelAPI.mCurSelectViewId >=0  && mCtx.mInterfaceList.footerPanelAPI.mCurSelectViewId == viewId){
					return;
				}
				mLastSelectViewId = -1;
				// In one pass each selected button is cleared and remembered, and the requested
				// button is selected and stored as current. The cleared button's
				// mOnLoseFocusCallback is then run as JavaScript in the browser.
				for(TabButton btn:buttons){
					if(btn.getIsSelect()){
						btn.setIsSelect(false);
						mLastSelectViewId = btn.mStyle.mViewId;
					}
					if(!btn.getIsSelect() && viewId == btn.mStyle.mViewId ){
						mCtx.mInterfaceList.footerPanelAPI.mCurSelectViewId = viewId;
						btn.setIsSelect(true);
					}
					if(mLastSelectViewId == btn.mStyle.mViewId) {
						String href = btn.mStyle.mOnLoseFocusCallback;
						if(href!=null){
							mCtx.mBrowserDiv.loadJs(href);
						}
						
					}
				}
			}
		};
		ToolbarPanel.OnTabChangedByUrlListener onTabChangedByUrlListener=new ToolbarPanel.OnTabChangedByUrlListener() {
			
			@Override
			public void tabChangedByUrl(String url, String key) {
				String url_value=null;
				// The URL's query value for the key picks the button. A missing key, no match or
				// an already selected button leaves the selection unchanged.
				Map<String, String> map = UrlParser.urlParams(url);
				if(map.containsKey(key)){
					url_value = map.get(key);
				}
				if(url_value != null && mTabChangedListener != null){
					TabButton button = findCorrespondingBtnByKey(buttons,key,url_value);
					if(button != null && !button.getIsSelect()){
						mTabChangedListener.onTabSelectionChanged(button.mStyle.mViewId);
					}
				}
			}
		};
		
		mCtx.mLayout.mBrowserDiv.setOnTabChangedByUrlListener(onTabChangedByUrlListener);
	}
	
	
	@Override
	public void setContent(JSONArray jsonArray) {
		// A null or empty array keeps the current buttons; otherwise the bar is rebuilt and the
		// webview cache is set up with the new button list.
		if(jsonArray != null && jsonArray.length()!= 0){
			setNaviBarMenu(jsonArray);
			//初始化 webviewcache
			WebviewCacheNotify.getInstance().init(mCtx,buttons);
		}
	}
	
	private void setNaviBarMenu(JSONArray jsonArray){
		int column;
		mCurrentPage = 0;
		mPages=0;
		mContainer.removeAllViews();
		buttons.clear();
		// Example with 12 entries, mColumn 5 and mRow 1: column is 5, row is 12/5 = 2, pre_screen
		// is 1, mPages is (12+9)/10 = 2 and residual is 2. Row 0 takes 7 buttons and row 1 takes
		// 5.
		if (mColumn > jsonArray.length()) {
			column = jsonArray.length();
		} else {
			column = mColumn;
		}
		
		int row =  jsonArray.length() / column;
		if(row < mRow){
			row = mRow;
		}
		int pre_screen = jsonArray.length()/(row*column); 
		
		mPages =  (jsonArray.length() + row*column - 1)/(row*column); 
		initIndicator(mPages);
		
		int residual = 0;
		residual = jsonArray.length() % (row*column);
		int startIndex = 0;
		// Each row takes pre_screen*column entries, plus a full column of leftovers while enough
		// remain, otherwise whatever is left. The row counts therefore add up to the array length.
		for (int i=0; i<row; i++) {
			int num = pre_screen*column;
			if (residual - column >= 0) {
				residual -= column;
				num += column;
			} else if (residual - column < 0) {
				num += residual;
				residual = 0;
			}
			addRow(jsonArray, startIndex, num);
			startIndex += num;
		}
		
		// With no stored selection, view id 1 is selected through the listener; otherwise the
		// stored id is marked again on the new buttons without firing callbacks.
		if(mCtx.mInterfaceList.footerPanelAPI.mCurSelectViewId==-1){
			mTabChangedListener.onTabSelectionChanged(1);
		}else{
			//重建后保持已选中的栏目
			for(TabButton btn:buttons){
				if(btn.mStyle.mViewId == mCtx.mInterfaceList.footerPanelAPI.mCurSelectViewId){
					btn.setIsSelect(true);
				}
			}
		}
		
	}
	private void addRow(JSONArray array,int startIndex,int count) {
		if (array != null) {
			TableRow tr = new TableRow(mCtx);
			for(int i=0;i<count;i++){
				int index = startIndex ++;
				JSONObject obj = array.optJSONObject(index);
				if(obj==null) return;//没有了，退出
				TabButton btn = new TabButton(mCtx);
				btn.preRenderTabButton(obj);
				btn.renderTabButton();
				btn.setTabSelectionChangedListener(mTabChangedListener);
				TableRow.LayoutParams trlp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				trlp.gravity = Gravity.CENTER;
				trlp.topMargin = 0;
				trlp.bottomMargin = 0;
				trlp.weight = 1;
				tr.addView(btn,i,trlp);
				buttons.add(btn);
			}
			// The row is as wide as all pages together, so each page fills one screen width in the
			// scroller.
			TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(mPages*GraphicsUtil.SCREEN_WIDTH,LayoutParams.WRAP_CONTENT);
			tlp.width=mPages*GraphicsUtil.SCREEN_WIDTH;
			tlp.gravity = Gravity.CENTER_VERTICAL;
			mContainer.addView(tr, tlp);
		}
	}
	
	@Override
	public void setAttribute(JSONObject obj) {
		super.setAttribute(obj);

		// setLayout reads "layout" from the object first. mPosition is then overwritten with
		// mStyle.mLayout, and row and column take the style's values for the next setContent.
		if (obj != null) {
			setLayout(obj);
			mRow = mStyle.mRow;
			mColumn = mStyle.mColumn;
			mPosition = mStyle.mLayout;
		}
		
	}
	
	public void setLayout(JSONObject obj){
		if (obj != null) {
			if(!obj.isNull("layout")){
				mPosition = JSONUtil.getJSONInt(obj, "layout", mPosition);
			}
			// Position 2 lets the main content reach the bottom of layout_bottom, so the two
			// overlap; position 1 keeps the content above it. The change is posted to run after
			// current layout work, and addRule with 0 removes the opposing rule.
			if (mPosition == 2) {
				mLayout.post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams llParams = 
								(RelativeLayout.LayoutParams)mMainContentLayout.getLayoutParams();
						llParams.addRule(RelativeLayout.ABOVE, 0);
						llParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_bottom);
						mMainContentLayout.setLayoutParams(llParams);
					}
				});
				
			} else if(mPosition == 1) {
				mLayout.post(new Runnable() {
					
					@Override
					public void run() {
						RelativeLayout.LayoutParams llParams = 
								(RelativeLayout.LayoutParams)mMainContentLayout.getLayoutParams();
						llParams.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
						llParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
						mMainContentLayout.setLayoutParams(llParams);
					}
				});
				
			}
		}
	}
	
	private void initIndicator(int count) {

		mIndicator.removeAllViews();
		mIndicator.clearCheck();

		// A single page gets no dots; with two or more pages the first dot is checked to match
		// page 0.
		if (count >= 2) {
			for (int i = 0; i < count; i++) {
				RadioButton radioBtn = new RadioButton(mCtx);
				radioBtn.setId(mIndicatorId + i);
				radioBtn.setButtonDrawable(R.drawable.indicator); // 设置选中状态的图片
				RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(
						GraphicsUtil.getDimension(10), GraphicsUtil.getDimension(10));
				mIndicator.addView(radioBtn, rlp);
			}
			mIndicator.check(mIndicatorId);
		}
		
	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v(TAG,"xxx-: fling:"+velocityX);
		if(e1 == null){
			Log.v(TAG,"xxx-: touch event1 is null:"+velocityX);
		}
		
		// A fling faster than 300 px per second moves one page, with negative velocity (finger
		// moving left) going forward; a slower fling snaps back to the current page.
		if (Math.abs(velocityX) > 300) {
			if (velocityX < 0) {
				scrollToPage(mCurrentPage + 1);
			} else {
				scrollToPage(mCurrentPage - 1);
			}
		} else {
			scrollToPage(mCurrentPage);
		}
		// Tells the touch listener, which checks the flag after the detector handles the same
		// ACTION_UP, to skip its own snapping.
		mIsFillinged = true;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v(TAG,"xxx-: scroll,distanceX="+distanceX+"--xoffset:"+mScrollerX.getScrollX());
		// Drags the content by hand because the touch listener consumes events before the scroller
		// sees them.
		mScrollerX.scrollBy((int) distanceX,0);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	private void scrollToPage(int page) {
		// Pages outside 0..mPages-1 are ignored, so swipes past either end stay on the first or
		// last page.
		if (page < 0 || page >= mPages)
			return;
		mScrollerX.scrollTo(GraphicsUtil.SCREEN_WIDTH * page, 0);
		mCurrentPage=page;
		mIndicator.check(mCurrentPage+mIndicatorId);
	}

	
	private void initBtns(){
		for(int i=0;i<buttons.size();i++){
			TabButton button = buttons.get(i);
			if(button.getIsSelect()){
				button.setIsSelect(false);
			}
		}
		
	}
	/**
	 * A null or empty URL clears every selection. Otherwise each button is selected exactly when
	 * its href matches the URL, so several buttons or none may end up selected, and
	 * mCurSelectViewId is left unchanged.
	 */
	public void setButtonFocusState(String url) {
		if(url == null || url.length() == 0){
			initBtns();
			return;
		}
		for(int i=0;i<buttons.size();i++){
			TabButton button = buttons.get(i);
			TabButtonStyleSheet style = button.mStyle;
			String href = style.mHref;
			String mTarget = style.mTarget;
			boolean isSelect=false;
			if(href != null && href.length() >0 && UrlParser.judgeUrlTheSame(url, href)){
				isSelect=true;
			}
			button.setIsSelect(isSelect);
		}
	}
	/**
	 * Returns the view id of the first button whose href matches the URL, or -1 when none does.
	 */
	public int hasColumn(String url) {
		for(int i=0;i<buttons.size();i++){
			TabButton button = buttons.get(i);
			TabButtonStyleSheet style = button.mStyle;
			String href = style.mHref;
			String mTarget = style.mTarget;
			if(href != null && href.length() >0 && UrlParser.judgeUrlTheSame(url, href)){
				return style.mViewId;
			}
		}
		return -1;
	}

}
