/*
 * Shows a dialog-styled activity, built entirely in code, that offers two WeChat share targets and
 * returns the outcome to the caller as a "ResultMessage" extra with a matching result code.
 * onCreate reads the share object, appId and cancel flag from the launching intent, builds the
 * views, then registers a receiver for the two share-request broadcasts, which onDestroy
 * unregisters. Tapping a row calls UserApi and returns its ResultMessage, while the cancel row and
 * the back key both return code 6. The broadcasts swap the list for a progress panel of the same
 * height while a request is in flight.
 */
package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.fenberen.imuapp.sdk.UserApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 微信分享的展示层，包括分享给好友和朋友圈
 * ListView分享的主页面板
 * 包含progressbar的进度面板
 * 直接取消的函数
 */
public class WXShareDialogActivity extends Activity {
	
	/**
	 * Set in onCreate before the receiver is registered, so onReceive can read its height and hide
	 * it.
	 */
	private ListView listView;
	private LinearLayout pbLayout;
	private ProgressBar progressBar;
	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in=getIntent();
		boolean isDisplayCancel=in.getBooleanExtra("isDisplayCancel", false);//是否显示取消按钮
		// Stays null when the launching intent carries no "shareObject" extra, and is then passed
		// to UserApi as null.
		final ShareObject shareObject=in.getSerializableExtra("shareObject")==null?null:(ShareObject) in.getSerializableExtra("shareObject");//分享的对象
		final String appId=in.getStringExtra("appId");
		int color=Color.rgb(138, 206, 255);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout=new LinearLayout(this);
		// Dialog width is 80% of the display width, truncated to an int; for example a 1080 px
		// display gives 864 px for the title, list, cancel row and progress panel.
		int displayWidth=(int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);//设置对话框的宽度
		ViewGroup.LayoutParams ll_lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(ll_lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.DKGRAY);
		
		LinearLayout.LayoutParams title_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams content_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		content_lp.width=displayWidth;
		title_lp.width=displayWidth;
		// Fixed pixel height, not scaled by screen density.
		title_lp.height=85;
		
		TextView title=new TextView(this);
		title.setText("微信分享");
		title.setTextSize(24);
		title.setTextColor(color);
		title.setPadding(10, 13, 10, 13);
		layout.addView(title, title_lp);
		
		LinearLayout.LayoutParams line1_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 3 px strip in the title colour that serves as the divider under the title.
		line1_lp.height=3;
		LinearLayout line1=new LinearLayout(this);
		line1.setBackgroundColor(color);
		layout.addView(line1, line1_lp);
		
		listView=new ListView(this);
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
		HashMap<String, String> friendItem=new HashMap<String, String>();
		friendItem.put("CONTENT", "分享给微信好友");
		list.add(friendItem);
		HashMap<String, String> timeLineItem=new HashMap<String, String>();
		timeLineItem.put("CONTENT", "分享给微信朋友圈");
		list.add(timeLineItem);
		// The row order here fixes the click positions: 0 is share to friend and 1 is share to
		// timeline.
		SimpleAdapter adapter=new SimpleAdapter(this, list, android.R.layout.simple_list_item_1, new String[]{"CONTENT"}, new int[]{android.R.id.text1});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each branch hands UserApi's ResultMessage straight to returnResult, which closes
				// the dialog.
				switch (position) {
				case 0:
					returnResult(UserApi.WXShareToFriend(WXShareDialogActivity.this, shareObject, appId));
					break;
				case 1:
					returnResult(UserApi.WXShareToTimeLine(WXShareDialogActivity.this, shareObject, appId));
					break;
				default:
					break;
				}
			}
		});
		layout.addView(listView, content_lp);
		
		// Without this flag the only way to cancel is the back key.
		if (isDisplayCancel) {
			LinearLayout.LayoutParams line2_lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			line2_lp.height=1;
			LinearLayout line2=new LinearLayout(this);
			line2.setBackgroundColor(Color.LTGRAY);
			layout.addView(line2, line2_lp);
			TextView tv=new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setText("取 消");
			tv.setPadding(10, 15, 10, 15);
			tv.setTextSize(20);
			tv.setClickable(true);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelDialog();
				}
			});
			// The same content_lp instance is reused for the list, this row and the progress
			// panel, so all three get displayWidth.
			layout.addView(tv, content_lp);
		}
		
		pbLayout=new LinearLayout(this);
		pbLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams pb_lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBar=new ProgressBar(this);
		tv_tips=new TextView(this);
		tv_tips.setTextSize(15);
		pbLayout.addView(progressBar, pb_lp);
		pbLayout.addView(tv_tips, pb_lp);
		// Hidden until a share-request broadcast arrives.
		pbLayout.setVisibility(View.GONE);
		layout.addView(pbLayout, content_lp);
		
		setContentView(layout);
		IntentFilter filter=new IntentFilter();
		filter.addAction("intent_wxshare_request_start");
		filter.addAction("intent_wxshare_request_finish");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity does.
		registerReceiver(intentReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(intentReceiver);
		super.onDestroy();
	}
	/**
	 * 捕获广播，更新UI
	 */
	private BroadcastReceiver intentReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Gives the progress panel the list's current height before the list is hidden, so the
			// dialog keeps its size when the two swap.
			ViewGroup.LayoutParams pbLayoutParams=pbLayout.getLayoutParams();
			pbLayoutParams.height=listView.getHeight();
			pbLayout.setLayoutParams(pbLayoutParams);
			if ("intent_wxshare_request_start".equals(action)) {
				listView.setVisibility(View.GONE);
				tv_tips.setText("请求发送中...");
				pbLayout.setVisibility(View.VISIBLE);
			}else if ("intent_wxshare_request_finish".equals(action)) {
				tv_tips.setText("请求已发送，请稍候");
				pbLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the cancel result before the default back handling runs.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			cancelDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void cancelDialog() {
		Intent data=new Intent();
		ResultMessage result=new ResultMessage();
		// Code 6 is used both inside the ResultMessage and as the activity result code, so the
		// caller can check either one.
		result.setResultCode(6);
		result.setResultDesc("操作取消");
		data.putExtra("ResultMessage", result);
		setResult(6, data);
		finish();
	}
	private void returnResult(ResultMessage r) {
		Intent data=new Intent();
		data.putExtra("ResultMessage", r);
		// r must not be null, because its own result code becomes the activity result code.
		setResult(r.getResultCode(), data);
		finish();
	}

}
