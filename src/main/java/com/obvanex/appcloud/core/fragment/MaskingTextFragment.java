/*
 * Shows the "desc" string from the "infos" object of the latest JSON as a scrollable text block
 * near the bottom of a RelativeLayout parent, and hides it when the string is empty or missing.
 * The text is kept in mText, so updateDisplay may come before or after onCreateView.
 */
package com.obvanex.appcloud.core.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

public class MaskingTextFragment extends MaskingFragment{

	private String mText;
	private TextView mTextView;
	

	public MaskingTextFragment() {
		super();
	}
	
	public MaskingTextFragment(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		mTextView = (TextView) inflater.inflate(R.layout.textview_masking, null, false);
		
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Height is fixed at 80 units scaled by GraphicsUtil and sits 42 units clear of the bottom
		// edge; the scrolling movement method lets longer text scroll inside that height.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicsUtil.getDimension(80));
		lParams.addRule(RelativeLayout.ABOVE,R.id.layout_bottom);
		lParams.bottomMargin = GraphicsUtil.getDimension(42);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTextView.setLayoutParams(lParams);
		showText();
		
		return mTextView;
	}


	@Override
	public void updateDisplay(JSONObject infoNow) {
		mText = JSONUtil.getJSONString(JSONUtil.getJSonObject(infoNow, "infos"),"desc","");
		showText();
	}

	/** 显示最近一次给出的文字，没有时隐藏 */
	private void showText() {
		// Before onCreateView there is no view yet; the stored text is shown by the showText call
		// at the end of onCreateView.
		if(mTextView == null){
			return;
		}
		if(mText == null || mText.length() == 0){
			mTextView.setText("");
		
			mTextView.setVisibility(View.GONE);
		}else {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(mText);
		}
	}
	
}
