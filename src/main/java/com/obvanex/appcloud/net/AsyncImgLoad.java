/*
 * Downloads an image over HTTP in the background and copies the bytes into a temporary file,
 * posting progress to an optional Handler along the way. It then decodes a bitmap using mWidth and
 * mHeight and caches it in ImageCache under its URL. When clipping is requested, a distinct
 * clipped copy is also cached under a token built from the URL and size, and the clipped bitmap is
 * returned. Cancellation uses its own volatile flag, checked before the request and before
 * parsing.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvanex.appcloud.core.appui.clazz.PictureGallery;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.ImageResizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class AsyncImgLoad extends AsyncNetTask {

	/**
	 * Taken from the response entity, which reports -1 when the length is unknown. The progress
	 * check below skips negative lengths.
	 */
	private int mContentLength = 0;
	int mWidth = GraphicsUtil.SCREEN_WIDTH;
	int mHeight = GraphicsUtil.DISPLAY_HEIGHT;
	boolean mNeedClip = false;
	volatile boolean mIsCanceled = false;
	/**
	 * Starts as failed and becomes STATE_OK after a 200 response has been parsed, even if decoding
	 * produced no bitmap.
	 */
	protected int mState = STATE_FAILED;
	
	String mInitialUrl = null;
	public static final int STATE_OK = 1;
	public static final int STATE_FAILED = 0;
	/**
	 * Downloading shows at most 90% of progress. For example, half the bytes read reports 0.9 * 50
	 * = 45.
	 */
	private static final float SCALE_LOAD = 0.9f;
	String TAG = "AsyncImgLoad";
	/**
	 * When true and there is no HTTP client, the bitmap already cached for the URL is returned
	 * instead of null.
	 */
	boolean mReturnOld;	
	private Handler mHandler;
	public AsyncImgLoad(Context contxt, Object target,Handler handler,boolean returnOld,int reSizeWidth,int reSizeHeight,Boolean reNeedClip,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		mWidth = reSizeWidth;
		mHeight = reSizeHeight;
		mNeedClip = reNeedClip;
		mReturnOld = returnOld;
		mHandler = handler;

	}

	public AsyncImgLoad(Context contxt, Object target,boolean returnOld,int reSizeWidth,int reSizeHeight,Boolean reNeedClip,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		mWidth = reSizeWidth;
		mHeight = reSizeHeight;
		mNeedClip = reNeedClip;
		mReturnOld = returnOld;
	}
	
	/**
	 * Keeps the screen-based default size and has no Handler, so no progress messages are sent.
	 */
	public AsyncImgLoad(Context contxt, Object target,boolean returnOld,Boolean reNeedClip,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		mNeedClip = reNeedClip;
		mReturnOld = returnOld;
	}
	


	@Override
	protected Object doInBackground(String... params) {// download,
							// compress ,save
		Bitmap bitmap = null;
		setUrl(params[0]);
		// Only URLs with a scheme are fetched. Empty strings, paths starting with "/" and strings
		// without "://" all give a null result.
		if (getUrl() == null || getUrl().length() == 0 ||  !getUrl().contains("://") || getUrl().startsWith("/"))
			return bitmap;

		Log.i(TAG, "doInBackground, download:" + getUrl());

		// With no HTTP client nothing is fetched. The result is the cached bitmap if mReturnOld is
		// set, otherwise null.
		if (m_httpHandler == null) {
			if(mReturnOld)
				bitmap = ImageCache.getInstance(getContext())
										.getBitmap(getUrl());
            Log.i(TAG, "网络连接有问题，返回");
			return bitmap;
		}
        HttpGet request = null;
		try {
			// HttpGet throws on a malformed URL. The exception is logged and request stays null,
			// which ends the task just below.
			request = new HttpGet(getUrl());
		} catch (Exception e) {
			Log.i(TAG, e.getMessage() + "_url:" + getUrl());
		}
		if (request == null || mIsCanceled)
			return bitmap;
		
		try {
			HttpResponse response = m_httpHandler.execute(request);
			int state = response.getStatusLine().getStatusCode();
			if (state == 200) {
				InputStream is = response.getEntity().getContent();
				// Cast to int for the integer percentage arithmetic in parser.
				mContentLength = (int) response.getEntity().getContentLength();
				if (mIsCanceled){
					return bitmap;
				}
				bitmap = parser(is);
				is.close();
				// Aborting after the body has been read releases the connection.
				request.abort();
				mState = STATE_OK;

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A final 100 tells the Handler the bitmap is ready, since parser reports at most 90.
		if (mHandler != null && bitmap != null) {
			sendMsg(100);
		}

		return bitmap;
	}

	@Override
	protected synchronized Bitmap parser(InputStream is) {
		Bitmap srcBmp = null;
		BufferedOutputStream out = null;
		
		File cacheFile = null;
		try {
			// 得到文件在手机缓存中的文件地址
			// 创建文件对象。
			try {
				// 同时下载的图片各用各的临时文件
				cacheFile = File.createTempFile("img", null, new File(CacheUtil.getDirectoryPath(getContext(),
						CacheUtil.TEMP_FOLDER_NAME)));

				out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8192);
				int c;

				int publicSize = 0;
				int countSize = 0;

				// 从服务端读取文件
				while ((c = is.read()) != -1) {

					countSize += 1;
					publicSize += 1;

					out.write(c);

					if (mHandler != null && mContentLength >= 0) {

						// A message is sent each time another 5% or more has arrived since the
						// last one. For example, with 200,000 bytes that is every 10,000 bytes,
						// reporting 0.9 times the cumulative percentage.
						if (publicSize * 100 / mContentLength >= 5) {
							publicSize = 0;
							sendMsg((int) (SCALE_LOAD * ((countSize * 100) / mContentLength)));
						}
					}
				}

				if (mHandler != null) {
					// Marks the transfer as finished at 90%, leaving the rest for decoding and the
					// 100 sent by doInBackground.
					sendMsg((int) (SCALE_LOAD * 100));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (cacheFile != null) {
					cacheFile.delete();
					cacheFile = null;
				}
			}

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		// 解析下载下来的文件，缓存原图，需要时再缓存裁剪后的图
		if (cacheFile != null) {
			// The bitmap decoded here, before any clipping, is what gets cached under the plain
			// URL.
			srcBmp = ImageResizer.decodeSampledBitmapFromFile(
					cacheFile.getPath(), mWidth, mHeight);
			if (srcBmp != null) {
				ImageCache.getInstance(getContext()).putAndSaveBitmap(
						getUrl(), srcBmp);
			}

			// 删除temp中的临时下载文件
			cacheFile.delete();
			if (srcBmp != null && mNeedClip){
				Bitmap clipedBmp = GraphicsUtil.clipImage(srcBmp, mWidth, mHeight);
				// clipImage can hand back the same bitmap. Only a distinct clipped copy is stored
				// under the size token.
				if(clipedBmp != srcBmp){
					ImageCache.getInstance(getContext()).putAndSaveBitmap(
							ImageCache.getTokenString(getUrl(), mWidth, mHeight) , clipedBmp);
				}
				srcBmp = clipedBmp;
			}
		}

		return srcBmp;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Sets the flag that doInBackground checks. A cancel stops the task before the request or
		// before parsing, but not during the byte copy.
		mIsCanceled = true;
	}
	
	@Override
	public boolean isCancelled() {
		return mIsCanceled;
	}
	

	private void sendMsg(int progress){
		// Each message carries the percentage in arg1 and the task's target in obj, so one Handler
		// can tell several loads apart.
		Message msg = mHandler.obtainMessage(PictureGallery.MSG_WHAT_PROGRESS, progress, 0, getTarget());
		mHandler.sendMessage(msg);
	}
	


}
