/*
 * Downloads a Downloadable to its local path with resume support. When the target already knows
 * its total and has bytes done, a Range request asks for the rest, and the bytes are written at
 * the done offset through a RandomAccessFile. Each state change is published as progress, stored
 * on the target on the UI thread and sent to the Handler. pause, resume and cancel flip volatile
 * flags that the copy loop checks between reads; while paused the loop waits on m_sLock, which
 * resume and cancel notify. When the task ends, the completion callback runs and the target is
 * released.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 带有断点续传的异步载入功能。
 *
 * 此类同时可以作为进度控制，会更新进度。
 */
public class AsyncItemLoad extends AsyncTaskEx<Void, Integer, Void> {
    public static final String TAG = "AsyncItemLoad";

	/** 执行网络请求类 */
	protected HttpClient m_httpHandler = HttpUtil.getHttpClient();

    /** 任务完成回调接口 */
    private OnCompleteCallback mCallback = null;

	/** 是否暂停的。 */
	private volatile boolean mPause = false;

	/** 是否已取消。 */
	private volatile boolean mCanceled = false;


    private Context mContext;

    private Downloadable mTarget;

    private Handler mHandler;

    /**
     * Set in doInBackground from the target's path before parser opens it.
     */
    private File mFile;

    /**
     * The handler must not be null, because every progress update posts to it.
     */
    public AsyncItemLoad(Downloadable target, Context context,Handler handler,
                         OnCompleteCallback callback)
    {
        mContext = context;
        mTarget = target;
        mHandler = handler;
        mCallback = callback;

        // 初始就显示。
        publishProgress(Downloadable.DOWNLOAD_ING);
    }

	@Override
	protected Void doInBackground(Void... params) {
		if (mTarget.getUrl() == null || mTarget.getUrl().length() == 0 ) {
			publishProgress(Downloadable.DOWNLOAD_FAILED);
			return null;
		}

        // The suffix is worked out only once. A target that already has one, even an empty one,
        // skips this step.
        if(mTarget.getFileNameSuffix() == null){
            getFileSuffix();
        }

        mFile = new File(mTarget.getPath(mContext));

        publishProgress(Downloadable.DOWNLOAD_ING);

        // 创建请求
        HttpGet requst = new HttpGet(mTarget.getUrl());
		// 断点续传
		if (requst != null && mTarget.getTotal() > 0 && mTarget.getDone() > 0) {
            // For example, total 1000 and done 400 give "bytes=400-999". A fresh download with
            // done 0 sends no Range.
            requst.setHeader("Range", "bytes=" + mTarget.getDone() + "-" + (mTarget.getTotal() - 1));
		}

            try {

                HttpResponse response = m_httpHandler.execute(requst);
                int state = response.getStatusLine().getStatusCode();
                // 200 and 206 are both accepted. Any other status marks the download failed
                // without touching the file.
                if (state != HttpStatus.SC_OK&&state != HttpStatus.SC_PARTIAL_CONTENT) {
                	Log.i(TAG, "request failed code: "+state);
                	publishProgress(Downloadable.DOWNLOAD_FAILED);
                } else {
                    InputStream is = response.getEntity().getContent();
                    if (state == HttpStatus.SC_OK) {// 未按Range返回，整个文件从头写入
                        mTarget.setDone(0);
                    }
                    // A total is known only from an earlier attempt. Otherwise no Range was sent,
                    // and the full Content-Length becomes the total, or a negative value if the
                    // server omits it.
                    if (mTarget.getTotal() <= 0) {
                        mTarget.setTotal(response.getEntity().getContentLength());
                    }
                    publishProgress(Downloadable.DOWNLOAD_ING);
                	parser(is);
                	requst.abort();
                }
            } catch (IOException e) {
                e.printStackTrace();
            	publishProgress(Downloadable.DOWNLOAD_FAILED);
            	Log.i(TAG, "doInBackground IOException: "+e.getMessage());
            }

		return null;
	}

