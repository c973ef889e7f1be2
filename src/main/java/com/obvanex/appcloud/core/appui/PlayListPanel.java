/*
 * Builds and keeps a lazily created playlist view whose list shows the user playlist from
 * PlayListManager. The row at the audio API's current id is highlighted. Tapping a row asks the
 * audio API to play that position, and the clear button empties the playlist and reloads the
 * adapter. updateDisplay refreshes content and highlight, but does nothing until getPlaylistView
 * has created the adapter. The view is built once and the same instance is returned on later
 * calls.
 */
package com.obvanex.appcloud.core.appui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.multimedia.PlayListManager;

import java.util.List;

public class PlayListPanel extends UIModule {

	public final static String TAG = "playlist";
	private ListView mListView;
	private PlayListAdapter mPlayListAdapter;
	private LinearLayout mParentLayout;

	public PlayListPanel(AppcloudActivity activity) {
		super(activity);
	}

	@Override
	public String getModuleName() {
		return TAG;
	}

	public void updateDisplay() {
		if (mPlayListAdapter != null) {
			mPlayListAdapter.setContent(PlayListManager.getInstance().getUserPlayList());
			mPlayListAdapter.setSelectedPos(mActivity.mInterfaceList.audio_API
					.getCurrentId());
			// setContent already notified once, before selectedPos changed, so the list is
			// invalidated again to redraw every row with the new highlight.
			mPlayListAdapter.notifyDataSetInvalidated();
		}
	}

	public View getPlaylistView() {

		// Returning the cached layout means the adapter and listeners below are created only on
		// the first call.
		if (mParentLayout != null) {
			return mParentLayout;
		}

		mParentLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.layout_playlist, null);
		Button button = (Button) mParentLayout.findViewById(R.id.btn_close);

		Button btn_clear = (Button)mParentLayout.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeAllItems(true) empties the shared playlist; the adapter is then given the
				// list again, and its setContent calls notifyDataSetChanged.
				PlayListManager.getInstance().removeAllItems(true);
				mPlayListAdapter.setContent(PlayListManager.getInstance().getUserPlayList());
			}
		});
		
		mListView = (ListView) mParentLayout.findViewById(R.id.listview);
		mPlayListAdapter = new PlayListAdapter();
		mPlayListAdapter.setContent(PlayListManager.getInstance()
				.getUserPlayList());
		mPlayListAdapter.setSelectedPos(mActivity.mInterfaceList.audio_API
				.getCurrentId());
		mListView.setAdapter(mPlayListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is passed straight to playPos, so row order matches the audio
				// API's play positions, the same numbering used for the highlight.
				mActivity.mInterfaceList.audio_API.playPos(position);
			}
		});

		mListView.setSelection(mActivity.mInterfaceList.audio_API
				.getCurrentId());

		return mParentLayout;
	}

	public class PlayListAdapter extends BaseAdapter {

		private List<PlayItem> mContent;

		private int selectedPos = 0;

		public void setContent(List<PlayItem> list) {
			mContent = list;
			notifyDataSetChanged();
		}

		public void setSelectedPos(int pos) {
			selectedPos = pos;
		}

		@Override
		public int getCount() {
			return mContent == null ? 0 : mContent.size();
		}

		@Override
		public Object getItem(int position) {
			return mContent != null ? mContent.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (long) 0.0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Inflates and looks up child views only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity)
						.inflate(R.layout.playlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.singer = (TextView) convertView
						.findViewById(R.id.tv_singer);
				viewHolder.index = (TextView) convertView
						.findViewById(R.id.tv_index);
				viewHolder.textView_downloadstate = (TextView) convertView
						.findViewById(R.id.tv_download_state);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PlayItem item = mContent.get(position);

			viewHolder.textView.setText(item.getNAME());
			viewHolder.singer.setText(item.getSINGER());
			// The displayed index is 1-based: position 0 shows "1".
			viewHolder.index.setText(position + 1 + "");

			// Rows whose item isComplete reports as done get the already-loaded label. Other rows
			// are cleared, which a recycled row needs to drop a stale label.
			if (item.isComplete(mActivity)) {
				viewHolder.textView_downloadstate
						.setText(R.string.already_loaded_playlist);
			} else
				viewHolder.textView_downloadstate.setText("");

			// Both branches set colors because a recycled row keeps its last color. With
			// selectedPos 2, row 2 gets 0xff69bfa2 and every other row gets 0xffffffff.
			if (position == selectedPos) {
				viewHolder.textView.setTextColor(0xff69bfa2);
				viewHolder.singer.setTextColor(0xff69bfa2);
				viewHolder.index.setTextColor(0xff69bfa2);
			} else {
				viewHolder.textView.setTextColor(0xffffffff);
				viewHolder.singer.setTextColor(0xffffffff);
				viewHolder.index.setTextColor(0xffffffff);
			}

			Log.i(TAG, "select pos：" + selectedPos);

			return convertView;
		}

		class ViewHolder {
			TextView textView;
			TextView singer;
			TextView index;
			TextView textView_downloadstate;
		}

	}

}
