/*
 * Fetches a lyric file and caches it in the player folder under a name made from the MD5 of its
 * URL. When there is no client or the URL is not absolute, the cache file is returned as is.
 * Otherwise the request carries an If-Modified-Since header. On a 200 response the body is
 * rewritten to the cache, and the file's modification time is set from Last-Modified. Any other
 * status leaves the existing file untouched, and that File object is returned whether or not it
 * exists.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.util.Log;

import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class AsyncLyricLoad extends AsyncNetTask {



	String TAG = "AsyncLyricLoad";
	PlayItem info;
	public AsyncLyricLoad(Context contxt, Object target,PlayItem info,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		this.info = info;
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpGet request = null;
		setUrl(params[0]);

        Log.i(TAG, "start load lyric:" + getUrl());
		//locate
			File file = new File(CacheUtil.getDirectoryPath(getContext(), CacheUtil.PLAYER_FOLDER_NAME),GlobalConst.Md5(getUrl()));



		// 无网络或地址无效时直接返回本地缓存文件
		if (m_httpHandler == null || getUrl() == null || getUrl().length() == 0 || !getUrl().contains("://") || getUrl().startsWith("/"))
			return file;


		try {
			request = new HttpGet(getUrl());
		} catch (Exception e) {
			Log.i(TAG, e.getMessage() + "_url:" + getUrl());
		}
		// A malformed URL gives null here, whereas an invalid URL caught above returns the cache
		// file.
		if (request == null)
			return null;
		
		request.setHeader("User-Agent", DeviceUtil.getUserAgent());
		
	    String last_modified = "0";
		if(file.exists()){
			// The header value is the file's modification time in milliseconds as a plain number.
			// With no cache file, "0" is sent.
			last_modified = Long.toString(file.getAbsoluteFile().lastModified());
			request.setHeader("If-Modified-Since", last_modified);
		}else{
			try {
				request = new HttpGet(getUrl());
			} catch (Exception e) {
				Log.i(TAG, e.getMessage() + "_url:" + getUrl());
			}
			last_modified = "0";
			request.setHeader("If-Modified-Since", last_modified);
		}

		
		try {
			HttpResponse response = m_httpHandler.execute(request);
			int state = response.getStatusLine().getStatusCode();
			if (state == 200) {
				InputStream is = response.getEntity().getContent();

                FileUtils.writeFileSdcardFile(CacheUtil.getDirectoryPath(getContext(), CacheUtil.PLAYER_FOLDER_NAME),
                        GlobalConst.Md5(getUrl()), FileUtils.convertStreamToString(is));


				is.close();
				request.abort();
                last_modified = "0";
                try {
                    // A missing header gives an empty array, so index 0 throws and last_modified
                    // stays "0".
                    last_modified = response.getHeaders("Last-Modified")[0].getValue();
                } catch (Exception e) {
                    //ignore
                }
                Log.i(TAG, "load ok lyric");
                file = new File(CacheUtil.getDirectoryPath(getContext(), CacheUtil.PLAYER_FOLDER_NAME),
                        GlobalConst.Md5(getUrl()));
                // An empty body leaves a zero-length file, which is deleted, and null is returned.
                if(file.length()<1){
                    file.delete();
                    file = null;
                }else{
                    //设置时间
                    try {
                        // parseDate fails on "0" or on an unrecognised date, and the file then
                        // keeps the time it was written.
                        file.setLastModified(DateUtils.parseDate(last_modified).getTime());
                    } catch (DateParseException e) {
                        //ignore
                    }
                }
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	@Override
	protected synchronized File parser(InputStream is) {
		// doInBackground writes the body itself and never calls this method.
		return null;
	}
	

	

	

}
