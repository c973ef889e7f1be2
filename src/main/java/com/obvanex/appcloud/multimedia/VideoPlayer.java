/*
 * Static wrapper around one shared MediaPlayer for video that runs the blocking calls reset,
 * pause, seekTo and stop/release on short background threads. The volatile mCanPlay flag is a busy
 * gate: each of these operations clears it and its thread sets it back, and while it is false
 * other calls, startPlayer included, are silently dropped. Progress is reported through the
 * Handler passed to setHandler, if one was set.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvanex.appcloud.util.GlobalConst;

public class VideoPlayer {

	private static volatile MediaPlayer mPlayer;
	private static volatile boolean mCanPlay = true;
	private static Handler mHandler;

	public static void setHandler(Handler h) {
		mHandler = h;
	}

	public static boolean canPlay() {
		return mCanPlay;
	}

	/**
	 * Creating a new player also reopens the gate, even if a release thread is still finishing
	 * with the old one.
	 */
	public static MediaPlayer getPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mCanPlay = true;
		}
		return mPlayer;
	}

	/**
	 * Sends MV_PLAYER_PREPARED once reset has returned. MV_PLAYER_SPEED_LOW is also queued for 5 s
	 * later whether or not the reset has finished by then.
	 */
	public static void resetPlayer() {
		final MediaPlayer player = mPlayer;
		if (mCanPlay && player != null) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.v("MVPlayer", "start reset");
					player.reset();
					Log.v("MVPlayer", "reset end");
					mCanPlay = true;
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = GlobalConst.MV_PLAYER_PREPARED;
						mHandler.sendMessage(msg);
					}
				}

			}).start();
			sendDelayMessage();
		}
	}

	public static void pausePlayer() {
		final MediaPlayer player = mPlayer;
		if (mCanPlay && player != null) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					player.pause();
					mCanPlay = true;
				}

			}).start();
		}
	}

	private static void sendDelayMessage() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = GlobalConst.MV_PLAYER_SPEED_LOW;
			mHandler.sendMessageDelayed(msg, 5000);// 延时5s发送
		}
	}

	public static void seekTo(final int time) {
		final MediaPlayer player = mPlayer;
		if (mCanPlay && player != null) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					player.seekTo(time);
					mCanPlay = true;
				}

			}).start();
		}
	}

	public static void startPlayer() {
		if (mCanPlay && mPlayer != null)
			mPlayer.start();
	}

	/**
	 * mPlayer is cleared at once, so a later getPlayer builds a new instance while the old one is
	 * stopped and released in the background.
	 */
	public static void releasePlayer() {
		mCanPlay = false;
		final MediaPlayer player = mPlayer;
		mPlayer = null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (player != null) {
					player.stop();
					player.release();
				}
				mCanPlay = true;
			}

		}).start();
	}

	public static boolean isPlaying() {
		boolean res = false;
		try {
			// A null player, or one in a state where isPlaying throws, is caught and reported as
			// false.
			res = mPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
