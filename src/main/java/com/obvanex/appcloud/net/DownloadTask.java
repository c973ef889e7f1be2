/*
 * Downloads a file over HTTP and offers it for install as a package archive, showing progress in a
 * status bar notification under the index given to the constructor. When external storage was
 * mounted at construction, bytes go to a .tmp file in the download directory that is renamed on
 * completion; otherwise they go to an app-private file. doInBackground returns 0 on success and -1
 * on any failure. onPostExecute then either cancels the notification and shows a toast, or posts a
 * done notification and starts the install screen.
 */
package com.obvanex.appcloud.net;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.GlobalConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * @ClassName: DownloadTask
 * @Description: 下载文件 使用了通知，没有实现暂停。
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Notification ID shared by the create, progress, done and cancel notifications, so each one
	 * replaces the last.
	 */
	private int mNotificationIndex;
	private String mAppName;
	private Context mContext;
	private NotificationManager mNotificationManager;
	private String mDownLoadPath = "";
	/**
	 * Decided once in the constructor; the storage state is not rechecked later.
	 */
	private boolean mSdCardReady = true;

	/**
	 * 
	 * @param index
	 *            通知ID表<br>
	 * @param fileName
	 *            文件名称<br>
	 */
	public DownloadTask(Context context, int index, String fileName) {
		mContext = context;
		mAppName = fileName;
		this.mNotificationManager = (NotificationManager) mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		this.mNotificationIndex = index;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSdCardReady = false;
		}
		// Directory for downloads when external storage is used; checkFolder creates it if it is
		// missing.
		mDownLoadPath = CacheUtil.getDirectoryPath(mContext,
				"download");
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params[0] is the URL and an optional params[1] is the User-Agent; a missing array or URL
		// fails with -1.
		if (params == null) {
			return -1;
		}
		String url = params[0];
		String ua = null;

		if (params.length >= 2) {
			ua = params[1];
		}

		if (url == null) {
			return -1;
		}

		// The directory check applies only to external storage; the private-file path needs no
		// folder.
		if (mSdCardReady) {
			if (!checkFolder()) {
				return -1;
			}
		}
		// A blank name from the constructor is replaced by one derived from the URL.
		if (mAppName == null || mAppName.trim().length() == 0) {
			mAppName = getFileNameByUrl(url);
		}
		DefaultHttpClient client = null;
		client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// Connection and socket read timeouts of 15000 ms each.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		// When NetWork reports a proxy host, requests go through it on NetWork's port.
		String proxyStr = NetWork.getProxy();
		if (proxyStr != null) {
			HttpHost proxy = new HttpHost(proxyStr, NetWork.getPort());
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		client.setParams(httpParams);
		HttpGet request = new HttpGet(url);
		if (ua != null) {
			request.setHeader("User-Agent", ua);
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
				// Content length from the entity; progress is the bytes read so far as a share of
				// it.
				long totleLen = response.getEntity().getContentLength();
				int sumLen = 0;
				byte[] buffer = new byte[3072];
				int len = -1;
				if (mSdCardReady) {
					// Bytes go to name.tmp first, so the final name appears only after the whole
					// body is written.
					fos = new FileOutputStream(mDownLoadPath + "/" + mAppName
							+ ".tmp");
				} else {
					// The private file is world-readable so the installer started in onPostExecute
					// can open it.
					fos = mContext.openFileOutput(mAppName,
							Context.MODE_WORLD_READABLE);
				}
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
					sumLen += len;
					// Example: with a length of 300000 and 3072 bytes read, 3072 * 100 / 300000 is
					// about 1.02, published as 1.
					float progress = sumLen * 100.0F / totleLen;
					this.publishProgress((int) progress);
				}
				is.close();
				fos.close();
				request.abort();
				if (mSdCardReady) {
					// rename temp file to regular file
					File file = new File(mDownLoadPath + "/" + mAppName
							+ ".tmp");
					File newFile = new File(mDownLoadPath + "/" + mAppName);
					// The rename gives the file the name that onPostExecute and downloadComplete
					// build their Uri from.
					file.renameTo(newFile);
				}
				return 0;
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
				Log.i("DownloadTask", "SC_MOVED_TEMPORARILY");
				request.abort();
			}

		} catch (Exception e) {
			// On any exception both streams are closed with close errors ignored, the request is
			// aborted and -1 is returned.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e1) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
				}
			}
			request.abort();
			return -1;
		}

		return -1;
	}

	private String getFileNameByUrl(String url) {
		int index = url.lastIndexOf("/");
		String fileName = url.substring(index + 1);

		if (fileName == null || fileName.trim().length() <= 0) {
			fileName = GlobalConst.Md5(url);
		} else {
			fileName = fileName.replace('\\', ' ');
			fileName = fileName.replace('/', ' ');
			fileName = fileName.replace(':', ' ');
			fileName = fileName.replace('*', ' ');
			fileName = fileName.replace('?', ' ');
			fileName = fileName.replace('<', ' ');
			fileName = fileName.replace('>', ' ');
			fileName = fileName.replace('|', ' ');
		}
		return fileName;
	}

	private boolean checkFolder() {
		File folder = new File(mDownLoadPath);
		if (folder.exists() && folder.isDirectory()) {
			return true;
		}
		// mkdir creates only the last directory level and returns false if that fails, which makes
		// doInBackground return -1.
		return folder.mkdir();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// -1 removes the progress notification and shows the download-failed string, with 2000
		// passed as the duration.
		if (-1 == result) {
			cancelNotification(mNotificationIndex);
			TipDialog tip = new TipDialog(mContext);
			tip.showToast(mContext.getString(R.string.download_fail), 2000);
		} else {
			// Success replaces the notification with the done one, then starts the install view on
			// the same file.
			downloadComplete(mNotificationIndex);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// NEW_TASK lets the activity start even when mContext is not an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			if (mSdCardReady) {
				uri = Uri.fromFile(new File(mDownLoadPath, mAppName));
			} else {
				uri = Uri.fromFile(new File(mContext.getFilesDir(),
						mAppName));
			}

			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// 安装界面的启动动画
			((Activity) mContext).overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Once the task is cancelled, progress updates remove the notification instead of updating
		// it.
		if (this.isCancelled()) {
			cancelNotification(this.mNotificationIndex);
		} else {
			updateProgress(this.mNotificationIndex, progress[0]);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		createNotification(this.mNotificationIndex);
	}

	/**
	 * Posts the first notification at 0% with an empty intent; later progress and done
	 * notifications reuse the same index and replace it.
	 */
	public void createNotification(int index) {

		// 通知栏显示所用到的图标
		int icon = android.R.drawable.stat_sys_download;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, null, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Context context = mContext.getApplicationContext();
		CharSequence contentText = mAppName + "下载进度:0%";

		Intent intent = new Intent();

		try {
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, intent, 0);
			// Failures while filling in the notification are only printed; notify still posts it.
			notification.setLatestEventInfo(context, null, contentText,
					contentIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mNotificationManager.notify(index, notification);
	}

	/**
	 * 
	 * @param index 警报ID
	 * @param progress 进度 0-100
	 */
	public void updateProgress(int index, int progress) {

		Context context = mContext.getApplicationContext();

		int icon = android.R.drawable.stat_sys_download;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, null, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Only multiples of 5 repost the notification. For progress 3, 5 and 7 only 5 is shown,
		// and a jump from 4 to 6 shows nothing new.
		if (progress % 5 == 0) {
			CharSequence contentText = mAppName + "下载进度:" + progress + "%";
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, intent, 0);
			notification.setLatestEventInfo(context, null, contentText,
					contentIntent);
			mNotificationManager.notify(index, notification);
		}
	}

	/**
	 * Replaces the progress notification with the done icon; tapping it opens the downloaded file
	 * as a package archive.
	 */
	public void downloadComplete(int index) {

		Context context = mContext.getApplicationContext();

		int icon = android.R.drawable.stat_sys_download_done;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, null, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		CharSequence contentText = mAppName + "下载完成";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri;
		if (mSdCardReady) {
			uri = Uri.fromFile(new File(mDownLoadPath, mAppName));
		} else {
			uri = Uri.fromFile(new File(mContext.getFilesDir(), mAppName));
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		notification.setLatestEventInfo(context, null, contentText,
				contentIntent);
		mNotificationManager.notify(index, notification);
	}

	public void cancelNotification(int index) {
		// Does nothing when no NotificationManager was obtained in the constructor.
		if (this.mNotificationManager != null) {
			this.mNotificationManager.cancel(index);
		}
	}
}
