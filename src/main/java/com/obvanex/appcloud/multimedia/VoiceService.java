/*
 * Bound service that streams one audio URL at a time through a static MediaPlayer and tracks its
 * own play state apart from the player. play(url) resets the player and prepares it
 * asynchronously; the prepared callback starts playback. Completion, errors and exceptions all go
 * to stop(), which releases the player and nulls it, so the next play builds a new one through
 * getPlayer. Starting sends ACTION_WHISPER_PLAY, and both pause and stop send ACTION_WHISPER_STOP,
 * so listeners treat a pause as a stop.
 */
package com.obvanex.appcloud.multimedia;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obvanex.appcloud.util.GlobalConst;

public class VoiceService extends Service
{
	public class VoiceBinder extends Binder
	{
		public VoiceService getService()
		{
			return VoiceService.this;
		}
	}

	private final String TAG = "VoiceService";
	public final IBinder mBinder = new VoiceBinder();
	private int STATE_IDLE = 0;
	private int STATE_PLAYING = 1;
	private int STATE_PAUSED = 2;
	private int STATE_STOPPED = 3;
	private int mTimeRemain = -1;
	private int mPlayState = STATE_IDLE;

	private String mCurrentUrl;

	public void onCreate()
	{
		super.onCreate();
		Log.i(TAG, "oncreate");
	}

	public IBinder onBind(Intent t)
	{
		Log.i(TAG, "return binder");
		return mBinder;
	}

	private static MediaPlayer mPlayer = null;

	public static synchronized MediaPlayer getPlayer()
	{
		if (mPlayer == null)
		{
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		stop();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	public String getPlayingUrl()
	{
		String result = "";
		// 仅在播放或暂停状态下返回路径名，否则返回空串

		if (mPlayer != null && mPlayState != STATE_IDLE && mPlayState != STATE_STOPPED && mCurrentUrl != null)
			result = mCurrentUrl;

		return result;
	}

	public void play(String url)
	{
		mCurrentUrl = url;
		try
		{
			mPlayer = VoiceService.getPlayer();
			mPlayer.reset();
			// The state stays stopped while preparing, so getPlayingUrl and getRemainTime treat a
			// loading stream as not playing until onPrepared runs start().
			mPlayState = STATE_STOPPED;
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
			Log.i(TAG, "play url:" + url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				public void onPrepared(MediaPlayer player)
				{
					start();
					Log.i(TAG, "onPrepared");
					// The full duration becomes the remaining time at start; getRemainTime refines
					// it later.
					mTimeRemain = mPlayer.getDuration();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer player)
				{
					stop();
					mTimeRemain = 0;
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					Log.i(TAG,"onError. what:"+what+" extra:"+extra);
					stop();
					// Returning true marks the error as handled, so the completion listener is not
					// also called for it.
					return true;
				}
			});
			mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
			{
				public boolean onInfo(MediaPlayer mp, int what, int extra)
				{
					Log.i(TAG,"onInfo. what:"+what+" extra:"+extra);
					return false;
				}
			});
		}
		catch (Exception e)
		{
			Log.i(TAG, "onException");
			stop();
		}
	}

	private void start()
	{
		getPlayer().start();
		mPlayState = STATE_PLAYING;
		Log.i(TAG, "play");
		sendPlayBroadCast();
	}

	/**
	 * Resumes only from stopped or paused: stopped re-prepares the stream from the start, paused
	 * continues from the same position, and playing or idle does nothing.
	 */
	public void play()
	{
		if (mCurrentUrl != null)
		{
			if (mPlayState == STATE_STOPPED)
				play(mCurrentUrl);
			else if (mPlayState == STATE_PAUSED)
				start();
		}
	}

	public void stop()
	{
		Log.i(TAG,"player stop");
		if (mPlayer != null)
		{
			try
			{
				mPlayer.stop();
			}
			catch (Exception e)
			{
			}
			mPlayer.release();
			mPlayer = null;
			mTimeRemain = -1;
			mPlayState = STATE_STOPPED;

			sendStopBroadCast();
		}
	}

	public void pause()
	{
		if (mPlayer != null && isPlaying())
		{
			mPlayer.pause();
			Log.i(TAG, "paused");
			mPlayState = STATE_PAUSED;

			sendStopBroadCast();
		}
	}

	public void sendPlayBroadCast()
	{
		Intent intent = new Intent(GlobalConst.ACTION_WHISPER_PLAY);
		sendBroadcast(intent);
	}

	public void sendStopBroadCast()
	{

		Intent intent = new Intent(GlobalConst.ACTION_WHISPER_STOP);
		sendBroadcast(intent);
	}

	public int getRemainTime()
	{
		// Example: duration 60000 ms at position 15000 gives 45000. The value is clamped at 0;
		// once stopped, the last value is returned, -1 after stop().
		if (mPlayer != null && mPlayState != STATE_IDLE && mPlayState != STATE_STOPPED)
		{
			mTimeRemain = mPlayer.getDuration() - mPlayer.getCurrentPosition();
			if (mTimeRemain < 0)
				mTimeRemain = 0;
		}
		return mTimeRemain;
	}

	public boolean isPlaying()
	{
		return mPlayState == STATE_PLAYING;
	}
}
