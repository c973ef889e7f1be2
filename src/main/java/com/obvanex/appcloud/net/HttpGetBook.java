/*
 * Picks a folder for downloaded e-books and fetches web content either into a string or into a
 * file there. The constructor chooses between the cache directory from CacheUtil and an
 * app-internal eBook folder. It stores that choice in the static PATH, which every instance shares
 * and downFile writes into, so each new instance resets the target folder for all others. download
 * reads a whole page as text, while downFile saves a URL under PATH and reports the outcome both
 * as a return code and as a Handler message.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.os.Handler;

import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGetBook {
	/**
	 * Shared by all instances; it stays empty until a constructor or createDirInSD has run.
	 */
	private static String PATH = "";
	private static String EBookTag = "eBook";
	private Context mContext;

	public HttpGetBook(Context context) {
		this.mContext = context;
		if (DeviceUtil.checkStore()) {
			createDirInSD();
			// 清理内部存储中的电子书目录
			File file = new File(this.mContext.getFilesDir() + File.separator
					+ EBookTag);
			// File.delete removes a directory only when it is empty, so an internal folder that
			// still holds books stays in place.
			file.delete();
		} else {
			// 检查是否存在该目录
			File myFile = new File(this.mContext.getFilesDir() + File.separator
					+ EBookTag);
			if (!myFile.exists()) {
				myFile.mkdirs();
				PATH = myFile.getPath();
			} else {
				PATH = myFile.getPath();
			}
		}
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return PATH;
	}

	/*在SD卡上创建文件夹*/
	public void createDirInSD() {
		File myFile = new File(CacheUtil.getDirectoryPath(mContext, EBookTag));
		if (!myFile.exists()) {
			myFile.mkdirs();
			PATH = myFile.getPath();
		} else {
			PATH = myFile.getPath();
		}
	}

	/**
	 * 下载URL指向的网页
	 * */
	public String download(String urlStr) {
		// Lines are appended without their line breaks, so a page with lines "a" and "b" comes
		// back as "ab". Any failure returns whatever was read so far, often the empty string.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个URL对象
			URL url = new URL(urlStr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn
					.setRequestProperty("User-Agent", DeviceUtil.getUserAgent());
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return sb.toString();
	}

	/**
	 * Returns 1 when the file already exists, 0 when it was written and -1 on failure. The handler
	 * gets 1 for both successful cases and -1 for failure.
	 */
	public int downFile(String urlStr, String fileName, Handler handler) {
		int result = 1;
		try {
			String path = PATH;
			if (FileUtils.isFileExist(path, fileName)) {
				handler.sendEmptyMessage(1);
			} else {
				InputStream inputStream = getInputStreamFromURL(urlStr);
				File resultFile = FileUtils.write2SDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					result = -1;
					handler.sendEmptyMessage(-1);
				} else {
					result = 0;
					handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
		return result;
	}

	/**
	 * Returns null if the URL is malformed or the connection cannot be opened.
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;

	}
}