    /**
     * 读取网络流数据，写入文件。
     *
     * @param is 网络流对象。
     * @return 写入的RandomAccessFile对象，取消下载时返回null。
     */
    protected Object parser(InputStream is) {
        RandomAccessFile raf = null;
        try {
            // "rws" mode writes content and metadata to storage on every write, so the bytes
            // counted in done are on disk.
            raf = new RandomAccessFile(mFile, "rws");
            raf.seek(mTarget.getDone());// 将文件指针定位到done字节处开始写入，断点续传的标志
            byte[] b = new byte[10 * 1024];
            int len;
            long count = 0;
            int writeCount = 0;
            while ((len = is.read(b)) != -1) {// 循环获取文件
                // 判断是否要暂停
                if (mPause) {
                    synchronized (m_sLock) {
                        // Waits until resume clears mPause or cancel sets mCanceled. Both notify
                        // m_sLock, and the while loop checks again after every wakeup.
                        while (mPause && !mCanceled) {
                            try {
                                m_sLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Cancelling leaves the partial file and the done count in place and returns null
                // to signal it.
                if (mCanceled) {// 取消下载
                    is.close();
                    raf.close();
                    return null;
                }
                raf.write(b, 0, len);
                // done is advanced before the progress check, so the check sees the new count.
                mTarget.setDone(mTarget.getDone() + len);
                count += len;
                // Progress is published for the first five chunks. After that it is published
                // whenever 10% of the total or more than 1 MiB has built up since the last update,
                // or when the final byte arrives. With a 50 MiB total, 10% is 5 MiB, so the 1 MiB
                // rule fires first.
                if (writeCount < 5 || 100 * count / mTarget.getTotal() >= 10
                		||mTarget.getDone() == mTarget.getTotal() ||(count > 1024*1024) ) {

                	publishProgress(Downloadable.DOWNLOAD_ING);
                	count = 0;
                }
                writeCount++;

            }
            // End of stream counts as complete, so done is set to the total even if the two counts
            // differ.
            mTarget.setDone(mTarget.getTotal());
            publishProgress(Downloadable.DOWNLOAD_COMPLETE);
            is.close();
            raf.close();

            // The closed file object is returned only as a non-null sign of success.
            return raf;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        	publishProgress(Downloadable.DOWNLOAD_FAILED);
        	Log.i(TAG, "FileNotFoundException in parse():"+e.getMessage());
        }catch (IOException e) {
            e.printStackTrace();
        	publishProgress(Downloadable.DOWNLOAD_FAILED);
        	Log.i(TAG, "IOException in parse():"+e.getMessage());
        }

        // On an error, the failure is carried by the published state. raf is null here only if
        // opening the file failed.
        return raf;
    }

    /**
     * Takes the text from the first dot in the URL's last path segment, so "/pkg.tar.gz" gives
     * ".tar.gz". If that segment has no dot, the same is tried on GlobalConst.getRealUrl of the
     * URL, and failing that the suffix stays empty. An exception, such as a URL without "/", is
     * logged and also leaves the suffix empty.
     */
    public void getFileSuffix(){
        String fileSuffix = "";
        try {

            String url = mTarget.getUrl();
            String suffix = url.substring(mTarget.getUrl().lastIndexOf("/"));
            if(!suffix.contains(".")||suffix.indexOf(".")==suffix.length()){
                suffix = GlobalConst.getRealUrl(url);
                suffix = suffix.substring(suffix.lastIndexOf("/"));
                if(!suffix.contains(".")||suffix.indexOf(".")==suffix.length()){
                }else{
                    fileSuffix = suffix.substring(suffix.indexOf("."));
                }
            }else{
                fileSuffix = suffix.substring(suffix.indexOf("."));
            }

        } catch (Exception e) {
            Log.i(TAG, "get resource suffix exception :"+e.getMessage());
        }
        if(fileSuffix == null){
            fileSuffix = "";
        }
        Log.i(TAG, "get suffix: "+fileSuffix);
        mTarget.setFileNameSuffix(fileSuffix);
    }

	@Override
	protected void onPreExecute() {
		if (!NetWork.checkNetwork(mContext)) {
		}
	}

    /**
     * 暂停当前下载任务
     */
    public void pause() {
        // Only sets the flag. The copy loop notices it after its next read returns, and then
        // blocks.
        mPause = true;
        publishProgress(Downloadable.DOWNLOAD_PAUSED);
    }

    /**
     * 继续当前下载任务
     */
    public void resume() {
        // The flag is cleared before notifyAll so the waiting loop sees it false when it wakes.
        mPause = false;
        publishProgress(Downloadable.DOWNLOAD_ING);
        synchronized (m_sLock) {
            m_sLock.notifyAll();
        }
    }

    /**
     * 获取当前下载任务的状态，暂停或继续。
     * @return true表示当前下载任务暂停，否则正在下载中。
     */
    public boolean isPaused() {
        return mPause;
    }

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        int downloadState = values[0];
        // The published state is stored on the target. Once done equals a positive total, the
        // state is overridden to complete, so even a paused or failed state reads as complete
        // after the last byte.
        mTarget.setDownloadState(downloadState);
        if (mTarget.getDone() == mTarget.getTotal() &&mTarget.getTotal()>0) {
            mTarget.setDownloadState(Downloadable.DOWNLOAD_COMPLETE);
        }

        // The target itself goes in obj, and the receiver reads its state and counts from it.
        Message message = mHandler.obtainMessage(DownloadMgrService.MSG_DOWNLOAD_UPDATE,mTarget);
        mHandler.sendMessage(message);

	}

	@Override
	protected void onPostExecute(Void result) {
        if (mCallback != null)
            mCallback.OnComplte(this);
        // The client and target are dropped after the callback, so getTarget returns null from
        // then on. A caller must read the target inside OnComplte.
        m_httpHandler = null;
        mTarget = null;
	}

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mCanceled is set before the notify so a paused loop wakes up and exits. The state is
        // published as paused rather than failed, and done is left unchanged.
        mCanceled = true;
        publishProgress(Downloadable.DOWNLOAD_PAUSED);
        synchronized (m_sLock) {
            m_sLock.notifyAll();
        }
        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * 获取当前正在下载的对象。
     *
     * @return 当前正在下载的对象。
     */
    public Downloadable getTarget() {
        return mTarget;
    }

    public interface OnCompleteCallback {
        /**
         * 任务完成回调接口函数
         *
         * @param synItem 完成的任务对象。
         */
        void OnComplte(AsyncItemLoad synItem);
    }

}
