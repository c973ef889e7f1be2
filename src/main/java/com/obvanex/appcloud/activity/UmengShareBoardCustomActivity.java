/*
 * An activity that shows a custom share board and reports the tapped item back to its caller. The
 * "weixin_id" extra picks the layout: when present, the layout with two extra share items is used,
 * otherwise one with two more empty areas. A click on any registered view sets RESULT_OK with an
 * int "choice" extra and finishes. Choices 0 and 1 come from the two extra items, 2 to 6 from the
 * five common items, and -1 from empty areas.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvanex.appcloud.app_imusicapp4125.R;

public class UmengShareBoardCustomActivity extends Activity implements
		View.OnClickListener {

	private View mViewQqzone;
	private View mViewSinaweibo;
	private View mViewTxweibo;
	private View mViewRenren;
	private View mViewMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String weixin_id = getIntent().getStringExtra("weixin_id");
		// A null or empty extra selects the plain layout, whose views share_weixin and
		// share_friends are never looked up.
		if(weixin_id != null && weixin_id.length() > 0){
			setContentView(R.layout.umeng_shareboard_custom_weixin);		
			mViewWeixin = this.findViewById(R.id.share_weixin);
			mViewFriends = this.findViewById(R.id.share_friends);
			mViewWeixin.setOnClickListener(this);
			mViewFriends.setOnClickListener(this);
		}else{
			setContentView(R.layout.umeng_shareboard_custom);	
			mEmpty2 = this.findViewById(R.id.share_empty2);
			mEmpty3 = this.findViewById(R.id.share_empty3);
			mEmpty2.setOnClickListener(this);
			mEmpty3.setOnClickListener(this);
		}
		
		// These views are looked up after either layout, so both layouts must contain them or the
		// listener calls fail.
		mViewQqzone = this.findViewById(R.id.share_qqzone);
		mViewSinaweibo = this.findViewById(R.id.share_sinaweibo); 
		mViewTxweibo = this.findViewById(R.id.share_txweibo); 
		mViewRenren = this.findViewById(R.id.share_renren); 
		mViewMore = this.findViewById(R.id.share_more); 
		// The empty areas close the board. They fall through onClick's switch and return choice
		// -1.
		mEmpty = this.findViewById(R.id.empty);
		mEmpty1 = this.findViewById(R.id.share_empty1);
		mViewQqzone.setOnClickListener(this);
		mViewSinaweibo.setOnClickListener(this);
		mViewTxweibo.setOnClickListener(this);
		mViewRenren.setOnClickListener(this);
		mViewMore.setOnClickListener(this);
		mEmpty.setOnClickListener(this);	
		mEmpty1.setOnClickListener(this);
	}

	private View mEmpty;
	private View mEmpty1;
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Map the clicked item to a share choice returned to the caller; -1 means dismissed
		int choice = -1;
		switch(id){
		case R.id.share_qqzone:
			choice = 2;
			break;
		case R.id.share_sinaweibo:
			choice = 3;
			break;
		case R.id.share_txweibo:
			choice = 4;
			break;
		case R.id.share_renren:
			choice = 5;
			break;
		case R.id.share_more:
			choice = 6;
			break;
		case R.id.share_weixin:
			choice = 0;
			break;
		case R.id.share_friends:
			choice = 1;
			break;
		}	
		Intent intent = new Intent();
		intent.putExtra("choice", choice);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private View mViewWeixin;
	private View mViewFriends;
	private View mEmpty2;
	private View mEmpty3;
}
