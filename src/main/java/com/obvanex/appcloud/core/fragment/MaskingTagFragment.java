/*
 * Shows a strip pinned to the bottom with a title, subtitle, tag and enter arrow taken from the
 * "attachment" object of the JSON given to updateDisplay, and hides all of it when there is no
 * attachment. onCreateView inflates the strip and renders it once, and later updateDisplay calls
 * re-render the same views, so the view must exist before updateDisplay runs. Tapping a shown
 * strip hands its href and target to the schema processor of the hosting activity.
 */
package com.obvanex.appcloud.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskingTagFragment extends MaskingFragment {

	private View mLayout;
	
	public MaskingTagFragment() {
		super();
	}

	public MaskingTagFragment(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the params set next are the only ones it carries: full
		// width, wrapped height, pinned to the bottom of a RelativeLayout parent.
		mLayout = inflater.inflate(R.layout.masking_tag, null, false);
	
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayout.setLayoutParams(lParams);
		
		// Renders once with no entity, so the strip starts in whatever state the attachment lookup
		// gives for null.
		updateDisplay(null);
		
		return mLayout;
	}


	@Override
	public void updateDisplay(JSONObject infoNow) {
		setTagDisplay(infoNow);
		
	}


	private void setTagDisplay(JSONObject entity) {
		// A missing attachment selects the hidden branch; missing text fields inside it fall back
		// to empty strings, and href and target fall back to null.
		JSONObject attachment = JSONUtil.getJSonObject(entity, "attachment");
		
		TextView title   = (TextView) this.mLayout.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) this.mLayout.findViewById(R.id.tv_subtitle);
		TextView tag  	  = (TextView) this.mLayout.findViewById(R.id.tv_tag); 
	  	ImageView view	  = (ImageView) this.mLayout.findViewById(R.id.iv_enter);
		
	  	if(attachment == null){
	  		setGaleryTagVisible(mLayout, false);
	  		
	  	}else {
	  		setGaleryTagVisible(mLayout, true);
	  		
	  		title.setText(JSONUtil.getJSONString(attachment, "title", ""));
			subtitle.setText(JSONUtil.getJSONString(attachment, "subtitle", ""));
			tag.setText(JSONUtil.getJSONString(attachment, "tag", ""));
			Action action = new Action(JSONUtil.getJSONString(attachment,"href",null), JSONUtil.getJSONString(attachment, "target",null));
			
			// The Action rides on the view's tag, so the click handler reads the href and target
			// from the latest update.
			mLayout.setTag(action);
			mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts the hosting activity instead of using mActivity, which stays null for
					// fragments made with the no-argument constructor.
					Action action = (Action) v.getTag();
					((AppcloudActivity) MaskingTagFragment.this.getActivity()).mSchemaProcesser
							.dealWithCommand(action.href, action.target);
				}
			});
	  	}
	  
		
	}
	
	
	
	/**
	  * 设置Masking组件的可见性
	  * @param isShow
	  */
	private void setGaleryTagVisible(View view, boolean isShow){
		
		View container = view.findViewById(R.id.layout_mask);
		TextView title   = (TextView) view.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		TextView tag  	  = (TextView) view.findViewById(R.id.tv_tag); 
	  	ImageView enter	  = (ImageView) view.findViewById(R.id.iv_enter);
	  
	  	// GONE rather than INVISIBLE, so a hidden strip takes no space in the layout.
	  	int visible = View.VISIBLE;
	  	if(!isShow){
	  		visible = View.GONE;
	  	}
	 
	  	container.setVisibility(visible);
	  	title.setVisibility(visible);
	  	subtitle.setVisibility(visible);
	  	tag.setVisibility(visible);
	  	enter.setVisibility(visible);
	  
	  
	  }
	 
	private JSONObject test(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", "大标题大标题大标题大标题大标题大标题啊啊啊 啊啊");
			jsonObject.put("subtitle", "周杰伦");
			jsonObject.put("tag", "hot");
			jsonObject.put("href", "http://www.baidu.com");
			jsonObject.put("target", "window");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
   /**
    * Carries one strip's link; href and target go unchanged to the schema processor on click.
    */
   public  class  Action{
	 
		String href;
		String  target;
		public Action(String href, String  target) {
			this.href = href;
			this.target = target;
		}
		
  }
	
}
