/*
 * Checks at startup whether a newer build exists and drives the update flow. checkVersion(Handler)
 * requests the configured check URL with the installed versionCode appended. The async reply adds
 * 30 to the splash progress, initData parses the JSON into fields, and dealWithResult picks a path
 * from its status. Depending on the outcome it tells the caller to continue, offers to install a
 * package already in the download cache, or shows a new-version dialog that starts a download. The
 * caller is resumed through notifyMainUIToContinue: an empty handler message, or a toast when no
 * handler was given.
 */
package com.obvanex.appcloud.core.appui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadDialog;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.net.AsyncDataLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.net.DownloadTask;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.ActionStatistics;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.LocalConfig;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 更新软件版本
 */
public class UpdateSoftware extends  UIModule {
	
	public static String TAG = "UpdateSoftware";
	public static final int state_check_failed = 0;
	public static final int state_net_error = 1;
	public static final int state_no_update = 2;
	public static final int state_need_update = 3;
	
	private Handler mHandler;
	/**
	 * Filled by initData from the last reply; dealWithResult later rewrites mFileName into the
	 * local package name.
	 */
	private String mNewVerCode,mNewVerName,mUpdateTime,mNewFeatures,mFileSize,mRedirectUrl,mFileName,mRedirectHomeUrl;
	/** 是否是强制升级，0：否；1：是。默认为否 */
	private int mForceUpdate = 0;
	/**
	 * -1 until a reply is parsed; initData then sets it from the reply, 0 when the key is absent.
	 */
	private int mStatus=-1;
	private String mFilePath;
	
	public UpdateSoftware(AppcloudActivity context) {
		super(context);
	}
	
	/**
	 * 检测版本更新,仅在启动时检测，故失败的情况下，应由Main来继续启动流程
	 * @param handler handler为null时表示不用管结果，如果检查失败会以toast的方式提示用户。
	 */
	public void checkVersion(Handler handler) {
		// Kept for notifyMainUIToContinue; null means outcomes are shown as toasts instead of
		// being sent to a caller.
		mHandler = handler;
		
		String checkVerUrl = LocalConfig.getInstance(mActivity).getConfigChkVerUrl();
		// A missing URL or no network skips the request and reports state_net_error at once.
		if(checkVerUrl==null || checkVerUrl.length()==0 || !NetWork.checkNetwork(mActivity)) {
			notifyMainUIToContinue(state_net_error);	//直接返回网络出错，继续启动流程
			return;
		}
		// Joined with '&', so it extends an existing query: a URL ending "?a=1" with versionCode
		// 12 becomes "?a=1&versioncode=12".
		checkVerUrl += "&versioncode=" + getAppVersionCode();
		
		Log.i(TAG, "start to check version."+checkVerUrl);			
		// The callback receives the reply body as a String; a null result ends the check with
		// state_check_failed.
		new AsyncDataLoad(mActivity, null, 3000, 3000, new AsyncNetTask.OnCompleteCallback() {
			@Override
			public void onComplete(Object result, Object target) {
				Log.i(TAG, "finish check version. result is null:" + (result==null));				
				// Splash progress moves by 30 whether or not the check succeeded.
				mActivity.mInterfaceList.splash_API.addProgress(30);
				if(result==null) {
					notifyMainUIToContinue(state_check_failed);	//未能成功获取版本信息，查询失败，继续启动流程
					return;
				}
				initData((String)result);
				dealWithResult();
			}
		}).execute(checkVerUrl);
	}

	// 接收到的数据初始化
	private void initData(String result) {
		// Missing keys take the defaults given here: status 0, upgrademode 1 (forced, unlike the
		// field's default of 0), redirect URLs null, other strings empty.
		JSONObject resultJObj = JSONUtil.getJsonObjectFromString(result);
		JSONObject jsonObject = JSONUtil.getJSonObject(resultJObj, "list");
		mStatus = 			  JSONUtil.getJSONInt(resultJObj, "status",0);
		mRedirectUrl = 		  JSONUtil.getJSONString(jsonObject, "redrecturl",null);
		mFileSize =			  JSONUtil.getJSONString(jsonObject, "appsize","");
		mUpdateTime =		  JSONUtil.getJSONString(jsonObject, "updatetime","");
		mNewVerName = 		  JSONUtil.getJSONString(jsonObject, "version","");
		mNewVerCode = 		  JSONUtil.getJSONString(jsonObject, "versioncode","");
		mRedirectHomeUrl =    JSONUtil.getJSONString(jsonObject, "homeurl",null);
		mFileName =			  JSONUtil.getJSONString(jsonObject, "appfilename", "");
		// The feature text arrives URL-encoded and is decoded for display in the dialog.
		mNewFeatures =  	  URLDecoder.decode(JSONUtil.getJSONString(jsonObject, "feature",""));
		mForceUpdate =  	  JSONUtil.getJSONInt(jsonObject, "upgrademode", 1);
		
	}
	
