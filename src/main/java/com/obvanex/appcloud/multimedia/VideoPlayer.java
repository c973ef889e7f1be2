package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class VideoPlayer {

	private static MediaPlayer mPlayer;
	private static boolean mCanPlay = true;
	private static Handler mHandler;

	public static void setHandler(Handler h) {
		mHandler = h;
	}

	public static boolean canPlay() {
		return mCanPlay;
	}

	public static MediaPlayer getPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mCanPlay = true;
		}
		return mPlayer;
	}

	public static void resetPlayer() {
		if (mCanPlay) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.v("MVPlayer", "start reset");
					mPlayer.reset();
					Log.v("MVPlayer", "reset end");
					mCanPlay = true;
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 10;
						mHandler.sendMessage(msg);
					}
				}

			}).start();
			sendDelayMessage();
		}
	}

	public static void pausePlayer() {
		if (mCanPlay) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					mPlayer.pause();
					mCanPlay = true;
				}

			}).start();
		}
	}

	private static void sendDelayMessage() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 11;
			mHandler.sendMessageDelayed(msg, 5000);// 延时5s发送
		}
	}

	public static void seekTo(final int time) {
		if (mCanPlay) {
			mCanPlay = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					mPlayer.seekTo(time);
					mCanPlay = true;
				}

			}).start();
		}
	}

	public static void startPlayer() {
		if (mCanPlay && mPlayer != null)
			mPlayer.start();
	}

	public static void releasePlayer() {
		mCanPlay = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				MediaPlayer player = mPlayer;
				mPlayer = null;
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
			res = mPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
