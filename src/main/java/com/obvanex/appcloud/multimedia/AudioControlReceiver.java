/*
 * Turns broadcasts into calls on the audio and player-page APIs, both taken from the activity's
 * interface list at construction. Video, whisper and outgoing-call actions force a pause, and the
 * matching end actions resume playback only if the state saved before that pause was playing or
 * seeking; these actions are handled only when the receiving context is an AppMain. The player's
 * own ACTION_AUDIO broadcasts carry a control type that selects a status, duration, song info or
 * display update.
 */
package com.obvanex.appcloud.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.PlayerPageAPI;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.util.GlobalConst;

public class AudioControlReceiver extends BroadcastReceiver {
	private static final String TAG = "AudioControlReceiver";
	AudioControlReceiver audioControlReceiver=this;
	private Audio_API mAudio_API;
	private PlayerPageAPI mPlayerPageAPI;
	AppcloudActivity mWebActivity;
	public AudioControlReceiver(AppcloudActivity webActivity) {
		mWebActivity = webActivity;
		mAudio_API = webActivity.mInterfaceList.audio_API;
		mPlayerPageAPI = webActivity.mInterfaceList.playerPageAPI;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action  = intent.getAction();
		if(context instanceof AppMain && action.equals(GlobalConst.ACTION_VEDIO_CREATE)) {
			Log.i(TAG, "receive ACTION_VEDIO_CREATE");
			mAudio_API.forePause();
		}else if(context instanceof AppMain && action.equals(GlobalConst.ACTION_VEDIO_BACK)) {
			Log.i(TAG, "receive ACTION_VEDIO_BACK");
			// mPlayStatus_old is written by AudioPlayer.forcePause, so ending a video resumes
			// playback only when it was playing or seeking before the video paused it.
			if(AudioPlayer.mPlayStatus_old==AudioPlayer.PLAY_STATE_PLAYING||AudioPlayer.mPlayStatus_old==AudioPlayer.PLAY_STATE_SEEK) {
				mAudio_API.play();
			}
		}else if(context instanceof AppMain && action.equals(GlobalConst.ACTION_WHISPER_PLAY)) {
			Log.i(TAG, "receive ACTION_WHISPER_PLAY");
			mAudio_API.forePause();
		}else if(context instanceof AppMain && action.equals(GlobalConst.ACTION_WHISPER_STOP)) {
			if(AudioPlayer.mPlayStatus_old==AudioPlayer.PLAY_STATE_PLAYING||AudioPlayer.mPlayStatus_old==AudioPlayer.PLAY_STATE_SEEK) {
				Log.i(TAG, "receive ACTION_WHISPER_STOP");
				mAudio_API.play();
			}
		}else if(context instanceof AppMain && action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			Log.i(TAG, "receive ACTION_NEW_OUTGOING_CALL");
			mAudio_API.forePause();
		}else 	if (action.equals(AudioPlayer.ACTION_AUDIO)) {
			// A broadcast without a control type defaults to 0 and is treated as a status update.
			int actionType = intent.getIntExtra(AudioPlayer.AUDIOCONTROLTYPE, 0);
			Log.i(TAG, "receive BROADCAST_PLAYSTATE");
	    	switch (actionType){
	    	case 0:
	        	// 播放状态
	    		int status = intent.getIntExtra(AudioPlayer.STATUS_KEY, 0);
	        	mAudio_API.setStatus(status);
	        	mPlayerPageAPI.setStatus(status);
	    		if(status==AudioPlayer.PLAY_STATE_PLAYING) {
	    			// 停止讲话
	    			mAudio_API.stopWhisper();
	    		}
	    		break;
	        case 1:
	        	// 时长也放在STATUS_KEY中发送
	        	int duration = intent.getIntExtra(AudioPlayer.STATUS_KEY, 0);
	        	mAudio_API.setDuration(duration);
	        	break;
	        case 2:
	        	// AudioPlayer.play(int) puts the PlayItem as a Serializable under SONGINFO_KEY,
	        	// and its fields are passed on to both APIs.
	        	PlayItem playItem = (PlayItem)intent.getSerializableExtra(AudioPlayer.SONGINFO_KEY);
				mAudio_API.setSongInfo(playItem.SINGER, playItem.NAME, playItem.getHref(),playItem.TARGET,playItem.IMAGE_URL);
				mPlayerPageAPI.setPlayItem(playItem);
				break;
	        case 3:
	        	mAudio_API.expand();
	        	break;
	        case 4:
	        	mAudio_API.pucker();
	        	break;
	        case 5:
	        	// Type 5 is sent by the player once enough is buffered after a user seek; playback
	        	// resumes here only when the context is an AppMain.
	        	if (context instanceof AppMain){
	        		mAudio_API.play();
	        	}
	        	break;
	        case 6:
	        	mAudio_API.reDisplay();
	        	break;
			}
		}
	}

}
