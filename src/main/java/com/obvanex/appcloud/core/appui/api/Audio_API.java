/*
 * Drives the audio panel and the shared play list from page script under the name "audio". Most
 * calls post their work to the UI thread. The panel display calls are dropped until the panel
 * reports its attributes set, and the play list calls are ignored when JSONUtil yields no array.
 * The constructor also listens for phone call state to pause and resume playback, and it registers
 * a finish hook that stops playback when an AppMain activity ends. onDestroy ends the call
 * listening and releases the panel, after which the query methods return fixed defaults.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.core.appui.AudioPanel;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.core.listeners.OnActFinishListeners;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.multimedia.PlayListManager;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Audio_API extends Base_API {
	public static String TAG = Audio_API.class.getSimpleName();
	public static String INTERFACE_NAME = "audio";

	AudioPanel mAudioPanel;
	TelephonyManager mManager;
	PhoneStateListener mPhoneStateListener;
	public Audio_API(AppcloudActivity context) {
		super(context);
		mAudioPanel = new AudioPanel(context);
		mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new MyPhoneStateListener();
		// Call state changes reach MyPhoneStateListener from here until onDestroy passes
		// LISTEN_NONE.
		mManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		context.mBrowserDiv.onActFinishListeners.add(new OnActFinishListeners.OnActFinishListener() {
			@Override
			public void run(AppcloudActivity activity) {
				// Only an AppMain activity finishing stops playback; other activities closing do
				// not trigger stop here.
				if(activity instanceof AppMain){
					stop();
				}
			}
		});
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
	public void setDuration(final int time){
		// Until mAudioPanel.isAttributeSetOnce() is true, the call is ignored rather than queued;
		// expand, pucker, setStatus and setSongInfo follow the same rule.
		if(mAudioPanel.isAttributeSetOnce()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.setDuration(time);
				}
			});
		}
	}
	
	public void expand(){
		if(mAudioPanel.isAttributeSetOnce()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.expand();
				}
			});
		}
	}
	
	public void pucker(){
		if(mAudioPanel.isAttributeSetOnce()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.pucker();
				}
			});
		}
	}
	
	public void setStatus(final int playState){
		if(mAudioPanel.isAttributeSetOnce()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.setStatus(playState);
				}
			});
		}
	}
	
	public void setSongInfo(final String singer, final String name, final String href, final String target, final String imageUrl){
		if(mAudioPanel.isAttributeSetOnce()){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.setSongInfo(singer, name, href, target, imageUrl);
				}
			});
		}
	}
	
	public void setStyle(final JSONObject jsonObject){
		// A null object is ignored, and the String overload passes its parsed result straight
		// through.
		if(jsonObject != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.setStyle(jsonObject);
				}
			});
		}
	}
	
	public void setStyle(String jsonString){
		JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
		setStyle(jsonObject);
	}
	
	public void removePlaylist(String jsonString){
		removePlaylist(jsonString, true);
	}
	
	/**
	 * The public overload passes isUser true; removal goes to the PlayListManager singleton rather
	 * than through the panel.
	 */
	private void removePlaylist(String jsonString, final boolean isUser){
		final JSONArray jsonArray = JSONUtil.getJsonArrayFromString(jsonString);
		if(jsonArray != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PlayListManager.getInstance().removePlaylist(jsonArray, isUser);
				}
			});
		}
	}
	
	public void addPlaylist(String jsonString){
		addPlaylist(jsonString, true);
	}
	
	/**
	 * The position is passed to the panel unchanged; no range check happens here.
	 */
	public void playPos(final int pos){
		if(mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.playPos(pos);
				}
			});
		}
	}
	
	
	/**
	 * A null array from JSONUtil, or a released panel, makes the call do nothing; the public
	 * overload passes isUser true.
	 */
	private void addPlaylist(String jsonString, final boolean isUser){
		final JSONArray jsonArray = JSONUtil.getJsonArrayFromString(jsonString);
		if(jsonArray != null && mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.addPlaylist(jsonArray, isUser);
				}
			});
		}
	}
	
	/**
	 * Unlike the other play list calls, this runs on the calling thread. It adds the items to the
	 * panel synchronously and, if the panel returns an item, hands that item's href and target to
	 * the schema processor as a command.
	 */
	public void play(String jsonString){
		final JSONArray jsonArray = JSONUtil.getJsonArrayFromString(jsonString);
		if(jsonArray != null && mAudioPanel != null){
			PlayItem item =mAudioPanel.addPlaylist(jsonArray, true);
			if(item != null)
			{
				mActivity.mSchemaProcesser.dealWithCommand(item.getHref(), item.getTARGET());
			}
			
		}
	}
	
	public void download(String jsonString){
		final JSONArray jsonArray = JSONUtil.getJsonArrayFromString(jsonString);
		// Download requests use the same array parsing and null guards as addPlaylist.
		if(jsonArray != null && mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.download(jsonArray);
				}
			});
		}
	}
	
	/**
	 * The Auto variants pass isUser false and the plain ones pass true; the flag goes to the panel
	 * unchanged.
	 */
	public void setPlaylistAuto(JSONArray jsonArray){
		setPlaylist(jsonArray, false);
	}

	public void setPlaylist(JSONArray jsonArray){
		setPlaylist(jsonArray, true);
	}
	
	private void setPlaylist(final JSONArray jsonArray, final boolean isUser){
		if(jsonArray != null && mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.setPlaylist(jsonArray, isUser);
				}
			});
		}
	}
	
	public void setPlaylistAuto(String jsonString){
		setPlaylist(jsonString, false);
	}
	
	public void setPlaylist(String jsonString){
		setPlaylist(jsonString, true);
	}
	
	/**
	 * This String entry point is the one receiveOpt can reach. The parsed array, possibly null,
	 * goes to the array overload, which ignores null.
	 */
	private void setPlaylist(String jsonString, boolean isUser){
		JSONArray jsonArray = JSONUtil.getJsonArrayFromString(jsonString);
		setPlaylist(jsonArray, isUser);
	}
	
	public void clearPlaylist(){
		clearPlaylist(true);
	}
	
	private void clearPlaylist(final boolean isUser){
		if(mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.clearPlaylist(isUser);
				}
			});
		}
	}
	
	public void play(){
		if(mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.play();
				}
			});
		}
	}
	
	public void forePause(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAudioPanel.forePause();
			}
		});
	}
	
	public void pause(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAudioPanel.pause();
			}
		});
	}
	
	public void stop(){
		if(mAudioPanel != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAudioPanel.stop();
				}
			});
		}
	}
	
	public void restart(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAudioPanel.restart();
			}
		});
	}
	
	public void next(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAudioPanel.next();
			}
		});
	}
	
	/**
	 * These getters test the panel for null so they stay usable after onDestroy, returning false,
	 * -1, null or PLAY_STATE_IDLE.
	 */
	public boolean isAttributeSetOnce(){
		return mAudioPanel==null?false:mAudioPanel.isAttributeSetOnce();
	}
	
	public boolean isShowing(){
		return mAudioPanel==null?false:mAudioPanel.isShowing();
	}
	
	/**
	 * Reads the PlayListManager singleton, not the panel, so it does not depend on onDestroy.
	 */
	public int getPlaylistSize(){
		return PlayListManager.getInstance().getPlayList().size();
	}
	
	@Override
	public void onDestroy(AppcloudActivity activity) {
		// Call listening stops first; the panel is then destroyed and dropped so later null checks
		// skip it.
		super.onDestroy(activity);
		mManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if(mAudioPanel != null){
			mAudioPanel.onDestroy(activity);
		}
		mAudioPanel = null;
	}
	
	public boolean isPlaying(){
		return mAudioPanel==null?false:mAudioPanel.isPlaying();
	}
	
	public int getPlayPosition(){
		return mAudioPanel==null?-1:mAudioPanel.getPlayPosition();
	}
	public PlayItem getCurrentItem(){
		return mAudioPanel==null?null:mAudioPanel.getCurrentItem();
	}
	public int getCurrentId(){
		return mAudioPanel==null?-1:mAudioPanel.getCurrentId();
	}

	public int getPlayState(){
		return mAudioPanel==null?AudioPlayer.PLAY_STATE_IDLE:mAudioPanel.getPlayState();
	}
	

	/**
	 * Whisper playback is delegated to the activity's voice API, and stopWhisper maps to its pause
	 * rather than a stop.
	 */
	public void playWhisper(String url,String callback){
		Log.i("whisper", "call playWhisper:"+url);
		mActivity.mInterfaceList.voice_API.play(url, callback);
	}
	
	public void stopWhisper(){
		Log.i("whisper", "call stopWhisper:");
		mActivity.mInterfaceList.voice_API.pause();
	}
	

	/**
	 * 监听电话
	 * 
	 */
	class MyPhoneStateListener extends PhoneStateListener{
		/**
		 * 通话时暂停播放，通话结束后恢复播放
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only an AppMain host reacts to call state; other hosts just reach the base call
			// below.
			if(mActivity instanceof AppMain){
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i(TAG, "CALL_STATE_IDLE");
					// 如果通话前正在播放，则恢复播放
					if(mActivity instanceof AppMain && (AudioPlayer.mPlayStatus_old == AudioPlayer.PLAY_STATE_PLAYING || AudioPlayer.mPlayStatus_old == AudioPlayer.PLAY_STATE_SEEK)){
						play();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i(TAG, "CALL_STATE_OFFHOOK");
					// 通话中
					forePause();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i(TAG, "CALL_STATE_RINGING");
					// 来电响铃
					forePause();
					break;
				default:
					break;
				}
			}
			// The base listener is still called for every state, including ones not handled above.
			super.onCallStateChanged(state, incomingNumber);
		}
	}


	public void onViewPagerSwitchPos(final int pos){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
					mAudioPanel.onViewPagerSwitchPos(pos);
			}
		});
	}

	public void reDisplay(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				mAudioPanel.reDisplay();
			}
		});
	}

}
