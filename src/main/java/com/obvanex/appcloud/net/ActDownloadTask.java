/*
 * Wraps DownloadTask so that every progress update and the final result are also posted to a
 * caller-supplied Handler, letting code on that Handler's thread follow the download.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ActDownloadTask extends DownloadTask {
    private Handler mHandler;

	public ActDownloadTask(Context ctx, int progressarg1, String saveFilePath,Handler handler) {
		super(ctx, progressarg1, saveFilePath);
        mHandler = handler;
	}

	@Override
	public void updateProgress(int position, int progress) {
		super.updateProgress(position, progress);
        // Progress goes out with what 0 and the percentage in arg1. The result below goes out with
        // what 1 and the Integer in obj, so the receiver tells the two apart by what.
        Message message = mHandler.obtainMessage(0, progress, 0);
        mHandler.sendMessage(message);
	}

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        Message message = mHandler.obtainMessage(1, result);
        mHandler.sendMessage(message);
    }

}
