/*
 * Exposes a VoiceService to the web layer under the interface name "voice". The constructor starts
 * and binds the service, and every playback call forwards to it only once the binding has
 * delivered the service object; until then calls do nothing or return a default. The two-argument
 * play also stores a script command and registers a receiver, and when the whisper-stop broadcast
 * arrives the receiver runs that command through the activity's schema processor and unregisters
 * itself. onDestroy releases the receiver and the binding, and stops the service outright only
 * when the host is AppMain.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.multimedia.VoiceService;
import com.obvanex.appcloud.util.GlobalConst;

/**
 * 语音服务接口
 */
public class Voice_API extends Base_API {

	/**
	 * Null until onServiceConnected runs and null again after a disconnect, so every forwarding
	 * method checks it first.
	 */
	private VoiceService mVoiceService;
	private final String TAG = "Voice_API";
	private final String INTERFACE_NAME = "voice";

	/**
	 * Non-null only while registered, which is what lets RegisterWhisperReceiver avoid registering
	 * a second instance.
	 */
	WhisperStateReceiver mWhisperReceiver;
	
	/** 绑定语音播放服务 */
	private ServiceConnection mVoiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mVoiceService = null;
			mActivity.unbindService(mVoiceConnection);
			Log.i("VoiceService", "unbind in " + mActivity);
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// The binder is cast to VoiceService.VoiceBinder, so the bound service must hand back
			// that binder type or this line throws.
			mVoiceService = ((VoiceService.VoiceBinder) service).getService();
			Log.i("VoiceService", "onbind in " + mActivity);
		}

	};

	public Voice_API(AppcloudActivity context) {
		super(context);
		Intent service = new Intent(context, VoiceService.class);
		// Started before binding, so the service is not tied to this binding alone; onDestroy
		// stops it only for AppMain.
		context.startService(service);
		context.bindService(service, mVoiceConnection, Context.BIND_AUTO_CREATE);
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

	public void play(String url) {
		if (mVoiceService != null) {
			mVoiceService.play(url);
		}
	}
	
	/**
	 * Command run when the whisper-stop broadcast arrives; once it has been set, onDestroy also
	 * calls stop on the service.
	 */
	String whisperJS = null;
	public void play(String url, String whisperStopMethod) {
		if (mVoiceService != null) {
			// Stored before the receiver is registered so the command is in place when stop
			// arrives; a later call overwrites it, so only the latest command runs.
			whisperJS = whisperStopMethod;
			RegisterWhisperReceiver();
			mVoiceService.play(url);
		}
	}

	public void RegisterWhisperReceiver()
	{
		if (mWhisperReceiver == null) {
			mWhisperReceiver = new WhisperStateReceiver();
			IntentFilter filter = new IntentFilter();
			// Both actions are filtered, but onReceive acts only on the stop action, so play
			// broadcasts pass through with no effect.
			filter.addAction(GlobalConst.ACTION_WHISPER_PLAY);
			filter.addAction(GlobalConst.ACTION_WHISPER_STOP);
			mActivity.registerReceiver(mWhisperReceiver, filter);
		}
	}

	public void play() {
		if (mVoiceService != null) {
			mVoiceService.play();
		}
	}

	public void pause() {
		if (mVoiceService != null) {
			mVoiceService.pause();
		}
	}

	public void stop() {
		if (mVoiceService != null) {
			mVoiceService.stop();
		}
	}

	public boolean isPlaying() {
		if (mVoiceService != null) {
			return mVoiceService.isPlaying();
		} else {
			return false;
		}
	}
	
	/**
	 * -1 means no service is connected; any other value comes straight from the service.
	 */
	public int getRemainTime() {
		if (mVoiceService != null) {
			return mVoiceService.getRemainTime();
		} else {
			return -1;
		}
	}
	
	public String getPlayingUrl() {
		if (mVoiceService != null) {
			return mVoiceService.getPlayingUrl();
		} else {
			return "";
		}
	}

	@Override
	public void onDestroy(AppcloudActivity activity) {
		super.onDestroy(activity);
		if (mWhisperReceiver != null) {
			mActivity.unregisterReceiver(mWhisperReceiver);
			mWhisperReceiver = null;
		}

		// stop() is called only if a two-argument play was ever made, and the service itself is
		// stopped only when the host is AppMain.
		if (mVoiceService != null) {// 如果已连上服务，则停止并取消绑定
			if (whisperJS != null)
				mVoiceService.stop();
			
			mActivity.unbindService(mVoiceConnection);
			
			if(mActivity instanceof AppMain){
				Intent intent = new Intent(mActivity,VoiceService.class);
				mActivity.stopService(intent);
			}
		} else {// 服务还没连上时也要取消绑定
			mActivity.unbindService(mVoiceConnection);
		}
	}

	class WhisperStateReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equalsIgnoreCase(GlobalConst.ACTION_WHISPER_STOP))
			{
				// Runs the stored command with a null second argument, then unregisters and clears
				// the receiver so a later two-argument play registers a fresh one.
				mActivity.mSchemaProcesser.dealWithCommand(whisperJS, null);
				mActivity.unregisterReceiver(mWhisperReceiver);
				mWhisperReceiver = null;
			}
		}
		
	}
}
