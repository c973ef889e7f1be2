/*
 * Exposes utility operations on the host activity as an interface named "util". Most methods take
 * a JSON string, read fields through JSONUtil, and either start an Android intent or show a native
 * dialog. Dialog and region-picker results are returned as "javascript:callback(result)" commands
 * through mSchemaProcessing.dealWithCommand. getRegion stores a one-shot listener that
 * onActivityResult runs only for the region request code. The static date helpers getCalendar,
 * getWeekday and inPeriod parse "yyyy-MM-dd" strings and back the date checks in getDate.
 */
package com.obvanex.appcloud.core.appui.api;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.UpdateSoftware;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.appui.clazz.region.RegionSelectActivity;
import com.obvanex.appcloud.core.listeners.OnActivityResultListener;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.FileUtils;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_API extends Base_API{
	public static String TAG = Util_API.class.getSimpleName();
	public static String INTERFACE_NAME = "util";
	/**
	 * Created on the first checkVersion call and reused by later calls.
	 */
	UpdateSoftware mUpdateSoftware;
	/**
	 * Set by getRegion and run by onActivityResult; cleared only after a callback has been
	 * dispatched.
	 */
	private OnActivityResultListener mOnActivityResultListener;
	public Util_API(AppcloudActivity activity) {
		super(activity);
	}
	/**
	 * 在浏览器时作为原生代码来打开url
	 * @param jsonString
	 */
	public void open(final String jsonString){
		// The href handling is posted to the UI thread, so open can be called from any thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	openByCtx(jsonString,mActivity);
			}
		});
	}
	
	/**
	 * A JSON parse failure is swallowed and nothing happens; a missing "href" key hands null to
	 * dealWithHref.
	 */
	private void openByCtx(final String jsonString,AppcloudActivity activity) {
		
		JSONObject object = null;
		try{
			object = new JSONObject(jsonString);
		}catch(Exception e){}
		if(object != null){
			String href = JSONUtil.getJSONString(object, "href",null);
			mSchemaProcessing.dealWithHref(href);
		}
	}
	/**
	 * Unlike open(String), this runs openByCtx on the caller's own thread.
	 */
	public void open(AppcloudActivity webActivity,final String jsonString){
		openByCtx(jsonString, webActivity);
	}
	
	/**
	 * 将下载放到原生代码中进行
	 */
	public void download(String url){
		if(url != null && url.length()>0){
    	    // A VIEW intent on the URL lets whichever installed app handles that URI do the
    	    // download.
    	    Intent intent = new Intent(); 
    	    intent.setAction("android.intent.action.VIEW"); 
    	    Uri content_url = null ;
    	    try{
    	    	content_url = Uri.parse(url);
    	    }catch(Exception e){}
        	if(content_url != null){
        		intent.setData(content_url);
        		this.getCtx().startActivity(intent);
        		this.getCtx().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        	}

		}
	}
	
	public String getImsi(){
		return DeviceUtil.getUID();
	}
	/**
	 * 在线检查版本
	 */
	public void checkVersion(){
		// A null handler is passed, so no Handler is supplied to UpdateSoftware.
		checkVersion(null);
	}
	
	/**
	 * 在线检查版本
	 */
	public void checkVersion(Handler handler){
		if(mUpdateSoftware==null){
			mUpdateSoftware = new UpdateSoftware(mActivity);
		}
		mUpdateSoftware.checkVersion(handler);
	}
	
	/**
	 * 显示分享对话框
	 * @param title
	 * @param msg
	 */
	public void showShareDialog(String title,String msg){
		// Null title and message become empty strings before they are placed in the intent extras.
		if(title == null){title = "";}
		String text = "";
		if(msg == null){
			text = "";
	    }else{
	    	text = msg;
	    }
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);	                              
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser uses the title as its heading and also as the share subject.
		this.getCtx().startActivity(Intent.createChooser(intent, title));
		this.getCtx().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@SuppressWarnings("deprecation")
	public void showShareDialog(String title,String msg,String uri){
		if(title == null){title = "";}
		if(msg == null){msg = "";}
		Intent intent=new Intent(Intent.ACTION_SEND);  
		intent.putExtra(Intent.EXTRA_SUBJECT, title);                           
		intent.putExtra(Intent.EXTRA_TEXT, msg);    
		intent.putExtra("sms_body", msg);
		// uri is parsed without a null check, so it must be a non-null URI string for the stream
		// being shared.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));  
		intent.setType("image/*");  
		this.getCtx().startActivity(Intent.createChooser(intent, title));  
		this.getCtx().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * 检测某个软件包是否安装
	 * @param pkg_name
	 * @return
	 */
	public boolean isinstalled(String pkg_name){
		boolean installed = false;
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo pi = null;
	    try {
	        // A package that is not installed throws NameNotFoundException, and the method returns
	        // false here.
	        pi = pm.getPackageInfo(pkg_name, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return installed;
	    }
	    // The launcher query uses the package name that PackageManager returned for the found
	    // package.
	    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
	    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    resolveIntent.setPackage(pi.packageName);
	    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
	    if (apps != null) {
	        installed = true;
	    } 

		return installed;
	}
	
	/**
	 * 获取版本信息
	 * @return
	 */
	public String getVersion(){
		PackageManager pm = mActivity.getPackageManager();
		String oldVersion = "";
	    try {
	        // Reads this app's own package info; on failure the empty string is returned.
	        PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
	        oldVersion = pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
		return oldVersion;
	}

    public int getVersionCode() {
    	PackageManager pm = mActivity.getPackageManager();
		// Stays 0 if the app's own package info cannot be read.
		int verCode = 0;
	    try {
	        PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
	        verCode = pi.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
		return verCode;
    }
    
    /**
     * 获取平台版本号
     * @return
     */
    public String getPlatformVersion(){
    	// Reads the "platform_version" meta-data value through DeviceUtil.
    	return DeviceUtil.getMetaString(mActivity, "platform_version");
    }

	/**
	 * 根据软件包名来启动对应的软件
	 * @param pkg_name
	 */
	public void start(String pkg_name){
		PackageManager pm = mActivity.getPackageManager();
        // Packages with no launchable activity give a null intent, and the call then does nothing.
        Intent i = pm.getLaunchIntentForPackage(pkg_name);  
        if(i == null){
        	return;
        }
        mActivity.startActivity(i);
        mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
     * 区域选择
     * 单选
     * @param jsonString
     */
     public void getRegion(final String jsonString){
    	 // The listener captures jsonString, so the callback name is read only when the picker
    	 // returns. A later getRegion call replaces any earlier listener that is still pending.
    	 mOnActivityResultListener = new OnActivityResultListener() {
    		 @Override
			public void run(int requestCode, int resultCode, Intent intent) {
	    		 if(intent != null){
	    	    	JSONObject jsonObj =  JSONUtil.getJsonObjectFromString(jsonString);
	    			String callbackFun = JSONUtil.getJSONString(jsonObj, "callback", null);
		    		String href;
		    		// Without a callback the toast is shown and the listener is kept, so a later
		    		// region result would run it again.
		    		if (callbackFun == null) {
		    			Toast.makeText(mActivity,"参数错误.",Toast.LENGTH_SHORT).show(); 
		    		} else {
		    			String result = intent.getStringExtra("result");
		    			// The picker's "result" extra is inserted verbatim as the callback
		    			// argument; for example, callback "onRegion" with result {"id":1} gives
		    			// javascript:onRegion({"id":1}).
		    			href = "javascript:"+callbackFun+"("+result+")";
		    			mSchemaProcessing.dealWithCommand(href, "");
		    			mOnActivityResultListener = null;
		    		}    				
	    	 	}
    		 }
    	 };
    	 
    	 // The request code must match the one checked in onActivityResult, or the listener never
    	 // runs.
    	 mActivity.startActivityForResult(new Intent(mActivity,RegionSelectActivity.class),GlobalConst.ACTIVITY_REQUEST_CODE_REGION);	
     }
     
   
     /**
 	 * 返回继承
 	 */
     @Override
     public JavascriptInterface getInheritInterface(WebView childBrowser) {

             return null;
     }

 	/**
 	 * 创建新的子代接口
 	 */
     @Override
     public JavascriptInterface getNewInterface(WebView childBrowser) {

             return null;
     }

 	/**
 	 * 获取名称
 	 */
     @Override
     public String getInterfaceName() {

         return INTERFACE_NAME;
     }
     @Override
    	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    		// Results for other request codes are ignored, as are region results when no getRegion
    		// call is pending.
    		if(GlobalConst.ACTIVITY_REQUEST_CODE_REGION == requestCode && mOnActivityResultListener != null){
    			mOnActivityResultListener.run(requestCode, resultCode, intent);
    		}
		}
     
     public void clearCache(final String jsonString){
    	 JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
    	 // Each cache category defaults to false, so only the keys set to true are cleared.
    	 final boolean images = JSONUtil.getJSONBoolean(jsonObject, "images", false);
    	 final boolean cookies = JSONUtil.getJSONBoolean(jsonObject, "cookies", false);
    	 final boolean nodes = JSONUtil.getJSONBoolean(jsonObject, "nodes", false);
    	 final boolean player = JSONUtil.getJSONBoolean(jsonObject, "player", false);
    	 final boolean download = JSONUtil.getJSONBoolean(jsonObject, "download", false);
    	 final boolean others = JSONUtil.getJSONBoolean(jsonObject, "others", false);
    
    	 // Deletion runs on a background thread so file I/O does not block the caller.
    	 Thread thread = new Thread(new Runnable() {
			
				@Override
				public void run() {
					//图片删除
					if(images){
						FileUtils.delete(CacheUtil.getDirectoryPath(mActivity,CacheUtil.IMAGES_FOLDER_NAME));
					}
					
					//player
					if(player){
						FileUtils.delete(CacheUtil.getDirectoryPath(mActivity,CacheUtil.PLAYER_FOLDER_NAME));
					}
					//node data
					if(nodes){
						FileUtils.delete(CacheUtil.getDirectoryPath(mActivity,CacheUtil.DATA_FOLDER_NAME));
					}
					//删除下载文件
					if(download){
						FileUtils.delete(CacheUtil.getDirectoryPath(mActivity,CacheUtil.DOWNLOAD_FOLDER_NAME));
					}
					if(cookies){
						// Deletes the WebView database files that are named "webview.db" and
						// "webviewCache.db".
						mActivity.deleteDatabase("webview.db");
						mActivity.deleteDatabase("webviewCache.db");
					}
					if(others){
						
					}
					// The completion toast has to be shown from the UI thread, so it is posted
					// back after every requested deletion has run.
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mActivity, R.string.clear_cache_finish, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
    	 thread.start();
     }
     
     
     /**
      * 获取日期
      * {workdays:"1234",startDate:"2012-1-1",endDate:"2012-12-31",callback:"test"}
      * @param jsonString
      */
     public void getDate(final String jsonString){
    	 JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
 		 final String callback = JSONUtil.getJSONString(jsonObject, "callback", null);
 		// Without a callback name, no result can be delivered, so the call stops after a toast.
 		if(callback == null){
 			Toast.makeText(mActivity, "调用参数有误。", Toast.LENGTH_SHORT).show();
 			return;
 		}
 		final String workdays =  JSONUtil.getJSONString(jsonObject, "workdays", "");
 		final String startDate =  JSONUtil.getJSONString(jsonObject, "startDate", "");
 		final String endDate =  JSONUtil.getJSONString(jsonObject, "endDate", "");
 		String initialDate = JSONUtil.getJSONString(jsonObject, "initialDate",null);
 		// If initialDate is missing or cannot be parsed, getCalendar returns the current time, so
 		// the picker opens on today.
 		Calendar initialCalender = getCalendar(initialDate);
 		Calendar curCalendar = Calendar.getInstance();
 		if(initialCalender == null){
 			initialCalender = curCalendar;
 		} 
 		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

     		@Override
     		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
     			JSONObject result = new JSONObject();
     			// An out-of-range date still invokes the callback, with status 0 alone and no date
     			// fields.
     			if(!isDateValid(workdays,startDate,endDate,year,monthOfYear,dayOfMonth)){
     				try {
						result.putOpt("status", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
     				Toast.makeText(mActivity, "日期超出范围", Toast.LENGTH_SHORT).show();
     			}else{
     				try {
						result.putOpt("status", 1);
						result.putOpt("year", year);
						// DatePicker months are zero-based, so 1 is added; for example, a pick in
						// December (11) is reported as 12.
						result.putOpt("month", monthOfYear+1);
						result.putOpt("dayOfMonth", dayOfMonth);
					} catch (JSONException e) {
						e.printStackTrace();
					}
     				
     			}
     			final String href = "javascript:"+callback+"("+result+")";
     			mActivity.runOnUiThread(new Runnable() {
     				@Override
     				public void run() {
     					mSchemaProcessing.dealWithCommand(href, "");
     				}
     			});
     			
     		}
     		// Each rule can only clear valid, so a date must pass every rule that is configured.
     		// The rules are: not before today, weekday listed in workdays when workdays is
     		// non-empty, and inside startDate..endDate when both are given.
     		private boolean isDateValid(String workdays,String startDate,String endDate,int year, int monthOfYear, int dayOfMonth){
     			boolean valid = true;
     		    Calendar today_cur = Calendar.getInstance();
     		    // Today is rebuilt from its year-month-day string so that it is set to midnight,
     		    // the same time of day as the parsed selection. This lets a pick of today itself
     		    // pass the comparison.
     		    Calendar today = getCalendar(today_cur.get(Calendar.YEAR)+"-"+(today_cur.get(Calendar.MONTH)+1)+"-"+today_cur.get(Calendar.DAY_OF_MONTH));
     		    Calendar select =  getCalendar(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
     		    if(select.compareTo(today) < 0){
     		    	valid = false;
     		    }
     		    
     		    if(workdays.length() > 0){
     		    	int day = getWeekday(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
     		    	// workdays is matched by digit; for example, "12345" rejects a Saturday,
     		    	// because getWeekday returns 6 and "6" is not in the string.
     		    	if(!workdays.contains(day+"")){
     		    		valid = false;
     		    	}
     		    }
     		    
     		    
     		    if(startDate.length() > 0 && endDate.length() > 0){
     		    boolean inPeriod = inPeriod(startDate, endDate, year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
     		    	if(!inPeriod){
     		    		valid = false;
     		    	}
     		    }
     			return valid;
     		}
     	};
     	// The picker opens on initialCalender, which is either the parsed initialDate or now.
     	DatePickerDialog dialog = new DatePickerDialog(
     			mActivity, dateListener, 
     			initialCalender.get(Calendar.YEAR),
     			initialCalender.get(Calendar.MONTH), 
     			initialCalender.get(Calendar.DATE));
     	dialog.setTitle(R.string.alert_dialog_pick_date);
     	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {  
             @Override  
             public void onClick(DialogInterface dialog, int which) {  
                 // Cancel reports status 0 to the callback so the page is told the dialog was
                 // dismissed.
                 if(which == DialogInterface.BUTTON_NEGATIVE){
               	  JSONObject result = new JSONObject();
               	  try {
						result.putOpt("status", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
               	  final String href = "javascript:"+callback+"("+result+")";
               	  mSchemaProcessing.dealWithCommand(href, "");
                 }  
             }  
         }); 
         dialog.show();
      }
     
     public void getTime(final String jsonString){
    	  JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
    	  final String callback = JSONUtil.getJSONString(jsonObject, "callback", null);
    	  if(callback == null){
  			Toast.makeText(mActivity, "调用参数有误。", Toast.LENGTH_SHORT).show();
  			return;
  		  }
    	  Calendar calendar = Calendar.getInstance();
    	  TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
				 JSONObject result = new JSONObject();
           	  try {
					result.putOpt("status", 1);
					result.putOpt("minute", minute);
					result.putOpt("hourOfDay", hourOfDay);
				  } catch (JSONException e) {
					e.printStackTrace();
				  }
           	  final String href = "javascript:"+callback+"("+result+")";
           	  mSchemaProcessing.dealWithCommand(href, "");
			}
		};
    	// The dialog starts at the current hour and minute, in 12-hour display (is24HourView is
    	// false).
    	TimePickerDialog dialog = new TimePickerDialog(mActivity, timeListener, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
    	dialog.setTitle(R.string.alert_dialog_pick_time);
    	
    	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                if(which == DialogInterface.BUTTON_NEGATIVE){
              	  JSONObject result = new JSONObject();
              	  try {
						result.putOpt("status", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
              	  final String href = "javascript:"+callback+"("+result+")";
              	  mSchemaProcessing.dealWithCommand(href, "");
                }  
            }  
        }); 
    	
    	dialog.show();
    	
     }
     
     public void getPeriod(final String jsonString){
    	 
       	  JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
       	  final String callback = JSONUtil.getJSONString(jsonObject, "callback", null);
       	  // The hour range defaults to 0..24, which gives 24 one-hour choices.
       	  final int startDayPart = JSONUtil.getJSONInt(jsonObject, "startDayPart", 0);
       	  final int endDayPart = JSONUtil.getJSONInt(jsonObject, "endDayPart", 24);
       	  if(callback == null){
      			Toast.makeText(mActivity, "调用参数有误。", Toast.LENGTH_SHORT).show();
      			return;
      		  }
       	  final JSONObject result = new JSONObject();
       	    try {
					// Before any choice, the result holds the first entry of the time_period_list
					// resource and has no status, and that is what the OK button sends if nothing
					// is picked.
					result.put("period", Arrays.asList(mActivity.getResources().getStringArray(R.array.time_period_list)).get(0));
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	       	new AlertDialog.Builder(mActivity)
	       	.setTitle(R.string.alert_dialog_pick_period)
	       	.setSingleChoiceItems(getPeriods(startDayPart,endDayPart), -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							result.put("status", 1);
							// The item index is added to startDayPart; for example, with
							// startDayPart 8 the third item (index 2) gives "10:00-11:00".
							result.put("period", (startDayPart+whichButton)+":00-"+(startDayPart+whichButton+1)+":00");
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
		             }
		          })
	     .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {		    
             	  // result is shared across the dialog's listeners, so OK sends whatever the last
             	  // item click wrote.
             	  final String href = "javascript:"+callback+"("+String.valueOf(result)+")";
             	  mSchemaProcessing.dealWithCommand(href, "");          
	         }
	     })
	     .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 try {
					// Cancel sets status 0, but any period chosen earlier stays in result.
					result.put("status", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 final String href = "javascript:"+callback+"("+String.valueOf(result)+")";
				 mSchemaProcessing.dealWithCommand(href, "");  
	         }
	     })
	     .create().show(); 
     }
     
     
     public static int getWeekday(String time) {  
    	 Calendar c = getCalendar(time);
    	 int dayForWeek = 0;	  
		 // Calendar counts Sunday as 1, so this maps Monday..Sunday to 1..7; for example, a Sunday
		 // gives 7 and a Monday (2) gives 1.
		 if(c.get(Calendar.DAY_OF_WEEK) == 1){  
			 dayForWeek = 7;	  
		 }else{  
			 dayForWeek = c.get(Calendar.DAY_OF_WEEK)-1;	  
		 }  
    	 return dayForWeek;  
    }
     
	/**
	 * On a parse failure the exception is printed and c keeps the current date and time. Strings
	 * such as "2012-1-1" and "2012-12-31" are parsed with the "yyyy-MM-dd" pattern.
	 */
	private static Calendar getCalendar(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
	    } catch (ParseException e) {  
	    	e.printStackTrace();  
	    	} catch (Exception e) {  
	    	e.printStackTrace();  
	    } 
		return c;
	}
	
    public static  boolean inPeriod(String startDate,String endDate,String curDate){  
        boolean result = false;  
        
        Calendar cStart = getCalendar(startDate);  
        Calendar cEnd = getCalendar(endDate);  
        Calendar cCur = getCalendar(curDate);
        
        // Both ends are inclusive; for example, curDate "2012-12-31" with endDate "2012-12-31"
        // compares as 0 and counts as in period.
        if(cCur.compareTo(cStart) >= 0 && cCur.compareTo(cEnd) <= 0){
        	result =  true; 
        }
        return result;  
    }
    
    /**
     * Returns one "h:00-(h+1):00" label per hour from start up to end, excluding end; for example,
     * (8,11) gives "8:00-9:00", "9:00-10:00" and "10:00-11:00". It returns null when end is below
     * start.
     */
    private String[] getPeriods(int start,int end){
    	if(end < start){
    		return null;
    	}
    	String[] result = new String[end-start];
    	int count = 0;
	   for(int i=start;i<end;i++){
		   StringBuffer stringBuffer = new StringBuffer((i)+":00-"+(i+1)+":00");
		   result[count] = stringBuffer.toString();
		   count++;
    	   }
	   return result;
    }

}
