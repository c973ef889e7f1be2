/*
 * Shows the download service's song list in a ListView, with a progress bar, percentage text and a
 * state-dependent action button on each row, plus a delete mode that reveals per-row checkboxes.
 * The constructor inflates the layout, loads the list from DownloadMgrService, wires the header
 * buttons and only then attaches the adapter. The Handler returned by getHandler reloads the list
 * on MSG_ITEMS_CHANGED and redraws rows on MSG_ITEM_UPDATE. Selection lives in mSelectMap, keyed
 * by list position; updateContent resets it on entering delete mode, and doDeleteItems reads it
 * when the user confirms. showView and removeView attach and detach the container in the middle
 * layout slot.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appcloud.net.AsyncItemLoad;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloaderView extends UIModule {
	public static final String MODULE_NAME = "downloader_view";
	public static final String TAG = "DownloaderView";
	private LayoutInflater mLayoutInflater;
	private List<PlayItem> mDownloadSongs = null;
	private View mContainerView;
	private CheckBox mCBselectAll;
	/**
	 * Read by the handler, by getView and by updateContent, and flipped only in toggleDeleteMode.
	 */
	private volatile boolean mInDeleteMode = false;
	private DownloadMgrService mDownloadMgrService = null;
	/**
	 * Static, so every DownloaderView instance shares one selection map. Keys are positions in
	 * mDownloadSongs, and values say whether that row is ticked for deletion.
	 */
	private static HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private Button mBtnEnterAll;
	private Button mBtnCancel;
	private ListView mListView;
	private CustomAdapter mCustomAdapter;

	public DownloaderView(AppcloudActivity appcloudActivity,
			DownloadMgrService downloadMgrService) {
		super(appcloudActivity);
		mDownloadMgrService = downloadMgrService;
		mLayoutInflater = LayoutInflater.from(appcloudActivity);
		// Order matters: updateContent uses mCBselectAll and mCustomAdapter, which exist only
		// after initViews.
		initViews();
		updateContent();
		registerBtnListeners();
		mListView.setAdapter(mCustomAdapter);
	}

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
	 * view, and its messages run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloadMgrService.MSG_ITEMS_CHANGED:
				// reload the whole download list
				updateContent();
				break;
			case DownloadMgrService.MSG_ITEM_UPDATE:
				// progress update, ignored while selecting items to delete
				if (mInDeleteMode == false){
					int curDownloadPos = msg.arg1;
					// Redraws every visible row rather than a single one, so progress text and
					// bars refresh together.
					mCustomAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Converts an adapter position to a child index by subtracting the first visible position. For
	 * example, position 12 with first visible 10 gives child 2. A negative result, meaning the row
	 * is scrolled above the view, does nothing, and getChildAt returns null for rows below the
	 * visible ones.
	 */
	private void updateItem(int curDownloadPos){
		if (curDownloadPos - mListView.getFirstVisiblePosition() >= 0) {
			View view = mListView.getChildAt(curDownloadPos - mListView.getFirstVisiblePosition());
			if (view != null) {
				mListView.getAdapter().getView(curDownloadPos - mListView.getFirstVisiblePosition(), view, mListView);
			}
		}
	}
	/** 
	 * 实现类，需要重写一下方法 
	 */  
	@Override
	public String getModuleName() {  
		return MODULE_NAME;  
	}  

	/**
	 * Re-reads the list from the service each time. In delete mode it unticks select-all and
	 * rebuilds mSelectMap with false for every current position, so both entering delete mode and
	 * a list change discard earlier selections. Outside delete mode the map is left untouched.
	 */
	private void updateContent() {
		mDownloadSongs = mDownloadMgrService.getDownloadSongItems();
		if (mInDeleteMode == true){
			mCBselectAll.setChecked(false);
			mSelectMap.clear();
			for (int i = 0; i < mDownloadSongs.size(); i++) {
				mSelectMap.put(i, false);
			}
		}
		mCustomAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		// Inflated with no parent; showView attaches it later.
		mContainerView = mLayoutInflater.inflate(R.layout.downloader_layout,
				null);
		mListView = (ListView) mContainerView.findViewById(R.id.listview);
		mCBselectAll = (CheckBox) mContainerView.findViewById(R.id.cb_select_all);
		mBtnEnterAll = (Button) mContainerView.findViewById(R.id.btn_enter);
		mBtnCancel = (Button) mContainerView.findViewById(R.id.btn_cancel);
		mCustomAdapter = new CustomAdapter();
	}

	public class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Before the first updateContent, or if the service returns null, the list shows no
			// rows.
			if (mDownloadSongs == null) {
				return 0;
			}
			return mDownloadSongs.size();
		}

		@Override
		public Object getItem(int position) {
			if (mDownloadSongs == null) {
				return null;
			}
			return mDownloadSongs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.download_mgr_item,
						null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.download_item_tv);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.download_item_cb);
				viewHolder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_progressBar1);
				viewHolder.button = (Button) convertView
						.findViewById(R.id.download_btn_control);
				viewHolder.layout_checkbox = (LinearLayout) convertView
						.findViewById(R.id.download_layout_checkbox);
				viewHolder.textName = (TextView) convertView
						.findViewById(R.id.download_item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag();
			}

			final PlayItem item = mDownloadSongs.get(position);
			String percent = "0%";
			// Integer division truncates, and a zero total keeps "0%" instead of dividing by zero.
			// For example, done 1023 and total 2048 gives 102300 / 2048 = 49, shown as "49%".
			if (item.getTotal() != 0)
				percent = item.getDone() * 100 / item.getTotal() + "%";
			viewHolder.textView.setText(percent);
			// The raw done and total values are narrowed to int for the bar.
			viewHolder.progressBar
					.setMax((int) item.getTotal());
			viewHolder.progressBar
					.setProgress((int) item.getDone());
			final int downloadState = item.getDownloadState();
			switch (downloadState) {
			case Downloadable.DOWNLOAD_COMPLETE:
				viewHolder.button
						.setText(R.string.download_play);
				break;
			case Downloadable.DOWNLOAD_PAUSED:
				viewHolder.button
						.setText(R.string.download_go_on);
				break;
			case Downloadable.DOWNLOAD_ING:
				viewHolder.button
						.setText(R.string.download_cancel);
				break;
			case Downloadable.DOWNLOAD_FAILED:
				// Failed downloads keep the percentage and append a failure note to it.
				viewHolder.textView
						.setText(percent + "(下载失败)");
				viewHolder.button
						.setText(R.string.download_go_on);
				break;
			default:
				break;
			}

			viewHolder.textName.setText(item.getNAME() + "-"
					+ item.getSINGER());

			// detach the recycled row's listener so it does not write into another position
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			// getView runs on recycled rows, so the previous listener was detached above. Without
			// that, setChecked would fire the old listener and write into another position's
			// entry.
			boolean cur = false;
			if (mInDeleteMode == true) {
				try {
					// A position missing from the map returns null, and unboxing it throws; the
					// catch turns that into unticked.
					cur = mSelectMap.get(position);
				} catch (Exception e) {
					cur = false;
				}
				viewHolder.checkBox.setChecked(cur);
			}

			viewHolder.layout_checkbox.setVisibility(mInDeleteMode ? View.VISIBLE
					: View.GONE);

			// Runs after the checkbox state is set, so setChecked never reaches the new listener.
			registerItemListeners(position, viewHolder, item, downloadState);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			CheckBox checkBox;
			ProgressBar progressBar;
			Button button;
			LinearLayout layout_checkbox;
			TextView textName;
		}

		/**
		 * Every listener captures position, item and downloadState as they were at bind time; the
		 * next getView on this row replaces them. The action button either runs the item's href
		 * command and plays it as entry 0 of the play list, restarts the download for paused or
		 * failed items, or cancels the running task if the service reports one.
		 */
		private void registerItemListeners(final int position,
				final ViewHolder viewHolder, final PlayItem item,
				final int downloadState) {
			viewHolder.layout_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// toggle fires the checkbox listener, which already stores the new value; the
					// put stores the same value again.
					viewHolder.checkBox.toggle();
					mSelectMap.put(position, viewHolder.checkBox.isChecked());
				}
			});
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mSelectMap.put(position, isChecked);
				}
			});
			viewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (downloadState) {
					case Downloadable.DOWNLOAD_COMPLETE:
						String href = item.getHref();
						String target = item.getTARGET();
						if (href != null) {
							mActivity.mSchemaProcesser.dealWithCommand(href,
									target);
						}
						PlayListManager.getInstance().addPlayItem(item, true);
						mActivity.mInterfaceList.audio_API.playPos(0);
						break;
					case Downloadable.DOWNLOAD_PAUSED:
						mActivity.mInterfaceList.download_API.download(item,
								false);
						break;
					case Downloadable.DOWNLOAD_ING:
						AsyncItemLoad task = mDownloadMgrService
								.isItemDownloading(item);
						if (task != null) {
							mDownloadMgrService.cancelTask(task);
						}
						break;
					case Downloadable.DOWNLOAD_FAILED:
						mActivity.mInterfaceList.download_API.download(item,
								false);
						break;
					default:
						break;
					}
				}
			});
		}

	}

	public void onDeleteBtnClick() {
		toggleDeleteMode();
	}

	/**
	 * Each successful delete shrinks the service list, so later positions shift left by the number
	 * already deleted (count). For example, with positions 1 and 3 selected, index 1 is deleted,
	 * count becomes 1, and original position 3 is then found at 3 - 1 = 2. This works only when
	 * lower keys are visited first and delete removes the item from the list that
	 * getDownloadSongItems returns. Any exception skips that entry.
	 */
	private void doDeleteItems() {
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> next = iterator.next();
			if (next.getValue() == true) {
				try {
					PlayItem itemDelete = mDownloadMgrService
							.getDownloadSongItems().get(next.getKey() - count);
					mDownloadMgrService.delete(itemDelete);
					if (itemDelete != null) {
						count++;
					}
				} catch (IndexOutOfBoundsException e) {
				} catch (UnsupportedOperationException e) {
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Entering delete mode goes through updateContent, which builds a fresh all-false selection
	 * before the controls appear.
	 */
	private void toggleDeleteMode() {
		mInDeleteMode = !mInDeleteMode;
		mDownloadMgrService.setInDeleteMode(mInDeleteMode);
		updateContent();
		if (mInDeleteMode) {
			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnEnterAll.setVisibility(View.VISIBLE);
			mCBselectAll.setVisibility(View.VISIBLE);
		} else {
			mBtnCancel.setVisibility(View.GONE);
			mBtnEnterAll.setVisibility(View.GONE);
			mCBselectAll.setVisibility(View.GONE);
		}
	}

	private void registerBtnListeners() {
		// Sets only entries already in mSelectMap, which updateContent created when delete mode
		// began.
		mCBselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCBselectAll.isChecked()) {
					Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Integer, Boolean> next = iterator.next();
						next.setValue(true);
						mCustomAdapter.notifyDataSetChanged();
					}
				} else {
					Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectMap
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Integer, Boolean> next = iterator.next();
						next.setValue(false);
						mCustomAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		mBtnEnterAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes only while in delete mode, then toggles, so a confirm also leaves delete
				// mode.
				if (mInDeleteMode) {
					doDeleteItems();
				}
				toggleDeleteMode();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDeleteMode();
			}
		});
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void showView() {
		mActivity.mLayout.addChild(Layout.LAYOUT_MIDDLE, -1, mContainerView);
	}
	
	/**
	 * Pending messages are removed before the field is nulled. After this, getHandler returns
	 * null.
	 */
	public void removeView() {
		mHandler.removeMessages(DownloadMgrService.MSG_ITEMS_CHANGED);
		mHandler.removeMessages(DownloadMgrService.MSG_ITEM_UPDATE);
		mHandler = null;
		mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mContainerView);
	}
}