	// 不同状态的处理
	private void dealWithResult(){
		// Status 0 and 2 only store a redirect URL (home URL or redirect URL) and continue with
		// state_no_update. Status 1 also stores the home URL and compares version codes. Any other
		// status just continues.
		boolean needUpdate =false;
		switch(mStatus){
		case 0:
			LocalConfig.getInstance(mActivity).setRedirectUrl(mRedirectHomeUrl);
			break;
		case 1:
			LocalConfig.getInstance(mActivity).setRedirectUrl(mRedirectHomeUrl);
			if(checkVersion(mNewVerCode)){
				// 有新版本
				needUpdate = true;
				// Example: version "2.1", versioncode "12" and appfilename "app.apk" give
				// "2.1.12_app.apk", the name looked up in the download cache and used for
				// downloads.
				mFileName=mNewVerName + "." + mNewVerCode + "_"+ mFileName;
				String path=appExist(mFileName);
				// A package already downloaded is offered for install instead of a new download;
				// the caller is resumed only if that dialog is cancelled on a non-forced update.
				if(path!=null){
					mFilePath=path;
					showInstallDialog();
				}else{
					// 非强制更新时先继续启动流程
					if(mForceUpdate==0){
						notifyMainUIToContinue(state_need_update);
					}
					warnToUpdate();
				}
			}
			break;
		case 2:
			LocalConfig.getInstance(mActivity).setRedirectUrl(mRedirectUrl);
			break;
		}
		
		// Also reached when status 1 finds no newer version.
		if(!needUpdate){
			// 不需更新，继续引导
			notifyMainUIToContinue(state_no_update);
		}
		
	}
	
