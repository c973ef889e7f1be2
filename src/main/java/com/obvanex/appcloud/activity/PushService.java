/*
 * A background service that polls a push endpoint on a repeating alarm and turns new messages into
 * status-bar notifications. initPushServiceAlarm arms the alarm, and setAllowPush re-arms it when
 * the user's choice changes. Each firing starts the service, which stops itself (and cancels the
 * alarm) unless the global switch, the user flag and the network all allow a request. Otherwise
 * doPushRequest sends the app id and the last seen timestamp, and dealWithResult parses the reply.
 * It advances the timestamp, may re-arm the alarm with a new interval, and calls notifyMsg for
 * each newer message. The interval, timestamp and allow flag share one SharedPreferences file
 * named by local_preference_prefix plus the package name.
 */
package com.obvanex.appcloud.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.net.AsyncDataLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.LocalConfig;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public class PushService extends Service {

	public static final String TAG = "PushService";
	
	/**
	 * Reply keys: "config" carries a new polling interval in seconds, "ts" a server timestamp in
	 * yyyy-MM-dd HH:mm:ss form.
	 */
	private static final String TIME_CONFIG_JSONKEY = "config";
	private static final String TIME_STAMP_JSONKEY = "ts";
	
	/**
	 * Values of a message's "redirectype" field, which pick what tapping the notification opens in
	 * notifyMsg.
	 */
	public static final int ACTION_TYPE_NULL = 0;	
	public static final int ACTION_TYPE_COLUMN = 1;	
	public static final int ACTION_TYPE_WINDOW = 2;	
	public static final int ACTION_TYPE_SYSTEM = 3;	// 系统浏览器
	
	public static final String ACTION = "com.obvanex.appcloud.app_imusicapp4125.pushservice_action";
	
	/**
	 * Default polling interval in seconds (3600, one hour), used when no interval has been cached
	 * yet.
	 */
	private static final long rate_max = 60*60;
	private final long rate_min = 2*60; 
	/**
	 * Seconds between arming the alarm in initPushServiceAlarm and its first firing.
	 */
	private static final long push_right_now_delay = 10;// 10s
	
	
	private static final String push_message_internal_key = "push_message_internal";
	private static final String push_message_timestamp = "push_message_timestamp";// 时间戳 
	public static final String allow_push_message_key = "push_message";//离线消息开关 
	
	public static final String local_preference_prefix = "localpreferece_";
	
	NotificationManager mNotificationManager;
	
	private Context mContext = this;
	/**
	 * Each notification gets the next value as both its notify id and its PendingIntent request
	 * code. Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the extras of
	 * earlier, still visible notifications. The counter restarts at 0 in a new process.
	 */
	private static int notificationIdCount = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();
	
		Log.i(TAG, "onCreate: " + getPackageName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		Log.i(TAG, "onStart: " + getPackageName());		
		// Any failed condition also cancels the alarm, so the service is not woken again until
		// initPushServiceAlarm re-arms it.
		if(!GlobalConst.PUSH_SERVICE_ON || !isAllowPush(mContext) || !NetWork.checkNetwork(mContext)){
			cancelServiceAlarm(mContext, getPendingIntent(mContext));
			stopSelf();
		}else{
			doPushRequest();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		
		Log.i(TAG, "onDestroy: " + getPackageName());
		super.onDestroy();
	}

	/**
	 * Builds one notification from a message object and posts it through mHandler. The redirect
	 * type defaults to WINDOW. COLUMN reads "columnurl", and every other type reads "redirecturl".
	 * A blank URL downgrades the type to NULL, so a message with redirectype 3 and redirecturl ""
	 * only opens AppMain. mNotificationManager must already be set, as dealWithResult does, before
	 * the handler runs.
	 */
	private void notifyMsg(int id, JSONObject jb){
		
		String pkgName = mContext.getPackageName();
		Drawable icon = mContext.getResources().getDrawable(R.drawable.icon);
		String appName = mContext.getString(R.string.app_name);
			
		if(appName == null){
			appName = getString(R.string.app_name);
		}
		int type = JSONUtil.getJSONInt(jb, "redirectype", ACTION_TYPE_WINDOW);

		String url = "";
		if(type == ACTION_TYPE_COLUMN){
			url = JSONUtil.getJSONString(jb, "columnurl", "");
		}else{
			url = JSONUtil.getJSONString(jb, "redirecturl", "");
		}
		
		if(url.trim().length() == 0){
			type = ACTION_TYPE_NULL;
		}
		String title = JSONUtil.getJSONString(jb, "title", appName + ":消息");
		String content = JSONUtil.getJSONString(jb, "content", "");
		
		
		
		Notification notification = new Notification(R.drawable.notification, appName, System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_bar);
		if(icon != null){
			// The cast assumes the icon resource decodes to a BitmapDrawable.
			contentView.setImageViewBitmap(R.id.image, ((BitmapDrawable) icon).getBitmap());
		}else{
			contentView.setImageViewResource(R.id.image, R.drawable.notification);
		}		
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		PendingIntent contentIntent;
		switch(type){	
		case ACTION_TYPE_NULL:
		{	
			Intent intent = new Intent();	
			// The class name is the package name plus ".AppMain", so this resolves only if AppMain
			// sits directly under the application's package name.
			ComponentName cn = new ComponentName(pkgName, pkgName +"." + AppMain.class.getSimpleName());		
			intent.setComponent(cn);
			// NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP
			// reuses a running AppMain instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(mContext, id, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}break;
		case ACTION_TYPE_COLUMN:
		{	
			Intent intent = new Intent();	
			ComponentName cn = new ComponentName(pkgName, pkgName +"." + AppMain.class.getSimpleName());	
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(GlobalConst.INTENT_ACTION_URL, url);
			contentIntent = PendingIntent.getActivity(mContext, id, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}break;		
		case ACTION_TYPE_WINDOW:
		{	
			Intent intent = new Intent();	
			ComponentName cn = new ComponentName(pkgName, pkgName +"." + AppMain.class.getSimpleName());	
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// WINDOW differs from COLUMN only by this "target" extra, which the receiving activity
			// reads alongside the URL.
			intent.putExtra("target", GlobalConst.SCHEMA_COMMAND_BLANK);
			intent.putExtra(GlobalConst.INTENT_ACTION_URL, url);
			contentIntent = PendingIntent.getActivity(mContext, id, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}break;
		case ACTION_TYPE_SYSTEM:
		{
			// SYSTEM hands the URL to whatever app handles ACTION_VIEW for it, outside this app.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			contentIntent = PendingIntent.getActivity(mContext, id, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}break;
		}
		
		// arg1 carries the notification id, and obj carries the Notification itself.
		Message msg = mHandler.obtainMessage(0,id, 0, notification);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * service. Only what == 0 is handled, meaning "post this notification".
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		
			switch(msg.what){
			case 0:
			{
				int id = msg.arg1;
				Notification notification = (Notification) msg.obj;
				mNotificationManager.notify(id, notification);
			}break;
			}
		}
	};
	
	
	/**
	 * Returns the interval in seconds, or rate_max if none is stored. It is static so
	 * initPushServiceAlarm can call it without an instance.
	 */
	private static long getCachedRate(Context context) {
		SharedPreferences sf = context.getSharedPreferences(new String(
				local_preference_prefix + context.getPackageName()),
				Context.MODE_PRIVATE);
		long push_message_internal= sf.getLong(push_message_internal_key, rate_max);
		Log.i(TAG, "get rate: " + push_message_internal);
		return push_message_internal;
	}
	
	private void saveRateToCache(long rate) {
		SharedPreferences sf = mContext.getSharedPreferences(new String(
				local_preference_prefix + mContext.getPackageName()),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putLong(push_message_internal_key, rate);
		editor.commit();
		Log.i(TAG, "save rate: " + rate);
	}
	
	private String getCachedTimeStamp() {
		SharedPreferences sf = mContext.getSharedPreferences(new String(
				local_preference_prefix + mContext.getPackageName()),
				Context.MODE_PRIVATE);
		// The default lies before any real publish time, so on the first request every dated
		// message compares as newer.
		String str = sf.getString(push_message_timestamp, "1970-1-1 00:00:00");
		return str; 
	}

	private void saveTimeStamp(String str) {
		SharedPreferences sf = mContext.getSharedPreferences(new String(
				local_preference_prefix + mContext.getPackageName()),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(push_message_timestamp, str); 
		editor.commit();
		Log.i(TAG, "save timeStamp: " + str);
	}
	
	private static void cancelServiceAlarm(Context context, PendingIntent pendingIntent){
		AlarmManager am = (AlarmManager) context .getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		Log.i(TAG, "cancel alarm");
	}
	
	/**
	 * Both arguments are in seconds. For example, delay 10 and period 3600 schedule the first
	 * firing 10 s from now, then every 3,600,000 ms. RTC alarms do not wake a sleeping device.
	 */
	private static void setServiceAlarm(Context context, long delayTime, long periodInSecond, PendingIntent pendingIntent){		
		AlarmManager am = (AlarmManager) context .getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, (int) delayTime);
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 
				1000 * periodInSecond, pendingIntent);
		Log.i(TAG, "set alarm. start:" + delayTime + "s. period:" + periodInSecond + "s");
	}
	
	/**
	 * Builds the same intent, request code 0 and flags 0 every time. The result matches the
	 * PendingIntent already registered, which lets cancelServiceAlarm find and remove the alarm
	 * set earlier.
	 */
	private static PendingIntent getPendingIntent (Context context) {
		Intent intent = new Intent(); 
		intent.setPackage(context.getPackageName());
		intent.setAction(ACTION);
		PendingIntent pendingIntent = PendingIntent.getService(context,0, intent, 0);
		return pendingIntent;
	}
	
	private String getAppid() {
		return LocalConfig.getInstance(mContext).getAppId();
	}

	private String getPushInterfaceUrl() {
		return LocalConfig.getInstance(mContext).getPushInterfaceUrl();
	}
	
	private static Boolean isAllowPush(Context context) {
		SharedPreferences sf = context.getSharedPreferences(new String(
				local_preference_prefix + context.getPackageName()),
				Context.MODE_PRIVATE);
		// Push is allowed until the user explicitly turns it off.
		Boolean b = sf.getBoolean(allow_push_message_key, true);	
		return b;
	}
	
	public static void setAllowPush(Context context, boolean b) {// b: true 推送
		SharedPreferences sf = context.getSharedPreferences(new String(
				local_preference_prefix + context.getPackageName()),
				Context.MODE_PRIVATE);
		Boolean before = sf.getBoolean(allow_push_message_key, true);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(allow_push_message_key, b);	
		editor.commit();		
		Log.i(TAG, "save boolean: " + b);
		// Rescheduling happens only on a real change. Turning push off cancels the alarm, and
		// turning it on arms it if the global switch and network allow.
		if(b != before){
			initPushServiceAlarm(context);
		}
	}
	
	/**
	 * The whole run stops the service on every path: empty reply, missing "app" object, end of the
	 * loop, or any exception. State already saved before an exception is kept.
	 */
	private void dealWithResult(String result){
		
		String ts = "";
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// lastTime is captured once, before any update. Each message in this reply is
			// therefore judged against the timestamp from before the run, even as the loop
			// advances the stored value.
			long lastTime = dfs.parse(getCachedTimeStamp()).getTime();
			JSONObject jb = JSONUtil.getJsonObject(result, null);
			if(jb == null || jb.length() < 1){
				stopSelf();
				return;
			}

			if(jb.has(TIME_STAMP_JSONKEY)){
				// The stored timestamp only moves forward. An older or equal "ts" is ignored.
				ts = JSONUtil.getJSONString(jb, TIME_STAMP_JSONKEY, "1970-1-1 00:00:00"); 
				long timeStamp = dfs.parse(ts).getTime();
				if(timeStamp > lastTime){
					saveTimeStamp(ts);
				}
			}

			if(jb.has(TIME_CONFIG_JSONKEY)){
				long rate_new = JSONUtil.getJSONLong(jb, TIME_CONFIG_JSONKEY, rate_max);
				// A zero, negative or unchanged value is ignored. A new one, such as 600, is saved
				// and re-arms the alarm to fire in 600 s and every 600 s after.
				if(rate_new > 0 && rate_new != getCachedRate(mContext)){
					saveRateToCache(rate_new);
					cancelServiceAlarm(mContext, getPendingIntent(mContext));
					setServiceAlarm(mContext, rate_new, rate_new, getPendingIntent(mContext));
				}
			}

			// "app" maps each app id key to that app's message object.
			jb = JSONUtil.getJSonObject(jb, "app");
			if(jb == null) {
				stopSelf();
			}
			else{
				
				// Fetched before the loop because the handler's notify call depends on it.
				mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				for (Iterator<String> it = jb.keys(); it.hasNext();) {				
					String appid = it.next();
					JSONObject message = JSONUtil.getJSonObject(jb, appid);
					String appTime = JSONUtil.getJSONString(message, "publictime", "1970-1-1 00:00:00");
					long timeStamp;
					try {
						timeStamp = dfs.parse(appTime).getTime();
					} catch (ParseException e) {	// 时间格式不对的消息跳过，后面的消息照常处理
						e.printStackTrace();
						continue;
					}
					// Re-read each iteration, so the stored timestamp ends at the latest
					// publictime in the reply, whatever the key order.
					long cachedTime = dfs.parse(getCachedTimeStamp()).getTime();
					if(timeStamp > cachedTime){
						saveTimeStamp(appTime);
					}					
					if(timeStamp > lastTime && appTime.length() > 0){
						Log.i(TAG, "appTime:" + appTime + "TimeStamp:" + timeStamp + "lastTime:" + lastTime + "Timestamp:" + getCachedTimeStamp());
						notifyMsg(notificationIdCount++, message);						
					}
				}
				stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
	}
		
	
	/**
	 * Arms the first poll push_right_now_delay seconds from now, repeating at the cached interval.
	 * If the global switch, network or user flag forbids push, it cancels instead.
	 */
	public static void initPushServiceAlarm(Context context){
		
		Boolean isNetworkconnected = NetWork.checkNetwork(context);
		
		if(!GlobalConst.PUSH_SERVICE_ON || !isNetworkconnected || !isAllowPush(context)){
			cancelServiceAlarm(context, getPendingIntent(context));
		}else{
			setServiceAlarm(context, push_right_now_delay, getCachedRate(context), getPendingIntent(context));
		}
	}
	
	/**
	 * The query string is appended directly, so the configured URL must already end in a character
	 * such as "?" or "&". URLEncoder turns the default "1970-1-1 00:00:00" into
	 * "1970-1-1+00%3A00%3A00".
	 */
	private void doPushRequest(){
		
		String msgUrl = getPushInterfaceUrl();
		if(msgUrl == null || msgUrl.trim().length() == 0){
			Log.i(TAG, "push url is null");
			stopSelf();
			return;
		}
		
		AsyncDataLoad asyncNetTask = new AsyncDataLoad(mContext, null, new AsyncNetTask.OnCompleteCallback(){	
			@Override
			public void onComplete(Object result, Object target) {
				String msg = (String)result;				
				Log.i(TAG, "Message:" + msg);
				// A null or blank reply ends the run without touching any stored state.
				if(msg != null && msg.trim().length() > 0){
					dealWithResult(msg);
				}else{
					stopSelf();
					Log.i(TAG, "result is null");
				}		
			}			
		});
		
		DeviceUtil.initDeviceIdentifier(mContext);
		String ts = URLEncoder.encode(getCachedTimeStamp());
		String url = msgUrl + "appid="+ getAppid() + "&ts=" + ts;
		Log.i(TAG, "do request：" + url);
		asyncNetTask.execute(url);
	}
}
