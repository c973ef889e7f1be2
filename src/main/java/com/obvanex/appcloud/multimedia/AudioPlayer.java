/*
 * Wraps one lazily created MediaPlayer in a process-wide singleton that plays items from
 * PlayListManager's list and reports changes by broadcasting ACTION_AUDIO intents with a control
 * type and an int extra, which AudioControlReceiver turns into UI calls. Playing an index sets
 * mCurrent, broadcasts the song info, resets the player, then either resolves a real URL through a
 * RealUrl task or calls playAtOnce, which sets the source and prepares asynchronously; onPrepared
 * starts playback. mCanOperate keeps operations from overlapping, and a 15-second timer skips to
 * the next song if it is still false. Completion, and errors until the third in a row, advance
 * through playNext according to the static play mode.
 */
package com.obvanex.appcloud.multimedia;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.util.ActionStatistics;
import com.obvanex.appcloud.util.RealUrl;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放接口层封装
 * 
 */
public class AudioPlayer {
	
	/**
	 * Comparisons such as getStatus() > PLAY_STATE_STOPPED rely on playing, paused and seek being
	 * numbered above stopped and idle.
	 */
	public static int PLAY_STATE_IDLE = -1;
	public static int PLAY_STATE_STOPPED = 0;
	public static int PLAY_STATE_PLAYING = 1;
	public static int PLAY_STATE_PAUSED = 2;
	public static int PLAY_STATE_SEEK = 3;
	
	/**
	 * Extra naming the control type: 0 status, 1 duration, 2 song info, 5 resume after a user
	 * seek, matching the receiver's switch.
	 */
	public static String AUDIOCONTROLTYPE="audio_control_type";
	public static String ACTION_AUDIO="com.obvanex.appcloud.app_imusicapp4125.AudioControlReceiver";
	public static final String STATUS_KEY = "status";
	public static final String DURATION_KEY = "duration";
	public static final String RESID_KEY = "resid";
	public static final String SONGINFO_KEY = "songinfo_key";
	private static AudioPlayer mThis;
	public int mPlayStatus = PLAY_STATE_IDLE;
	/**
	 * False while a player operation is under way; operations that find it false return without
	 * acting, and the stall timer reads it to decide whether to skip.
	 */
	private boolean mCanOperate;
	/** 当前的暂停由 forcePause（来电、视频、讲话）引起 */
	private boolean mForcePaused = false;
	private boolean mIsGlobalPlay;

	private MediaPlayer mPlayer;
	private String TAG = "AudioPlayer";
	private int mDuration = 0;
	/**
	 * Set by a user seek and cleared once buffering reaches the seek position.
	 */
	private boolean isSeek = false;
	private int mBufferPercent = 0;
	
	public enum PlayMode {
		PLAY_MODE_CYCLE(0), PLAY_MODE_RANDOM(1), PLAY_MODE_SINGLE(2);
		private int value = 0;
		private PlayMode(int value) {
			this.value = value;
		}
		/**
		 * Returns null outside 0..2; changeMode only passes (cur + 1) % 3, so it stays in range.
		 */
		public static PlayMode valueOf(int value) {    //手写的从int到enum的转换函数
			switch (value) {
				case 0:
					return PLAY_MODE_CYCLE;
				case 1:
					return PLAY_MODE_RANDOM;
				case 2:
					return PLAY_MODE_SINGLE;
				default:
					return null;
			}
		}
		public int value() {
			return this.value;
		}
	}
	
	public static int s_mErrorSongNum = 0;	//错误播放个数
	/**
	 * State saved by forcePause and read by the receiver to decide whether to resume.
	 */
	public static int mPlayStatus_old = PLAY_STATE_IDLE;
	private Context mContext;
	public static PlayMode s_playMode = PlayMode.PLAY_MODE_CYCLE;
	public PlayItem mCurrent = null;
	private RealUrl mUrlObtainTask;
	private String mRealUrl;
	
	private Timer mAsyncTimer;
	