	//如果本地安装包存在，则安装
	private void showInstallDialog(){
		final AlertDialog dialog=new AlertDialog.Builder(mActivity).create();
    	dialog.show();
    	dialog.setContentView(R.layout.warn_install_loaded_version);
		// Cancelling exits the app for a forced update; otherwise startup resumes.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mForceUpdate==1){
					mActivity.mInterfaceList.webview_API.exitApp();
				}else{
					notifyMainUIToContinue(state_need_update);
				}
			}
		});
    	Button button=(Button) dialog.findViewById(R.id.btn_sure);
    	button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install(mFilePath);
				// The activity finishes right after handing the package to the installer.
				mActivity.finish();
			}
		});
	}
	
	private void warnToUpdate(){
		final AlertDialog dialog=new AlertDialog.Builder(mActivity).create();
    	dialog.show();
    	dialog.setContentView(R.layout.warn_new_version);
    	TextView tvVersionCode=(TextView) dialog.findViewById(R.id.tv_versioncode);
    	TextView tvUpdateTime=(TextView) dialog.findViewById(R.id.tv_updatetime);
    	TextView tvFileSize=(TextView) dialog.findViewById(R.id.tv_filesize);
    	TextView tvUpdateMsg=(TextView) dialog.findViewById(R.id.tv_updatemsg);
    	tvVersionCode.setText(mNewVerName);
    	tvUpdateTime.setText(mUpdateTime);
    	tvFileSize.setText(mFileSize);
    	tvUpdateMsg.setText(mNewFeatures);
    	
    	Button btnUpdate=(Button) dialog.findViewById(R.id.btn_update);
    	Button btnCancel=(Button) dialog.findViewById(R.id.btn_cancel);
    	//返回键监听事件
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// Only the first key-down of back is handled; repeats and other keys return false
				// for default handling. On a non-forced update, back only dismisses, since the
				// caller was already resumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					if(mForceUpdate==1){
						mActivity.mInterfaceList.webview_API.exitApp();
					}
					return true;
				}
				return false;
			}
		});
		
		// A forced update hides the cancel button and blocks outside-touch dismissal, leaving
		// update or back (which exits).
		if(mForceUpdate==1){
			btnCancel.setVisibility(View.GONE);
			dialog.setCanceledOnTouchOutside(false);
		}else{
			dialog.setCanceledOnTouchOutside(true);
		}
		
    	btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String url=LocalConfig.getInstance(mActivity).getUpdateUrl();
				// Forced updates go through the DownloadDialog activity, with url, file name and
				// size as extras. Otherwise a DownloadTask downloads in the background and a
				// download statistic is logged as "down_" plus the file name.
				if(mForceUpdate==1){
					Intent intent=new Intent(mActivity,DownloadDialog.class);
					intent.putExtra("url", url);
					intent.putExtra("fileName", mFileName);	
					intent.putExtra("fileSize", mFileSize);
					mActivity.startActivity(intent);
					dialog.dismiss();
				}else{
					DownloadTask dt = new DownloadTask(mActivity, 1, mFileName);
			        dt.execute(url);
			        ActionStatistics.parseNodeStatistics(mActivity, null, ActionStatistics.APP_DOWNLOAD, "down_"+mFileName);
			        dialog.dismiss();
				}
			}
		});
    	
    	btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Builds an alternative update prompt from string resources. Forced mode has only the update
	 * button and cannot be cancelled. Non-forced mode adds a "later" button that does nothing and
	 * can be cancelled.
	 */
	private AlertDialog.Builder getDialog(boolean force) {
		final String url=LocalConfig.getInstance(mActivity).getUpdateUrl();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.update_dlg_title);
		
		if (force) { // 强制升级
			// 立即更新
			builder.setPositiveButton(R.string.update_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent=new Intent(mActivity,DownloadDialog.class);
							intent.putExtra("url", url);
							intent.putExtra("fileName", mFileName);
							mActivity.startActivity(intent);
						}
					}).setCancelable(false);
		} else {
			// 立即更新
			builder.setPositiveButton(R.string.update_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadTask dt = new DownloadTask(mActivity,
									1, mFileName);
							dt.execute(url);
							
							ActionStatistics.parseNodeStatistics(mActivity, null, ActionStatistics.APP_DOWNLOAD, "down_"+mFileName);
						}
					});
			// 稍后再说
			builder.setNegativeButton(R.string.update_later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(true);
		}
		return builder;
	}
	
	// 安装
	private void install(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK plus the package-archive MIME type hands the file to the system installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * Returns the absolute path when the file is present in the "download" cache directory,
	 * otherwise null.
	 */
	private String appExist(String fileName){
		String value = null;
		File file = new File(CacheUtil.getDirectoryPath(mActivity,"download")+ File.separator + fileName);
		if(file.exists()) {
			value = file.getAbsolutePath();
		}
		return value;
	}

	private void notifyMainUIToContinue(int state) {
		String msg = null;
		// state_need_update maps to no message, so with no handler nothing is shown. With a
		// handler, every state sends the same empty message 0.
		switch(state) {
		case state_check_failed:
			msg = mActivity.getResources().getString(R.string.check_update_check_failed);break;
		case state_net_error:
			msg = mActivity.getResources().getString(R.string.check_update_net_err);break;
		case state_no_update:
			msg = mActivity.getResources().getString(R.string.check_update_no_update);break;
		}
		if(mHandler==null && msg!=null)
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		else if(mHandler!=null)
			mHandler.sendEmptyMessage(0);	//通知主界面可以继续执行启动流程了
	}
	
	/**
	 * 获取应用程序的版本号
	 * @return
	 */
	public int getAppVersionCode() {
		// Returns 0 if the package lookup fails.
		int oldVersion = 0;
		PackageManager pm = mActivity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			oldVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return oldVersion;
	}
	
	/**
	 * 获取平台的版本号
	 * @return
	 */
	public int getPlatformVersionCode() {
		// Reads the platform_versionCode meta-data entry through DeviceUtil.
		int oldVersion = DeviceUtil.getMetaInt(mActivity, "platform_versionCode");
		return oldVersion;
	}
	
	/**
	 * 获取平台的版本号
	 * @return
	 */
	public static int getPlatformVersionCode(Context context) {
		int oldVersion = DeviceUtil.getMetaInt(context, "platform_versionCode");
		return oldVersion;
	}
	
	public String getVersionName() {
		String oldVersion="";
		PackageManager pm = mActivity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			oldVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return oldVersion;
	}

	/**
	 * 检测是否需要更新
	 * @param newVersion 
	 * @return true:需要更新；false:不需要
	 */
	public  boolean checkVersion( String newVersion) {
		// A null or blank code counts as needing an update. Otherwise it compares with the
		// installed versionCode: installed 11 and "12" give true, equal codes give false. A
		// non-numeric code makes Integer.parseInt throw NumberFormatException, which is not caught
		// here.
		boolean retvalue = false;
		if (newVersion != null && newVersion.trim().length() > 0) {
			int oldVerCode = getAppVersionCode();
			int newVerCode=Integer.parseInt(newVersion);
			retvalue = (oldVerCode < newVerCode);
		} else {
			retvalue =true;
		}
		return retvalue;
	}
	
	/**
	 * 
	 * @param time 要转化的原格式的时间字符串
	 * @return
	 */
	private String formatTime(String time){
		// Parses an English-locale date such as "EEE, dd MMM yyyy HH:mm:ss z" and reformats it as
		// yyyy-MM-dd with the same formatter. Any parse failure is swallowed and null is returned.
		SimpleDateFormat sdf=new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",Locale.US);
		Date date;
		String t=null;
		try {
			date=sdf.parse(time);
			sdf.applyPattern("yyyy-MM-dd");
			t=sdf.format(date);
		} catch (Exception e) {
		}
		return t;
	}

	@Override
	public String getModuleName() {
		return TAG;
	}
}
