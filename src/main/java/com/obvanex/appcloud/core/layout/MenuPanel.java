/*
 * Shows a grid of tab buttons in a PopupWindow placed at the bottom of the activity layout.
 * setAttribute applies the inherited mStyle (height, animation, visibility) to the popup and its
 * TableLayout. setContent rebuilds the grid from a JSON array using mStyle's row and column
 * counts, and showPopup toggles the popup. Each button gets a listener that dismisses the popup,
 * and a MENU key press closes it as well.
 */
package com.obvanex.appcloud.core.layout;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部弹出菜单面板
 *
 */
public class MenuPanel extends ToolbarPanel{
	public static String TAG="popmenu";
	public TableLayout tablelayout;
	public PopupWindow popup=null;
	public MenuPanel(AppcloudActivity context) {
		super(context);
		tablelayout=new TableLayout(mCtx);
		setRootView(tablelayout);
		popup=new PopupWindow(mCtx);
	}

	@Override
	public void receiveOpt(JSONObject json) {
		
	}
	@Override
	public void setContent(JSONArray content){
		// A null array leaves the previous buttons in place. Otherwise the table is cleared and
		// fully rebuilt.
		if(content==null)
			return;
		tablelayout.removeAllViews();
		for(int i=0;i<mStyle.mRow;i++){
			TableRow tableRow=new TableRow(mCtx);
			for(int j=0;j<mStyle.mColumn;j++){
				// Items fill the grid row by row. With 4 columns, row 1 column 2 reads index 1*4+2
				// = 6. A button is created for every cell, whatever the array length.
				JSONObject each=JSONUtil.getJSONObject(content, i*mStyle.mColumn+j);
				TabButton item=new TabButton(mCtx);
				item.preRenderTabButton(each);
				item.renderTabButton();
				addbuttonListener(item);
				TableRow.LayoutParams tl=new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tl.gravity=Gravity.CENTER;
				// Equal weights spread the cells of a row evenly across its width.
				tl.weight=1;
				tableRow.addView(item, tl);
			}
			TableLayout.LayoutParams tlp=new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tlp.gravity=Gravity.CENTER_VERTICAL;
			tablelayout.addView(tableRow, tlp);
		}
	}
	public void addbuttonListener(TabButton button){
		button.mOnTabButtonClickListeners.add(new OnTabButtonClickListeners.OnTabButtonClickListener() {
			@Override
			public void run() {
					popup.dismiss();
			}
		});
	}
	@Override
	public void setAttribute(JSONObject json){
		if(json!=null){
			// super.setAttribute must run first, because the popup setup below reads the mStyle
			// fields it fills.
			super.setAttribute(json);
			popup.setHeight(mStyle.mHeight);//设置弹出高度
			popup.setWidth(GraphicsUtil.SCREEN_WIDTH);//设置弹窗宽度
			popup.setContentView(tablelayout);//设置内容父容器
			popup.setAnimationStyle(mStyle.mAnimStyle);//设置动画特效
			popup.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.poupwindowmenu_shape));//设置背景
			popup.setFocusable(true);//设置容器获取焦点
			tablelayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			tablelayout.setFocusableInTouchMode(true);
			tablelayout.setOnKeyListener(new View.OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		            if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
		            	popup.dismiss();
		            }
		            // Returns false, so the MENU key event is still passed on after the popup is
		            // dismissed.
		            return false;
		        }
		    });
		}
	}
	@Override
	public String getModuleName() {
		return TAG;
	}
	public void showPopup(){
		// Works as a toggle: a showing popup is dismissed, and a hidden one opens only when mStyle
		// marks the panel visible.
		if (popup.isShowing()) {
			popup.dismiss();
    	} else if(mStyle.mVisible) {
    		popup.update();
    		popup.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
    	}
	}

}
