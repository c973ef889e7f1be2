/*
 * Builds a header bar in a RelativeLayout from a JSON array of buttons, each of which toggles its
 * selected state and re-renders on click. setAttribute places the page content below the header or
 * under it. setContent rebuilds the buttons and adds the align-left and align-right entries last,
 * so they can be given the view ids of the left and right buttons.
 */
package com.obvanex.appcloud.core.layout;

import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderPanel extends ToolbarPanel {
	
	public static String TAG = "header";
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_ALIGN_LEFT = 4;
	public static final int LAYOUT_ALIGN_RIGHT = 5;

	public HeaderPanel(AppcloudActivity ctx) {
		super(ctx);
		RelativeLayout relativeLayout = new RelativeLayout(ctx);
		relativeLayout.setId(R.id.top);
		setRootView(relativeLayout);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(llp);
	}
	
	private void setLayout() {
		mPosition = mStyle.mLayout;
		// LAYOUT_OVER_WEB aligns the content's top with layout_top so the two overlap, while
		// LAYOUT_TOP_WEB puts the content below it. The change is posted to run after current
		// layout work, and addRule with 0 removes the opposing rule.
		if(mPosition==LAYOUT_OVER_WEB) {
			getRootView().post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mMainContentLayout.getLayoutParams();
					llParams.addRule(RelativeLayout.BELOW,0);
					llParams.addRule(RelativeLayout.ALIGN_TOP,R.id.layout_top);
					mMainContentLayout.setLayoutParams(llParams);
				}
			});
					
		}else if(mPosition==LAYOUT_TOP_WEB){
				getRootView().post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) mMainContentLayout.getLayoutParams();
					llParams.addRule(RelativeLayout.ALIGN_TOP,0);
					llParams.addRule(RelativeLayout.BELOW,R.id.layout_top);
					mMainContentLayout.setLayoutParams(llParams);
				}
			});
		}
	}

	@Override
	public void setAttribute(JSONObject obj) {
		super.setAttribute(obj);
		if(obj != null){	
			setLayout();
		}
	}

	@Override
	public void setContent(JSONArray jsonArray) {
		if(jsonArray == null || jsonArray.length() == 0){
			return ;
		}
		//清除之前的按钮, 重新添加按钮
		getRootView().removeAllViews();
		// The counters give defaults by position and advance for every non-null entry, even when
		// the key is present. With no keys, the first three entries get layouts LEFT, RIGHT and
		// CENTER and view ids 1, 2 and 3.
		int defaultViewId = 1;
		int defaultLayout = 1;
		int leftViewId = -1;
		int rightViewId = -1;
		JSONObject alignLeftJSON = null;
		JSONObject alignRightJSON = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = JSONUtil.getJSONObject(jsonArray, i);
			if(obj==null) continue;
			//赋默认viewId
			int viewId = JSONUtil.getJSONInt(obj, "viewId", defaultViewId++);
			int layout = JSONUtil.getJSONInt(obj, "layout", defaultLayout++);
			switch (layout) {
			// Align entries are held back, and only the last of each kind is kept. They are built
			// after the loop, once the LEFT and RIGHT view ids are known.
			case LAYOUT_ALIGN_LEFT:
				alignLeftJSON = obj;
				continue;
			case LAYOUT_ALIGN_RIGHT:
				alignRightJSON = obj;
				continue;
			case LAYOUT_LEFT:
				leftViewId = viewId;
				break;
			case LAYOUT_RIGHT:
				rightViewId = viewId;
				break;
			case LAYOUT_CENTER:
			default:
				break;
			}
			TabButton tabButton = new TabButton(mCtx);
			addBtnClickListener(tabButton);
			tabButton.setCanPressWhenSelect(true);
			tabButton.preRenderTabButton(obj);
			renderButton(tabButton);
			getRootView().addView(tabButton);
		}
		if(alignLeftJSON != null) {
			TabButton tabButton = new TabButton(mCtx);
			addBtnClickListener(tabButton);
			tabButton.setCanPressWhenSelect(true);
			// Passes the view id of the last LAYOUT_LEFT entry, or -1 if there was none.
			tabButton.setLeftId(leftViewId);
			tabButton.preRenderTabButton(alignLeftJSON);
			renderButton(tabButton);
			getRootView().addView(tabButton);
		}
		if(alignRightJSON != null) {
			TabButton tabButton = new TabButton(mCtx);
			addBtnClickListener(tabButton);
			tabButton.setCanPressWhenSelect(true);
			tabButton.setRightId(rightViewId);
			tabButton.preRenderTabButton(alignRightJSON);
			renderButton(tabButton);
			getRootView().addView(tabButton);
		}
	
	}
	private void addBtnClickListener(final TabButton button) {
		//给按钮添加监听器
		button.mOnTabButtonClickListeners.add(new OnTabButtonClickListeners.OnTabButtonClickListener(){
			@Override
			public void run() {
				// Each click flips the button's selected state and redraws it.
				button.setIsSelect(!button.getIsSelect());
				renderButton(button);
			}});

	}
	
	protected void renderButton(TabButton button) {
		button.renderTabButton();
		// While the gallery shows a single picture, the button with id 3 shows the gallery's
		// picture title instead of its own text.
		if(mCtx.mInterfaceList.gallery_API.isViewSinglePicFlag()&&(button.getId()==3)) {
			String textString = mCtx.mInterfaceList.gallery_API.getViewPicTitle();
			button.setText(textString);
		}
	}


	@Override
	public String getModuleName() {
		return TAG;
	}

}
