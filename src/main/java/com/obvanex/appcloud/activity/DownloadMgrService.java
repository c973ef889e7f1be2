/*
 * Keeps a process-wide list of song downloads, saves it to a data file and shows one progress
 * notification per entry. onCreate reloads the saved list and starts a new AsyncItemLoad task for
 * every entry not yet complete. Each task reports progress to the internal handler. That handler
 * refreshes the entry's notification and forwards the entry's position to an optional external
 * handler set by a bound client. Clients bind through DldMgrBinder, then call download, delete and
 * getDownloadSongItems. The list is saved to disk again whenever a task completes, an entry is
 * added or deleted, or the service is destroyed.
 */
package com.obvanex.appcloud.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.net.AsyncItemLoad;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.LocalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMgrService extends Service {

	public static final String TAG = "DownloadMgrService";

	/**
	 * While true, progress messages are dropped, so neither the notification nor the external
	 * handler is updated during deletion.
	 */
	private boolean mInDeleteMode = false; // 是否是删除模式

	/**
	 * Static, so the list and the task list below belong to the class and are shared by every
	 * instance in the process. initDownloadListFromLocal replaces this reference when a saved list
	 * exists.
	 */
	private static List<PlayItem> mDownloadSongItems = new ArrayList<PlayItem>();
	/**
	 * 单曲下载的本地记录文件
	 */
	public final static String DOWNLOAD_SONG_LIST_FILENAME = "download_song_list";
	/**
	 * 图集（图片）下载的本地记录文件
	 */
	public final static String DOWNLOAD_IMG_LIST_FILENAME = "download_img_list";
	private static List<AsyncItemLoad> mDownloadingTasks = new ArrayList<AsyncItemLoad>();

	public static final int MSG_DOWNLOAD_UPDATE = 0; // 内部下载进度更新
	/**
	 * Shares the value 0 with MSG_DOWNLOAD_UPDATE but is only sent to the external handler, where
	 * it means the whole list must be redrawn.
	 */
	public static final int MSG_ITEMS_CHANGED = 0; // 直接changed整个列表
	public static final int MSG_ITEM_UPDATE = 1; // 更新某一个item

	private NotificationManager mNotificationManager = null;
	private Context mServiceContext = this;

	private Handler mProgressExternalHandler = null;

	private Handler mProgressInternalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The entry is found by equals, so a message whose item has already been removed from
			// the list gives -1 and is ignored. The forwarded message carries the position in
			// arg1.
			case MSG_DOWNLOAD_UPDATE:
				if (!isInDeleteMode()) {

					PlayItem item = (PlayItem) msg.obj;

					int index = mDownloadSongItems.indexOf(item);
					if (index >= 0) {
						updateNotification(index);
						if (mProgressExternalHandler != null) {
							Message message = mProgressExternalHandler
									.obtainMessage(MSG_ITEM_UPDATE, index, 0);
							mProgressExternalHandler.sendMessage(message);
						}
					}
				}
				break;
			}
		}

	};

	private IBinder mIBinder = new DldMgrBinder();

	public class DldMgrBinder extends Binder {
		public DownloadMgrService getService() {
			return DownloadMgrService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		mNotificationManager = (NotificationManager) mServiceContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		initDownloadListFromLocal();
		// initDownloadInfo runs before the state check, so the state used is the one refreshed
		// from local data. Every entry not marked complete, such as paused or failed, gets a fresh
		// task.
		Iterator<PlayItem> iterator = mDownloadSongItems.iterator();
		while (iterator.hasNext()) {
			PlayItem playItem = iterator.next();
			playItem.initDownloadInfo(mServiceContext);
			// 0：下载完成，其余状态需重新建立任务
			if (playItem.getDownloadState() != Downloadable.DOWNLOAD_COMPLETE) {
				createTask(playItem);
			}
		}

		super.onCreate();
	}

	private void updateNotification(int index) {
		// Returns early only when the list is empty; any other index is expected to come from
		// indexOf on the same list.
		if (mDownloadSongItems.isEmpty()) {
			return;
		}
		PlayItem item = mDownloadSongItems.get(index);
		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(
				mServiceContext.getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.download_notification_item_name,
				item.getNAME() + "-" + item.getSINGER());
		// A zero total would divide by zero, so it shows 0%. Otherwise the text is done times 100
		// over total, so 512 of 2048 bytes shows 25%.
		if (0 != item.getTotal()) {
			contentView.setTextViewText(R.id.download_notification_item_tv,
					(item.getDone() * 100 / item.getTotal()) + "%");
		} else {
			contentView.setTextViewText(R.id.download_notification_item_tv,
					"0%");
		}
		contentView.setProgressBar(R.id.download_notification_progressBar1,
				(int) item.getTotal(), (int) item.getDone(), false);
		switch (item.getDownloadState()) {
		case Downloadable.DOWNLOAD_COMPLETE:
			contentView.setTextViewText(
					R.id.download_notification_btn_control, "下载完成");
			break;
		case Downloadable.DOWNLOAD_PAUSED:
			contentView.setTextViewText(
					R.id.download_notification_btn_control, "暂停中");
			break;
		case Downloadable.DOWNLOAD_ING:
			contentView.setTextViewText(
					R.id.download_notification_btn_control, "下载中");
			break;
		case Downloadable.DOWNLOAD_FAILED:
			contentView.setTextViewText(
					R.id.download_notification_btn_control, "下载失败");
			break;
		default:
			break;
		}

		Intent i = new Intent();
		ComponentName componentName = new ComponentName(
				mServiceContext.getPackageName(),
				mServiceContext.getPackageName() + "."
						+ AppMain.class.getSimpleName());
		i.setComponent(componentName);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("target",
				GlobalConst.SCHEMA_COMMAND_BLANK);
		i.putExtra(
				GlobalConst.INTENT_ACTION_URL,
				LocalConfig.getInstance(mServiceContext)
						.getDownloadMgrUrl());// 打开浏览器默认显示页面为系统下载管理列表

		// Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all share one
		// PendingIntent whose extras are replaced on each update.
		PendingIntent contentIntent = PendingIntent.getActivity(
				mServiceContext, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;
		notification.contentView = contentView;
		notification.icon = R.drawable.icon;
		notification.when = 0;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The list position is the notification id. Each entry keeps its own notification, and
		// later updates for the same position replace it.
		mNotificationManager.notify(index, notification);
	}

	private void createTask(Downloadable item) {
		// The task posts progress to the internal handler. When it completes, the callback drops
		// the task from the running list and saves the list of entries, not the task list.
		AsyncItemLoad asyncItemLoad = new AsyncItemLoad(item, mServiceContext,
				mProgressInternalHandler,
				new AsyncItemLoad.OnCompleteCallback() {

					@Override
					public void OnComplte(AsyncItemLoad task) {
						mDownloadingTasks.remove(task);
						saveDownloadListToLocal();
						Log.i(TAG,
								"OnCompleteCallback remove:"
										+ task.getTarget().getFileNamePrefix());

					}
				});
		mDownloadingTasks.add(asyncItemLoad);
		asyncItemLoad.executeDownload();
	}

	private void initDownloadListFromLocal() {
		// The read result is an unchecked cast. If nothing is read, the current in-memory list is
		// kept.
		List<PlayItem> items = (List<PlayItem>) FileUtils
				.readObject(CacheUtil.getDirectoryPath(mServiceContext,
						CacheUtil.DATA_FOLDER_NAME), DOWNLOAD_SONG_LIST_FILENAME);

		if (items != null) {
			mDownloadSongItems = items;
		}
		Log.i(TAG, "items:" + mDownloadSongItems.size());
	}

	private void saveDownloadListToLocal() {
		if (mDownloadSongItems != null) {
			FileUtils.writeObject(mDownloadSongItems,
					CacheUtil.getDirectoryPath(mServiceContext,
							CacheUtil.DATA_FOLDER_NAME),
					DOWNLOAD_SONG_LIST_FILENAME);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");

		return mIBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		cleanUp();
		super.onDestroy();
	}

	public void cleanUp() {
		// Every running task is cancelled before the list is cleared. The entries are saved so
		// onCreate can resume unfinished ones later.
		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			if (mDownloadingTasks.get(i) != null) {
				mDownloadingTasks.get(i).cancel(true);
			}
		}
		mDownloadingTasks.clear();
		saveDownloadListToLocal();
		Log.i(TAG, "cleanUp");
	}

	public void setInDeleteMode(boolean inDeleteMode) {
		mInDeleteMode = inDeleteMode;
	}

	public boolean isInDeleteMode() {
		return mInDeleteMode;
	}

	/**
	 * 对AsyncItemLoad进行修改， 不需要借助其他对象，即可完成下载
	 * 
	 * @param restart
	 *            true，表示重新下载过程，会给出提示；false,表示后台自动加载
	 * 
	 * @param item
	 *            待下载的音频文件
	 */
	public void download(Downloadable item, boolean restart) {
		// A null item is ignored silently. An item is matched by equals, and later checks use the
		// stored instance, whose state is what the notifications show.
		if (item != null) {
			Downloadable oldItem = inDownloadItems(item);
			if (oldItem != null) {
				// 0：下载完成
				if (oldItem.getDownloadState() == Downloadable.DOWNLOAD_COMPLETE) {
					Toast.makeText(mServiceContext, R.string.already_loaded,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 2：下载中
				if (isItemDownloading(oldItem) != null
						&& oldItem.getDownloadState() == Downloadable.DOWNLOAD_ING) {
					Toast.makeText(mServiceContext,
							R.string.in_downloading_list, Toast.LENGTH_SHORT)
							.show();
					return;
				}

			}

			if (oldItem == null) {
				createTask(item);
				// A new item must be a PlayItem or this cast fails. It goes to the front, so
				// positions of existing entries shift by one.
				mDownloadSongItems.add(0, (PlayItem) item);
				saveDownloadListToLocal();
				notifyItemsChanged();
			} else {
				createTask(oldItem);
			}

			if (restart) {
				Toast.makeText(mServiceContext, R.string.add_downloading_list,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns the first task whose target equals the item, or null if none is running.
	 */
	public AsyncItemLoad isItemDownloading(Downloadable t) {
		AsyncItemLoad retTask = null;

		for (int i = 0; i < mDownloadingTasks.size(); i++) {
			if (mDownloadingTasks.get(i).getTarget().equals(t)) {
				retTask = mDownloadingTasks.get(i);
				break;
			}
		}
		return retTask;
	}

	/**
	 * Cancels the task and takes it off the running list; the entry itself stays in the download
	 * list.
	 */
	public void cancelTask(AsyncItemLoad task) {
		if (task != null) {
			task.cancel(true);
			mDownloadingTasks.remove(task);
			Log.i(TAG, "cancel Task: " + task.getTarget().getFileNamePrefix());
		}

	}

	public void delete(Downloadable oldItem) {
		// Works on the stored instance found by equals. An item not in the list is ignored.
		oldItem = inDownloadItems(oldItem);
		if (oldItem != null) {
			// The file is deleted first, then any running task is cancelled. After that the entry
			// is removed and the list is saved.
			oldItem.deleteFile(mServiceContext);

			// 如果item正在下载，则取消它
			AsyncItemLoad task = isItemDownloading(oldItem);
			if (task != null)
				cancelTask(task);
			boolean remove = mDownloadSongItems.remove(oldItem);
			saveDownloadListToLocal();
			Log.i(TAG, "delete, remove item: " + remove);
		}
	}

	private Downloadable inDownloadItems(Downloadable item) {
		Downloadable retItem = null;

		List<PlayItem> items = mDownloadSongItems;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(item)) {
				retItem = items.get(i);
				break;
			}
		}
		return retItem;
	}

	/**
	 * Sent only when a client has set an external handler. Its what value is MSG_ITEMS_CHANGED and
	 * it carries no position.
	 */
	public void notifyItemsChanged() {
		if (mProgressExternalHandler != null) {
			Message msg = mProgressExternalHandler.obtainMessage(
					MSG_ITEMS_CHANGED, null);
			mProgressExternalHandler.sendMessage(msg);
		}
	}

	public void setExternalHandler(Handler handler) {
		mProgressExternalHandler = handler;

	}

	/**
	 * 暴露给activity使用，作为数据源
	 */
	public List<PlayItem> getDownloadSongItems() {
		// Returns the live list itself, so a caller sees later changes, and any change it makes is
		// saved on the next save.
		return mDownloadSongItems;
	}

}
