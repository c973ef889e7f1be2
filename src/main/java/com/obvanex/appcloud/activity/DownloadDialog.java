package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.net.ActDownloadTask;

/**
 * 强制升级时的下载进度窗口
 */
public class DownloadDialog extends Activity {
	private static final String TAG = "DownloadDialog";
	private ProgressBar mProgressBar;
	private TextView mTvMsg;

	/** 0: 下载进度，1: 下载结束 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mProgressBar.setProgress(msg.arg1);
				mTvMsg.setText(getString(R.string.download_progress) + msg.arg1 + "%");
			} else if (msg.what == 1) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_dialog);

		String url = getIntent().getStringExtra("url");
		String fileName = getIntent().getStringExtra("fileName");
		String fileSize = getIntent().getStringExtra("fileSize");

		((TextView) findViewById(R.id.tv_title)).setText(R.string.update_dlg_title);
		((TextView) findViewById(R.id.tv_filename)).setText(fileName);
		mTvMsg = (TextView) findViewById(R.id.tv_msg);
		mTvMsg.setText(fileSize == null ? "" : fileSize);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		new ActDownloadTask(this, 1, fileName, mHandler).execute(url);
	}
}