	/**
	 * 获取实例。
	 * @param context
	 * @return
	 */
	public static AudioPlayer getInstance(Context context) {
		// The first caller's context is kept for broadcasts and file paths; contexts passed later
		// are ignored.
		if (mThis == null) {
			mThis = new AudioPlayer(context);
		}
		return mThis;
	}

	private AudioPlayer(Context context) {
		mContext = context;
		mCanOperate = true;
		mIsGlobalPlay=true;
		mPlayStatus = PLAY_STATE_IDLE;
	}
	
	/**
	 * 获取当前播放歌曲的位置
	 * @return
	 */
	public int getCurrentId() {
		int index=-1;
		if(mCurrent!=null){
			List<PlayItem> list=PlayListManager.getInstance().getPlayList();
			// Gives -1 when nothing is current, the list is empty, or mCurrent is no longer in the
			// list.
			index=(list.size()==0)?-1:list.indexOf(mCurrent);
		}
		
        return index;
    }
	
	public PlayItem getCurrentItem() {
		return mCurrent;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	public int getPosition() {
		int position = 0;
		if (mPlayer != null) {
			// Returns 0 with no player or when the player throws.
			try {
				position = mPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
		}
		return position;
	}
	/**
	 * 播放指定位置的歌曲
	 * @param pos
	 */
	public void playPos(int pos){
		List<PlayItem> list=PlayListManager.getInstance().getPlayList();
		if(list.size()>=pos) {
			play(pos);
		}
	}
	/**
	 * 播放指定的歌曲。
	 * @param songid
	 * @param tableid
	 */
	public void play(String songid, String tableid) {
		if (songid == null || tableid == null) {
			return;
		}
		// If no item has a matching SONG_ID, playId stays -1 and play(-1) returns false without
		// doing anything.
		int playId = -1;
		int count = PlayListManager.getInstance().getPlayList().size();
		for(int i = 0; i < count; i++) {
			PlayItem ni = PlayListManager.getInstance().getPlayList().get(i);
			if (songid.equals(ni.SONG_ID)) {
				playId = i;
				break;
			}
		}
		play(playId);
	}
	
	public int getPlaylistSize() {
		return PlayListManager.getInstance().getPlayList().size();
	}
	
	public void forcePause() {
		// 连续的强制暂停（来电响铃后接听、去电）保留第一次暂停前的状态
		if (!mForcePaused || mPlayStatus != PLAY_STATE_PAUSED) {
			mPlayStatus_old=mPlayStatus;
		}
		// pause() clears mForcePaused, so the flag must be set after it returns.
		pause();
		mForcePaused = true;
	}
	
	/**
	 * 暂停播放
	 * @return
	 */
	public boolean pause() {
		mForcePaused = false;
		boolean bRes = false;
		if (mPlayer != null) {
			bRes = true;
			synchronized (mPlayer) {
				mPlayStatus = PLAY_STATE_PAUSED;		//更新当前状态
				if (!mCanOperate) {
					return bRes;
				}
				// mPlayStatus is already PAUSED before this thread runs the player pause and sends
				// the PAUSED broadcast.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mCanOperate = false;
						mCanOperate = true;
						mPlayer.pause();
						sendAudioBroadCast(0, PLAY_STATE_PAUSED);
					}
				}).start();
			}
		}
		startTimer();
		return bRes;
	}
	
	public boolean restart(boolean fromStart) {
		boolean bRes = false;
		if (mPlayer != null && !mPlayer.isPlaying()) {
			bRes = true;
			synchronized (mPlayer) {
				mPlayStatus = PLAY_STATE_PLAYING;
				if (!mCanOperate) {
					return bRes;
				}
				// A position of 0 or below is treated as not started, so playNext picks a song
				// instead of resuming.
				if (mPlayer.getCurrentPosition() <= 0) {
					playNext();
				} else {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							synchronized (mPlayer) {
								// 线程开始前又暂停了（如来电响铃），播放器保持暂停
								if (mPlayStatus != PLAY_STATE_PLAYING) {
									return;
								}
								mCanOperate = false;
								mPlayer.start();		
								mCanOperate = true;
								sendAudioBroadCast(0, PLAY_STATE_PLAYING);
							}
						}
					}).start();
				}
			}
		}
		startTimer();
		return bRes;
	}
	
	public void seekTo(final int millsecond) {
		if (mPlayer != null ) {
			synchronized (mPlayer) {
				if (!mCanOperate) {
					return;
				}
				// Cleared here and set back only after seekTo returns on the worker thread, so
				// other operations are refused in between.
				mCanOperate = false;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mPlayer.seekTo(millsecond);	
						mCanOperate = true;
					}
				}).start();
			}
		}
	}
	
	public void seekTofromUser() {
		if (mPlayer != null) {
			// Marks a user seek: the player pauses, and the buffering or seek-complete listener
			// later resumes the state and broadcasts type 5.
			mPlayStatus = PLAY_STATE_SEEK;
			isSeek = true;
			mPlayer.pause();
		}
	}
	
	public boolean setPlayItem(int index) {
		boolean bRes = false;
		List<PlayItem> list = PlayListManager.getInstance().getPlayList();
		if (index >= 0 && index < list.size()) {
			PlayItem entity = list.get(index);
			// Allowed for a different item, or for the same item when it is not playing; asking
			// for the item already playing returns false.
			if (mCurrent == null || !mCurrent.equals(entity) || !isPlaying()) {
				mCurrent = entity;
				bRes = true;
			}
		}
		return bRes;
	}
	
	public void play() {
		play(getCurrentId());
	}
	/**
	 * 播放
	 * @param index 要播放的歌曲位置
	 */
	public boolean play(int index) {
		boolean bRes = false;
		if (setPlayItem(index)) {
			List<PlayItem> list=PlayListManager.getInstance().getPlayList();
			if(index>=0&&index<list.size()) {
				PlayItem entity=list.get(index);
				
				Intent intent = new Intent();
				intent.setAction(ACTION_AUDIO);
				intent.putExtra(AUDIOCONTROLTYPE, 2);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(AudioPlayer.SONGINFO_KEY, entity);
				intent.putExtras(mBundle);
				mContext.sendBroadcast(intent);
				ActionStatistics.parseNodeStatistics(mContext, null, ActionStatistics.MEDIA_PLAY, "audio_"+entity.NAME);
				String playUrl = entity.URL;
				mBufferPercent = 0;
				// Downloaded items play from their local path with buffering counted as full, so
				// seek checks do not wait.
				if (entity.getDownloadState() == Downloadable.DOWNLOAD_COMPLETE) {		//非在线歌曲，直接100%
					playUrl = entity.getPath(mContext);
					mBufferPercent = 100;
				}
				bRes = play(playUrl);
			}
		}
		return bRes;
    }
	
	public String playNext() {
		List<PlayItem> list = PlayListManager.getInstance().getPlayList();
		if (list.size() == 0) {
			return null;
		}
		String songName="";
		int index = -1;
		if(mCurrent != null) {
			index = list.indexOf(mCurrent);
		}
		int next = -1;
		switch (s_playMode) {
			case PLAY_MODE_CYCLE:
				// Example with 4 items: index 3 gives (3 + 1) % 4 = 0, and no current item (index
				// -1) also gives 0.
				next = (index + 1) % list.size();
				break;
			case PLAY_MODE_RANDOM:
				next = (new Random()).nextInt(list.size());
				break;
			case PLAY_MODE_SINGLE:
				// Single mode replays the same index; with index -1, play fails and an empty name
				// is returned.
				next = index;
				break;
		}
		if (play(next)) {
			songName=list.get(next).NAME;
		}
		
		return songName;
	}
	
	public void reset() {
		mPlayer.reset();
	}
	
	public void setGlobalPlay(boolean isGlobalPlay) {
		mIsGlobalPlay=isGlobalPlay;
	}
	
	public String playPrevious() {
		List<PlayItem> list = PlayListManager.getInstance().getPlayList();
		if (list.size() == 0) {
			return null;
		}
		String songName="";
		int index=0;
		if(mCurrent != null) {
			index = list.indexOf(mCurrent);
		}
		int previous = -1;
		switch (s_playMode) {
			case PLAY_MODE_CYCLE:
				// Example with 4 items: index 0 gives (0 - 1 + 4) % 4 = 3. index starts at 0 here,
				// so with no current item the last song is chosen.
				previous = (index - 1 + list.size()) % list.size();
				break;
			case PLAY_MODE_RANDOM:
				previous = (new Random()).nextInt(list.size());
				break;
			case PLAY_MODE_SINGLE:
				previous = index;
				break;
		}
		
		if (play(previous)) {
			songName=list.get(previous).NAME;
		}
		return songName;
	}

	private boolean play(String url) {
		boolean bRes = false;
		// Created on first play with listeners attached; stop() clears mPlayer, so the next play
		// builds a new one.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			addListener();
		}
		synchronized (mPlayer) {
			// Returns false while another operation holds the player.
			if (!mCanOperate) {
				return bRes;
			}
			mCanOperate = false;
			// Only states above STOPPED call stop; reset then returns the player to idle so a new
			// source can be set.
			if (getStatus() > PLAY_STATE_STOPPED) {
				try {
					mPlayer.stop();
				} catch (IllegalStateException e) {

				}
			}
			mPlayStatus = PLAY_STATE_STOPPED;
			sendAudioBroadCast(0, PLAY_STATE_STOPPED);
			mPlayer.reset();
			mCanOperate = true;
			
			mRealUrl = url;
			// Web URLs not ending in .mp3 are resolved through RealUrl first; a pending lookup is
			// cancelled so only the latest request plays.
			if (mRealUrl.startsWith("http") && !mRealUrl.endsWith(".mp3")) {
				if (mUrlObtainTask != null) {
					mUrlObtainTask.cancel(true);
					mUrlObtainTask = null;
				}
				mUrlObtainTask = new RealUrl(mContext, new RealUrl.ResourceCallback() {
					
					@Override
					public void play(String realUrl) {
						mRealUrl = realUrl;
						// Falls back to the raw URL when resolution gives null or an empty string.
						if (mRealUrl==null||mRealUrl.length()==0){
							mRealUrl = url;
						}
						playAtOnce();
					}
				});
				Log.i(TAG, "rawUrl:" + url);
				mUrlObtainTask.execute(url);
			} else {
				playAtOnce();
			}

			// True once the request is issued, before URL resolution or preparation finishes.
			bRes = true;
		}
		return bRes;
	}
	
	protected void playAtOnce() {
		try {
			Log.i(TAG, "play realurl:" + mRealUrl);
			if (null != mRealUrl && mRealUrl.length() > 0) {
				mPlayer.setDataSource(mRealUrl);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Errors here are only printed; success shows up later through onPrepared, failure
			// through onError.
			mPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Arms the 15-second stall timer after each start attempt.
		startTimer();
	
	}
	
	public void stop() {
		if (mPlayer != null) {
			if (mUrlObtainTask != null) {
				mUrlObtainTask.cancel(true);
				mUrlObtainTask = null;
			}
			// The field is cleared at once so later calls see no player, while stop, reset and
			// release run on a worker thread against the captured reference.
			final MediaPlayer player = mPlayer;
			mPlayer = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (getStatus() > PLAY_STATE_STOPPED) {
						try {
							player.stop();
							mPlayStatus = PLAY_STATE_STOPPED;
							sendAudioBroadCast(0, PLAY_STATE_STOPPED);
						} catch (IllegalStateException e) {

						}
					}
					player.reset();
					player.release();
				}
			}).start();
			mCurrent = null;
			mDuration = 0;
			mPlayStatus = PLAY_STATE_STOPPED;
		}
	}
	
	public boolean isPlaying() {
		// A seek in progress counts as playing.
		return (mPlayer != null) 
				&& (mPlayStatus == PLAY_STATE_PLAYING || mPlayStatus == PLAY_STATE_SEEK);
	}
	
	public int getStatus() {
		return mPlayStatus;
	}

	private void addListener() {
		if (mPlayer != null) {
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						mDuration = mp.getDuration();
					} catch (Exception e) {
						Log.v(TAG, "get mediaPlayer duration error.");
						// Falls back to 5 minutes (300000 ms) when the player cannot report a
						// duration; the value is broadcast as type 1 before playback starts.
						mDuration = 5 * 60 * 1000;
					}
					sendAudioBroadCast(1, mDuration);
					mPlayStatus = PLAY_STATE_PLAYING;
					mp.start();
					sendAudioBroadCast(0, PLAY_STATE_PLAYING);
					// A successful start resets the consecutive error count.
					s_mErrorSongNum = 0;
				}
			});

			mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					mBufferPercent = percent;
					if (mDuration > 0) {
						// Example: at 60000 ms of 240000 ms, curPercent is 25; once a buffer
						// update after a user seek reports 25 or more, the state returns to
						// PLAYING and type 5 is broadcast.
						int curPercent = (mPlayer.getCurrentPosition() * 100) / mDuration;
						if (isSeek && (curPercent < percent + 1)) {
							isSeek = false;
							sendAudioBroadCast(5, 0);
							mPlayStatus = PLAY_STATE_PLAYING;
						}
					}
				}
			});

			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mPlayStatus = PLAY_STATE_STOPPED;
					sendAudioBroadCast(0, PLAY_STATE_STOPPED);
					s_mErrorSongNum++;
					if (s_mErrorSongNum < 3) {	//连续出错三首及以上时不再播放下一首
						playNext();
					}
					// Returning true marks the error as handled, so the completion listener is not
					// called for it.
					return true;
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayStatus = PLAY_STATE_STOPPED;
					sendAudioBroadCast(0, PLAY_STATE_STOPPED);
					playNext();
				}
			});

			mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// A zero duration gives 0%, so any buffer level lets the seek resume.
					int curPercent = mDuration > 0 ? (mPlayer.getCurrentPosition() * 100) / mDuration : 0;
					if (mBufferPercent >= curPercent) {
						isSeek = false;
						sendAudioBroadCast(5, 0);
						mPlayStatus = PLAY_STATE_PLAYING;
					}
				}
			});
		}
	}
	
	private void startTimer() {
		// Cancels any pending timer so only the latest one can fire.
		if (mAsyncTimer != null) {
			mAsyncTimer.cancel();
			mAsyncTimer = null;
		}
		mAsyncTimer = new Timer();
		mAsyncTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// mCanOperate still false after 15 seconds is treated as a stalled operation, and
				// playback moves on.
				if (!mCanOperate) {
					Log.v("AudioPlayerNew", "play error: timer XXXXXXX");
					playNext();
				}
				mAsyncTimer = null;
			}
		}, 15 * 1000);
	}
	
	
	/**
	 * Status, duration and seek-resume notices go out through this helper, with the value under
	 * STATUS_KEY.
	 */
	public void sendAudioBroadCast(int type,int extra){
		Intent mIntent = new Intent();
		mIntent.setAction(AudioPlayer.ACTION_AUDIO);
		mIntent.putExtra(AudioPlayer.AUDIOCONTROLTYPE, type);
		mIntent.putExtra(AudioPlayer.STATUS_KEY, extra);
		mContext.sendBroadcast(mIntent);
	}
	
	public void changeMode() {
		int cur = s_playMode.value();
		// Cycles CYCLE, RANDOM, SINGLE and back; for example SINGLE (2) gives (2 + 1) % 3 = 0,
		// which is CYCLE.
		s_playMode = PlayMode.valueOf((cur + 1) % 3);
	}
	
}
