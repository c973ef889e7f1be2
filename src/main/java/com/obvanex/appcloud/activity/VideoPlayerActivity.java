/*
 * Plays a list of videos full screen on a MediaPlayer obtained from VideoPlayer, with a thumbnail
 * gallery, seek bar, prev/next and play/pause controls, and a recommendation panel after each
 * video. Creating the surface calls playVideo, which shows a wait dialog and resets the player;
 * the handler's MV_PLAYER_PREPARED case then calls realPlay, which resolves remote addresses
 * through RealUrl or sets local URIs directly. onPrepared starts playback, restores a saved
 * position and starts seek-bar updates. Timers and callbacks post codes to one Handler, whose
 * cases mostly do nothing while mIsPause is set; errors show toasts, and data-source errors or
 * completion advance after 5 s.
 */
package com.obvanex.appcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.multimedia.VideoPlayer;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.ActionStatistics;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.RealUrl;
import com.obvanex.appcloud.util.RealUrl.ResourceCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the player's completion, error, prepared, seek and size listener and as the
 * surface callback, so playback events and the surface lifecycle both arrive as methods of this
 * activity.
 */
public class VideoPlayerActivity extends BaseActivity implements OnCompletionListener,
		OnErrorListener, OnInfoListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private Context mCtx;
	private TableLayout mCompletePanel;

	private TextView mVideoTitle;
	private Gallery mPlayListPics;

	private List<PlayListItem> mList;
	private GalleryAdapter mAdapter;
	private ImageButton mBtnReplay, mBtnFavorite;
	private ProgressDialog mWaitDialog;
	private String mCurrentUrl = "";
	private Boolean playError = false;
	private RealUrl mUrlObtainTask;

	private ImageButton mFavoriteBtn;

	/**
	 * Fallback video size, used in resetDisplayState when the player reports a width or height of
	 * 0.
	 */
	private int mVideoWidth = 320;
	private int mVideoHeight = 240;
	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	private SurfaceView mVideoView = null;
	private ImageButton mButtonPrev = null;
	private ImageButton mButtonNext = null;
	private ImageButton mButtonPlayOrPause = null;
	private SeekBar mSeekBar = null;
	/**
	 * Duration in ms from the player, also used as the seek bar's maximum so progress values are
	 * positions in ms.
	 */
	private int mDurationTime = -1;
	/**
	 * True while the play/pause button should show pause; toggled by playOrStopAction and cleared
	 * by stopPlay, errors and timeouts.
	 */
	private boolean mPlayState = false;
	private boolean isVideoViewExist = false;
	
	/**
	 * Repeating 500 ms timer started from onPrepared; every item switch cancels and nulls it so
	 * updateSeekBar can create a fresh one.
	 */
	private  Timer mSeekBarTimer = null;
	private Timer mControlPanelTimer = null;

	/**
	 * True while the user drags the seek bar, so the timer posts no UPDATE_BAR that would move the
	 * thumb under the finger.
	 */
	private boolean isDragBar = false;
	private RelativeLayout mControlPanel = null;

	private Handler mHandler = null;
	/**
	 * Local message codes, handled in initHandler alongside the GlobalConst player codes.
	 */
	private final int UPDATE_BAR = 2;
	private final int HIDDEN_CONTROLPANEL = 3;

	private List<PlayListItem> mPlayList = null;
	/**
	 * Index into mPlayList of the current item, also the highlighted gallery position.
	 */
	private int mCurrentPlayId = 0;
	/**
	 * Position in ms to resume at after the next prepare; -1 means start from the beginning.
	 * stopPlay records it and onPrepared seeks to it, then resets it.
	 */
	private int mCurrentPos;
	/**
	 * While true, the handler ignores hide-panel, prepared, slow-speed, timeout and
	 * data-source-error messages; stopPlay, a timeout and dismissing the wait dialog before
	 * preparation set it, and playVideo clears it.
	 */
	private boolean mIsPause = false;
	/**
	 * True only after onPrepared; playVideo clears it, and while it is false playOrStopAction
	 * reloads the item instead of toggling.
	 */
	private boolean mCanPlay = false;
	/**
	 * isPlaying gates seek-bar updates and the tap-to-toggle control panel; isPlayLocal is true
	 * when the current URL contains no "://".
	 */
	private boolean isPlaying, isPlayLocal;
	/**
	 * Gallery thumbnail size, 54 by 36 converted through GraphicsUtil.getDimension.
	 */
	private int mImgW = GraphicsUtil.getDimension(54);
	private int mImgH = GraphicsUtil.getDimension(36);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mv_play);

		mCtx = this;
		// Announces that the player screen opened; the back key sends ACTION_VEDIO_BACK as the
		// counterpart.
		Intent intentVedioCreate = new Intent(GlobalConst.ACTION_VEDIO_CREATE);
		mCtx.sendBroadcast(intentVedioCreate);

		// Warns only when a network is available and it is not Wi-Fi.
		if (NetWork.checkNetwork(this) && !DeviceUtil.isWifiNet(this)) {
			String wifiTip = getString(R.string.wifi_tip);
			new TipDialog(this).showToast(wifiTip, 3000);// 提示使用流量

		}

		Intent intent = getIntent();
		mPlayList = intent
				.getParcelableArrayListExtra("play_list");
		// Without a play_id extra playback starts at the first item.
		mCurrentPlayId = intent.getIntExtra("play_id", 0);

		// The player is shared through VideoPlayer; the buffering listener is added later, in
		// addListener.
		mPlayer = VideoPlayer.getPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);

		mVideoTitle = (TextView) findViewById(R.id.IDT_INFO);
		mSeekBar = (SeekBar) findViewById(R.id.IDS_PLAY_PROGRESS);
		mButtonPrev = (ImageButton) findViewById(R.id.IDB_PRE_MV);
		mButtonNext = (ImageButton) findViewById(R.id.IDB_NEXT_MV);
		mButtonPlayOrPause = (ImageButton) findViewById(R.id.IDB_PLAY_PAUSE_MV);
		mPlayListPics = (Gallery) findViewById(R.id.IDS_BOTTOM);
		// Constructing the adapter also sets the activity's mList and mCtx, so mList refers to the
		// same list as mPlayList.
		mAdapter = new GalleryAdapter(this, mPlayList);
		mPlayListPics.setAdapter(mAdapter);

		mControlPanel = (RelativeLayout) findViewById(R.id.IDL_CONTROL_PANEL);

		mCompletePanel = (TableLayout) findViewById(R.id.IDP_COMPLETE_PANEL);
		mBtnReplay = (ImageButton) findViewById(R.id.IDB_REPLAY);
		mBtnFavorite = (ImageButton) findViewById(R.id.IDB_FAVORITE_1);
		// Both favorite buttons start hidden.
		mBtnFavorite.setVisibility(View.GONE);
		mFavoriteBtn = (ImageButton) findViewById(R.id.IDI_FAVORITE);
		mFavoriteBtn.setVisibility(View.GONE);

		isPlaying = false;
		// mHandler must exist before surfaceCreated triggers playVideo, which uses it at once.
		initHandler();

		mPlayListPics.setSelection(mCurrentPlayId);
		// The first prepared video starts from its beginning.
		mCurrentPos = -1;
		
	}
	
	/**
	 * Records the current position so a later prepare resumes there; if getCurrentPosition throws
	 * in the player's current state, resume from 0. Setting mIsPause makes the handler drop
	 * pending prepared, timeout and error messages, and cancelling the URL task keeps a late
	 * address lookup from feeding the stopped player.
	 */
	private void stopPlay() {
		mIsPause = true;
		mPlayState = false;
		try {
			mCurrentPos = mPlayer.getCurrentPosition();
		} catch (Exception e) {
			mCurrentPos = 0;
		}
		VideoPlayer.pausePlayer();
		mPlayer.stop();
		if (mUrlObtainTask != null) {
			mUrlObtainTask.cancel(true);
			mUrlObtainTask = null;
		}
		switchState(false);
	}

	/**
	 * Without a usable player it warns and returns before the surface callback is added, so
	 * nothing plays; super.onStart is still called on that path because Activity requires it.
	 * Otherwise it hooks the SurfaceView, whose surfaceCreated starts the current item, and wires
	 * the control listeners.
	 */
	protected void onStart() {
		if (mPlayer == null || !VideoPlayer.canPlay()) {
			new TipDialog(this).showToast(this
					.getString(R.string.play_time_out), R.drawable.net_not_cool,
					2000);
			mPlayState = false;
			super.onStart();
			/* without a player there is nothing to show, so finish this activity */
			if (mPlayer == null) {
				finish();
			}
			return;
		}
		mVideoView = (SurfaceView) findViewById(R.id.IDV_VIDEO);
		if (mVideoView != null) {
			mHolder = mVideoView.getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Log.v("play start", "xxx play restart");
			addListener();
		}
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * A true argument shows the pause icon (playback running), false shows the play icon.
	 */
	private void switchState(boolean isPause) {
		if (isPause)
			mButtonPlayOrPause
					.setImageResource(R.drawable.pause_btn);
		else
			mButtonPlayOrPause
					.setImageResource(R.drawable.play_btn);
	}

	/**
	 * With a network, toggles mPlayState; once the item is prepared and no error was flagged it
	 * only starts or pauses the player, otherwise it reloads the current item with playVideo.
	 * Without a network it closes a showing wait dialog, resets the controls and shows a
	 * network-error toast. playError is cleared on every path.
	 */
	private void playOrStopAction() {
		if (NetWork.checkNetwork(mCtx)){
			mPlayState = ! mPlayState;
			if (!playError && mCanPlay ) {
				if (mPlayState) {
					VideoPlayer.startPlayer();
				} else {
					VideoPlayer.pausePlayer();
				}			
				switchState(mPlayState);
			} else {
				playVideo(mCurrentPlayId);
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					if(mWaitDialog!=null && mWaitDialog.isShowing())
					{
						hideDialog();
						switchState(false);
						showControlPanel();
						mPlayState = false;
					}
					new TipDialog(VideoPlayerActivity.this).showToast(VideoPlayerActivity.this
							.getString(R.string.play_net_err),
							R.drawable.err_datasource_net, 1000);

				}
			});
		}
		playError = false;
	}

	/**
	 * Dismissing fires the listener set in showDialog, which cancels any URL task and clears
	 * mWaitDialog.
	 */
	private void hideDialog() {
		if(mWaitDialog!=null && mWaitDialog.isShowing())
		{
			mWaitDialog.setCancelable(true);
			mWaitDialog.dismiss();
		}
	}

	/**
	 * Fills up to four recommendation cells with the items after the current one, wrapping around
	 * the list. With six items and mCurrentPlayId 4 the cells get items 5, 0, 1 and 2; with two
	 * items and id 0 only two cells are filled, with items 1 and 0. Each image carries its
	 * PlayListItem as tag, so the click handler finds its index with indexOf and plays it.
	 */
	private void showCompletePanel() {
		int size = mPlayList.size();
		RelativeLayout[] recommends = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.ID_RECOMMEND_1),
				(RelativeLayout) findViewById(R.id.ID_RECOMMEND_2),
				(RelativeLayout) findViewById(R.id.ID_RECOMMEND_3),
				(RelativeLayout) findViewById(R.id.ID_RECOMMEND_4) };
		PlayListItem entity;
		String imgUrl;
		Bitmap bmp;
		TextView text1;
		ImageView img;
		for (int i = 0, j = 0; i < size && j < recommends.length; j++, i++) {
			int recommandIndex = (mCurrentPlayId + i + 1) % size;
			entity = mPlayList.get(recommandIndex);
			imgUrl = entity.getImg();
			bmp = getCompleteBmp(imgUrl);
			img = (ImageView) recommends[j].findViewById(R.id.IDV_IMG);
			if (bmp != null) {
				img.setImageBitmap(bmp);
			} else {
				img.setImageResource(R.drawable.video_default_load);
			}
			img.setScaleType(ScaleType.FIT_XY);

			img.setTag(entity);
			img.setClickable(true);
			img.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int index = mPlayList.indexOf(v.getTag());
					mCurrentPlayId = index;
					mPlayListPics.setSelection(mCurrentPlayId);
					mAdapter.notifyDataSetChanged();
					playVideo(index);
				}
			});
			text1 = (TextView) recommends[j].findViewById(R.id.TEXT_1);
			text1.setTextSize(16);
			text1.setText(clipString(entity.getSong().trim(), 7));
		}
		mCompletePanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the first len characters and appends "..." when the text is longer; a 10-character
	 * title with len 7 becomes its first 7 characters plus "...", shorter text is returned
	 * unchanged.
	 */
	private String clipString(String src, int len) {
		if (src.length() > len) {
			src = src.substring(0, len);
			src += "...";
		}
		return src;
	}

	/**
	 * Looks the key up in ImageCache; a key with no "//" that passes GlobalConst.isDigit is
	 * instead read as a MediaStore video id, and its micro thumbnail replaces the cache result. A
	 * found bitmap is scaled to 74 by 42 through GraphicsUtil.getDimension; null tells the caller
	 * to show the default image.
	 */
	private Bitmap getCompleteBmp(String key) {
		Bitmap bitmap = null;
		Bitmap bmp = ImageCache.getInstance(mContext).getBitmap(key);
		if (-1 == key.indexOf("//") && GlobalConst.isDigit(key)) {
			bmp = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
					Long.valueOf(key).longValue(),
					MediaStore.Video.Thumbnails.MICRO_KIND, null);
		}
		if (bmp != null) {
			int bmpW = 74;
			int bmpH = 42;
			bitmap = Bitmap.createScaledBitmap(bmp,
					GraphicsUtil.getDimension(bmpW),
					GraphicsUtil.getDimension(bmpH), true);
		}
		return bitmap;
	}

	/**
	 * Called from onStart only after mVideoView is found, since one touch listener is attached to
	 * it.
	 */
	private void addListener() {
		mButtonPlayOrPause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playOrStopAction();
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Seeks only on release, to the bar's value, which is a position in ms; clearing
			// isDragBar lets the timer resume updates.
			public void onStopTrackingTouch(SeekBar seekBar) {
				int curValue = seekBar.getProgress();
				VideoPlayer.seekTo(curValue);
				isDragBar = false;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				isDragBar = true;
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		// While playing, a down event toggles the control panel and is consumed; other events, or
		// any event while not playing, fall through.
		mVideoView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (isPlaying && event.getAction() != MotionEvent.ACTION_UP) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (isControlPanelShowing()) {
							hiddenControlPanel(0);
						} else {
							showControlPanel();
						}
						return true;
					}
				}
				return false;
			}
		});

		// Same toggle as on the video view, but always returns false so the gallery still gets the
		// touch for scrolling and item clicks.
		mPlayListPics.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP || !isPlaying) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (isPlaying) {
							if (isControlPanelShowing()) {
								hiddenControlPanel(0);
							} else {
								showControlPanel();
							}
						}
					}
				}
				return false;
			}
		});

		mPlayListPics.setOnItemClickListener(new Gallery.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stopping the timer and clearing isPlaying keeps UPDATE_BAR from reading the
				// player while it is reset for the new item; prev, next and auto-advance do the
				// same.
				if (mSeekBarTimer != null) {
					mSeekBarTimer.cancel();
					mSeekBarTimer = null;
					isPlaying = false;
				}
				mCurrentPlayId = position;
				// The chosen item starts from its beginning.
				mCurrentPos = -1;
				// Highlights the tapped view at once with the same color getView gives the current
				// item.
				view.setBackgroundColor(0xFFA0D137);
				mAdapter.notifyDataSetChanged();

				playVideo(position);
			}
		});

		mPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// For remote streams the secondary progress shows the buffered share of the
				// duration: with a max of 200000 ms and 37 percent, 200000 * 37 / 100 gives 74000.
				// Local files keep the full bar set in resetDisplayState.
				if (!isPlayLocal) {
					int secondProgress = Math.round((float) mSeekBar.getMax()
							* percent / 100);
					mSeekBar.setSecondaryProgress(secondProgress);
				}
			}
		});

		mButtonPrev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mSeekBarTimer != null) {
					mSeekBarTimer.cancel();
					mSeekBarTimer = null;
					isPlaying = false;
				}
				// Wraps backwards: from index 0 with five items it becomes 5, and the decrement
				// gives 4, the last item.
				if (mCurrentPlayId == 0) {
					mCurrentPlayId = mPlayList.size();
				}
				mCurrentPlayId--;
				mCurrentPos = -1;
				mPlayListPics.setSelection(mCurrentPlayId);
				mAdapter.notifyDataSetChanged();
				playVideo(mCurrentPlayId);
			}
		});

		mButtonNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mSeekBarTimer != null) {
					mSeekBarTimer.cancel();
					mSeekBarTimer = null;
					isPlaying = false;
				}
				// Wraps forward: on the last of five items (4) it becomes -1, and the increment
				// gives 0.
				if (mCurrentPlayId == mPlayList.size() - 1){
					mCurrentPlayId = -1;
				}
				mCurrentPlayId++;
				mPlayListPics.setSelection(mCurrentPlayId);
				mCurrentPos = -1;
				mAdapter.notifyDataSetChanged();
				playVideo(mCurrentPlayId);
			}
		});

		mBtnReplay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Replay restarts the current item from its beginning.
				mCurrentPos = -1;
				playVideo(mCurrentPlayId);
			}
		});
	}

	private boolean isControlPanelShowing() {
		return mControlPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Cancels any pending auto-advance and clears the error and prepared flags before validating,
	 * so even a rejected index stops a scheduled MV_PLAYER_NEXT. With a network it shows the wait
	 * dialog and resets the player through VideoPlayer; the handler's MV_PLAYER_PREPARED case is
	 * what then calls realPlay. Without a network it posts NET_ERROR. The statistics label reads
	 * mList, the adapter's reference to the same list.
	 */
	private void playVideo(int index) {
		mHandler.removeMessages(GlobalConst.MV_PLAYER_NEXT);
		playError = false;
		mCanPlay = false;
		if (mPlayList == null)
			return;
		int size = mPlayList.size();
		// Indices outside 0 to size-1 do nothing; with an empty list every index is rejected.
		if (index < 0 || size <= index)
			return;
		if (NetWork.checkNetwork(mCtx)) {
			showDialog();
			mCurrentPlayId = index;
			mIsPause = false;
			VideoPlayer.resetPlayer();
			ActionStatistics.parseNodeStatistics(mCtx, null,
					ActionStatistics.MEDIA_PLAY, "video_"
							+ mList.get(mCurrentPlayId).getSong());
		} else {
			sendMessage(GlobalConst.NET_ERROR, 0);
		}
	}
	

	/**
	 * Creates and shows the wait dialog only when none exists, so repeated calls keep a single
	 * dialog. Its dismiss listener, which also runs from hideDialog, cancels a running URL lookup,
	 * drops the reference so the next call builds a new dialog, and, if the video never prepared,
	 * resets the button and sets mIsPause so later player messages are ignored.
	 */
	public void showDialog() {
		if (mWaitDialog == null) {
			mWaitDialog = new ProgressDialog(this);
			mWaitDialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					if (mUrlObtainTask != null && !mUrlObtainTask.isCancelled()) {
						mUrlObtainTask.cancel(true);
						mUrlObtainTask = null;
					}
					dialog.cancel();
					mWaitDialog = null;
					if(!mCanPlay){
						switchState(false);
						mIsPause = true;
					}
				}
			});
			mWaitDialog.setMessage(getResources().getString(
					R.string.connection_net));
			mWaitDialog.show();
		}
	}

	/**
	 * Hides the recommendations, shows the controls and title, then branches on "://" in the URL:
	 * remote URLs go through playMVUrl, anything else is parsed as a local URI and prepared
	 * asynchronously, with onPrepared finishing the start. A failure while setting the source
	 * posts MV_PLAYER_DATA_SOURCE_ERR.
	 */
	private void realPlay() {
		mCompletePanel.setVisibility(View.INVISIBLE);
		showControlPanel();
		PlayListItem entity = mPlayList.get(mCurrentPlayId);
		mVideoTitle.setText(entity.getSong());
		mCurrentUrl = entity.getUrl();
		// Read later by the buffering listener, the slow-speed case, onError and the secondary
		// progress in resetDisplayState.
		isPlayLocal = -1 == mCurrentUrl.indexOf("://");
		if (-1 != mCurrentUrl.indexOf("://")) {
			playMVUrl(mCurrentUrl);
		} else {//local
			try {				
					mPlayer.setDataSource(this, Uri.parse(mCurrentUrl));
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setScreenOnWhilePlaying(true);
					mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR, 0);
			}
		}
	}

	/**
	 * Resolves the URL into a playable address with a RealUrl task, cancelling any earlier lookup
	 * first; a trimmed URL under four characters fails at once. A data-source error is scheduled
	 * 30 s ahead as a watchdog. When the callback gets an address it removes that message,
	 * schedules MV_PLAYER_TimeOut 30 s ahead instead and prepares the player; resetDisplayState
	 * removes the timeout once onPrepared runs.
	 */
	private void playMVUrl(String url) {
		if (url == null || url.trim().length() < 4) {
			sendMessage(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR, 0);
			return;
		}
		if (mUrlObtainTask != null) {
			mUrlObtainTask.cancel(true);
			mUrlObtainTask = null;
		}
		mUrlObtainTask = new RealUrl(this, new ResourceCallback() {

			public void play(String playUrl) {
				try {
					Log.v("MVPlayActivity", "xxxplay url:"+playUrl);
					// An empty address is reported as a data-source error.
					if (playUrl.equals("") || playUrl == null) {
						sendMessage(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR, 0);
						return;
					}
					Uri uri = Uri.parse(playUrl.trim());
					mHandler.removeMessages(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR);
					sendMessage(GlobalConst.MV_PLAYER_TimeOut, 30 * 1000);
					mPlayer.setDataSource(VideoPlayerActivity.this, uri);
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR, 0);
				}
			}

		});
		mUrlObtainTask.execute(url);
		sendMessage(GlobalConst.MV_PLAYER_DATA_SOURCE_ERR, 30 * 1000);
	}

	/**
	 * Posts a message carrying only a what code after delay ms, 0 meaning at once; timer threads
	 * use it to hand work to the handler's thread.
	 */
	private void sendMessage(int what, int delay) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Creates a timer only while mSeekBarTimer is null; it fires at once and then every 500 ms on
	 * its own thread, posting UPDATE_BAR unless the user is dragging, so the progress itself is
	 * set on the handler's thread.
	 */
	private void updateSeekBar() {
		if (mSeekBarTimer == null) {
			mSeekBarTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				public void run() {
					if (!isDragBar) {
						sendMessage(UPDATE_BAR, 0);
					}
				}
			};
			mSeekBarTimer.schedule(timerTask, 0, 500);
		}
	}

	/**
	 * Schedules a hide after duration ms through a one-shot timer that posts HIDDEN_CONTROLPANEL,
	 * 0 meaning as soon as possible. The timer is kept in mControlPanelTimer so showControlPanel
	 * can cancel a pending hide.
	 */
	private void hiddenControlPanel(int duration) {
		if (mControlPanel.getVisibility() != View.INVISIBLE) {
			mControlPanelTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				public void run() {
					sendMessage(HIDDEN_CONTROLPANEL, 0);
				}
			};
			mControlPanelTimer.schedule(timerTask, duration);
		}
	}

	/**
	 * Posts the fade-in to the handler so it runs on the handler's thread, keeping an animation
	 * already running on the panel instead of restarting it. Cancelling mControlPanelTimer drops a
	 * scheduled hide even when the panel was already visible.
	 */
	private void showControlPanel() {
		if (mControlPanel.getVisibility() != View.VISIBLE) {
			mHandler.post(new Runnable() {

				public void run() {
					AlphaAnimation animation = (AlphaAnimation) mControlPanel
							.getAnimation();
					if (animation == null || !animation.hasStarted()) {
						AlphaAnimation animation1 = new AlphaAnimation(0.0f,
								1.0f);
						animation1.setDuration(500);
						mControlPanel.setAnimation(animation1);
					}
					mControlPanel.setVisibility(View.VISIBLE);
				}

			});
		}
		if (mControlPanelTimer != null) {
			mControlPanelTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back broadcasts ACTION_VEDIO_BACK and finishes, consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(GlobalConst.ACTION_VEDIO_BACK);
			mCtx.sendBroadcast(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu key-up is reported as unhandled without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.v("keymenu", "mv play keymenu is click...................");
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removing all callbacks and messages first stops queued timeouts, auto-advance or UI
		// updates from running against a finishing activity; the shared player is then released
		// and VideoPlayer's handler reference cleared so it no longer posts here.
		mHandler.removeCallbacksAndMessages(null);
		if (mSeekBarTimer != null) {
			mSeekBarTimer.cancel();
			mSeekBarTimer = null;
			isPlaying = false;
		}
		if (mPlayer != null) {
			mPlayer = null;
		}
		VideoPlayer.releasePlayer();
		VideoPlayer.setHandler(null);
		hideDialog();
		
		Log.v("play Activity","onDestroy");
		super.onDestroy();
	}
	
	protected void onPause() {
		// Stopping on pause records the position; when the surface is created again,
		// surfaceCreated reloads the item and onPrepared seeks back to it.
		stopPlay();
		Log.v("play Activity","onPause");
		super.onPause();
	}

	/**
	 * Supplies thumbnail views for the play-list gallery, highlighting the item at mCurrentPlayId.
	 * Its constructor writes the activity's mCtx and mList rather than fields of its own, and
	 * every method reads the activity's mList.
	 */
	class GalleryAdapter extends BaseAdapter {
		private PlayListItem entity = null;
		private Bitmap newBmp = null;

		public GalleryAdapter(Context context, List<PlayListItem> list) {
			mCtx = context;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		/**
		 * Reuses convertView when given. Web thumbnails, paths containing "//", are read from
		 * ImageCache; on a miss an AsyncImgLoad fetches the image and its callback finds the view
		 * by the PlayListItem tag, so a view recycled for another item is left alone. A cache hit
		 * is clipped from the top to the thumbnail size, saved under a size-specific token key on
		 * a background thread, and shown; other paths show the default image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView;
			if (convertView == null) {
				imgView = new ImageView(mCtx);
			} else {
				imgView = (ImageView) convertView;
			}

			Bitmap bmp = null;
			AsyncImgLoad imgLoad = null;
			entity = mList.get(position);
			String path = entity.getImg();
			imgView.setTag(entity);
			imgView.setPadding(2, 2, 2, 2);
			if (position == mCurrentPlayId) {
				imgView.setBackgroundColor(0xFFA0D137);
			} else {
				imgView.setBackgroundColor(0xFFFFFFFF);
			}

			if (-1 != path.indexOf("//")) {// web pic thumbnail
				bmp = ImageCache.getInstance(mContext).getBitmap(path);
				if (bmp == null) {
					imgLoad = new AsyncImgLoad(mContext, entity, bmp == null,
							mImgW, mImgH, true,
							new AsyncNetTask.OnCompleteCallback() {

								public void onComplete(Object obj, Object vobj) {
									if (obj != null) {
										Bitmap srcBmp = (Bitmap) obj;
										ImageView view = (ImageView) mPlayListPics
												.findViewWithTag(vobj);
										if (view != null) {
											view.setLayoutParams(new Gallery.LayoutParams(
													mImgW, mImgH));
											view
													.setImageBitmap(srcBmp);
										}
									}
								}

							});
				}
			} 
			if (bmp != null) {
				newBmp = GraphicsUtil.clipBitmapFromTop(bmp, mImgW, mImgH);
				final String key = ImageCache.getTokenString(entity.getImg(), mImgW, mImgH);
				final Bitmap thumb = newBmp;
				new Thread(new Runnable() {
					public void run() {
						ImageCache.getInstance(mContext).putAndSaveBitmap(key, thumb);
						Log.v("VideoPlayActivity put bitmap","put bitmap");
					}
				}).start();
				imgView.setImageBitmap(newBmp);
			}
			else {
				imgView.setImageResource(R.drawable.video_default_load);
			}
			imgView.setLayoutParams(new Gallery.LayoutParams(mImgW, mImgH));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The load is started last, after the view holds the tag that its completion callback
			// searches for.
			if (imgLoad != null)
				imgLoad.execute(entity.getImg());
			return imgView;
		}
	}

	/**
	 * Handles every message code on the thread that created the handler, which is onCreate's
	 * thread, and hands the handler to VideoPlayer.setHandler.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_BAR:
					// Reads the position only while isPlaying, which is false between items and
					// after errors.
					if (mPlayer != null && isPlaying) {
						mSeekBar.setProgress(mPlayer
								.getCurrentPosition());
					}
					break;
				case HIDDEN_CONTROLPANEL:
					// A paused player keeps its controls visible; otherwise the panel fades out
					// over 2 s.
					if (!mIsPause) {
						Animation animation = new AlphaAnimation(1.0f, 0.0f);
						animation.setDuration(2000);
						mControlPanel.setAnimation(animation);
						mControlPanel.setVisibility(View.INVISIBLE);
					}
					break;
				case GlobalConst.MV_PLAYER_PREPARED:// player prepared
					if (!mIsPause) {
						Log.v("handler", "MVPlayer.PREPARED");
						// A pending slow-speed warning is dropped once the player reports ready.
						mHandler.removeMessages(GlobalConst.MV_PLAYER_SPEED_LOW);
						realPlay();
					}
					break;
				case GlobalConst.MV_PLAYER_SPEED_LOW:// connection too slow
					if (!mIsPause) {
						// Warns only for remote playback that VideoPlayer still reports it cannot
						// play.
						if (!VideoPlayer.canPlay() && !isPlayLocal) {
							Log.v("handler", "MVPlayer.SPEED_LOW");
							hideDialog();
							new TipDialog(VideoPlayerActivity.this).showToast(
									getString(R.string.play_reset_err), 2000);
							mPlayState = false;
							showControlPanel();
							switchState(false);
						}
					}
					break;
				case GlobalConst.MV_PLAYER_TimeOut:// buffering timed out
					if (!mIsPause) {
						// Reports only while the wait dialog is still up, meaning preparation
						// never finished; the toast tells a slow connection from a lost one.
						// mIsPause is then set so later stale messages are ignored.
						if (mWaitDialog != null && mWaitDialog.isShowing()) {
							hideDialog();	
							switchState(false);
							if (NetWork.checkNetwork(mCtx)) {
								new TipDialog(VideoPlayerActivity.this).showToast(
										getString(R.string.play_time_out),
										R.drawable.net_not_cool, 1000);
							} else {
								new TipDialog(VideoPlayerActivity.this).showToast(
										getString(R.string.play_net_err),
										R.drawable.err_datasource_net, 1000);
							}
							showControlPanel();
							mPlayState = false;
						}
						mIsPause = true;
					}
					break;

				case GlobalConst.MV_PLAYER_DATA_SOURCE_ERR:// data source error
					if (!mIsPause) {						
						if(mWaitDialog!=null && mWaitDialog.isShowing())
						{
							hideDialog();
							switchState(false);
							
							new TipDialog(VideoPlayerActivity.this).showToast(
									getString(R.string.data_error),
									R.drawable.err_datasource_net, 1000);
							showControlPanel();
							mPlayState = false;
						}
						// Scheduled even when the dialog was already gone; playVideo removes it,
						// so choosing another item within 5 s cancels the skip.
						sendEmptyMessageDelayed(GlobalConst.MV_PLAYER_NEXT, 5000);
					}
					break;
				case GlobalConst.NET_ERROR:// no network
					// There is no mIsPause check here, so the network toast appears even while
					// stopped.
					if(mWaitDialog!=null && mWaitDialog.isShowing())
					{
						hideDialog();
						switchState(false);
						showControlPanel();
						mPlayState = false;
					}
					new TipDialog(VideoPlayerActivity.this).showToast(VideoPlayerActivity.this
							.getString(R.string.play_net_err),
							R.drawable.err_datasource_net, 1000);
					break;
				case GlobalConst.MV_PLAYER_NEXT:// play the next item
					// Wraps to index 0 after the last item, as the next button does.
					if (mSeekBarTimer != null) {
						mSeekBarTimer.cancel();
						mSeekBarTimer = null;
						isPlaying = false;
					}
					if (mCurrentPlayId == mPlayList.size() - 1) {
						mCurrentPlayId = -1;
					}
					mCurrentPlayId++;
					mPlayListPics.setSelection(mCurrentPlayId);
					mCurrentPos = -1;
					mAdapter.notifyDataSetChanged();
					playVideo(mCurrentPlayId);
					break;
				}
			}
		};
		VideoPlayer.setHandler(mHandler);
	}

	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("surface size changed", "xxx width:"+width+"  height:"+height);
	}

	
	/**
	 * The player must draw on the new surface before playback; each creation, including after
	 * returning to the activity, reloads the current item.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("surface size changed", "xxx create:");
		isVideoViewExist = true;
		mPlayer.setDisplay(holder);		
		playVideo(mCurrentPlayId);
	}

	
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("surfaceDestroyed", "xxx destroy:");
		isVideoViewExist = false;
	}

	
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	
	public void onSeekComplete(MediaPlayer mp) {

	}

	
	/**
	 * Starts first, then seeks to a position saved by stopPlay, for example 42000 ms after a
	 * pause, and clears it so the next prepare starts at the beginning; finally starts the
	 * seek-bar timer.
	 */
	public void onPrepared(MediaPlayer mp) {
		resetDisplayState();
		mPlayer.start();
		if (-1 != mCurrentPos) {
			VideoPlayer.seekTo(mCurrentPos);
			mCurrentPos = -1;
		}
		updateSeekBar();
	}

	/**
	 * Cancels the preparation timeout, closes the wait dialog, marks the item playable, schedules
	 * the controls to hide after 1 s and sizes the seek bar to the duration in ms, with local
	 * files shown as fully buffered. The view is then sized for landscape, filling the screen in
	 * one dimension and scaling the other.
	 */
	private void resetDisplayState() {
		if (mHandler.hasMessages(GlobalConst.MV_PLAYER_TimeOut)) {
			mHandler.removeMessages(GlobalConst.MV_PLAYER_TimeOut);
		}
		hideDialog();
		isPlaying = true;
		mCanPlay = true;
		mPlayState = true;
		hiddenControlPanel(1000);
		mDurationTime = mPlayer.getDuration();
		mSeekBar.setMax(mDurationTime);
		mSeekBar.setProgress(0);
		if (isPlayLocal) {
			mSeekBar.setSecondaryProgress(mDurationTime);
		} else {
			mSeekBar.setSecondaryProgress(0);
		}
		mButtonPlayOrPause.setImageResource(R.drawable.pause_btn);
		int videoW = mPlayer.getVideoWidth();
		int videoH = mPlayer.getVideoHeight();
		mVideoWidth = videoW > 0 ? videoW : mVideoWidth;
		mVideoHeight = videoH > 0 ? videoH : mVideoHeight;

		// With screen constants of 800 high and 480 wide and a 320x240 video, wScale is 2.5 and
		// hScale 2; 240 * 2.5 = 600 exceeds 480, so the view becomes 640 by 480. A 640x240 video
		// gives 300, within 480, but 640 * 2 = 1280 exceeds 800, so it becomes 800 by 300.
		float wScale = (float) GlobalConst.SCREEN_HEIGHT / mVideoWidth;
		float hScale = (float) GlobalConst.SCREEN_WIDTH / mVideoHeight;
		ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
		// The default is the full screen with width and height swapped, kept when neither branch
		// applies.
		lp.width=GraphicsUtil.SCREEN_HEIGHT;
		lp.height=GraphicsUtil.SCREEN_WIDTH;
		if (mVideoHeight * wScale > GraphicsUtil.SCREEN_WIDTH) {
			lp.height = GraphicsUtil.SCREEN_WIDTH;
			lp.width = (int) (mVideoWidth * hScale + 0.5f);
		} else if (mVideoWidth * hScale > GraphicsUtil.SCREEN_HEIGHT) {
			lp.width = GraphicsUtil.SCREEN_HEIGHT;
			lp.height = (int) (mVideoHeight * wScale + 0.5f);
		}
		mVideoView.setLayoutParams(lp);
	}

	
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	
	/**
	 * Returns true so MediaPlayer treats the error as handled and does not also call onCompletion,
	 * which would start the auto-advance. playError makes the next play press reload the item, and
	 * the preparation timeout is cancelled so no second toast follows.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("play Activity","onError");
		hideDialog();
		playError = true;
		isPlaying = false;
		showControlPanel();
		switchState(false);
		if (mHandler.hasMessages(GlobalConst.MV_PLAYER_TimeOut)) {
			mHandler.removeMessages(GlobalConst.MV_PLAYER_TimeOut);
		}
		if (!mIsPause) {
			if (isPlayLocal) {
				new TipDialog(this).showToast(
						getString(R.string.local_data_err), 2000);
			} else {
				new TipDialog(VideoPlayerActivity.this).showToast(VideoPlayerActivity.this
						.getString(R.string.data_error),
						R.drawable.err_datasource_net, 2000);
			}
		}
		return true;
	}

	
	/**
	 * Resets the player so it can take a new source, shows the recommendations and schedules the
	 * next item in 5 s; any playVideo call in that time cancels the skip.
	 */
	public void onCompletion(MediaPlayer mp) {
		mButtonPlayOrPause
				.setImageResource(R.drawable.play_btn);		
		mPlayer.reset();
		isPlaying = false;
		showCompletePanel();
		sendMessage(GlobalConst.MV_PLAYER_NEXT, 5000);
	}
}
