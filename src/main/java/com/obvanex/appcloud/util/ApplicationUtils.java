/*
 * Reads resources, shared preferences and an assets config file belonging to an installed package,
 * which may be this app or another one. Each method resolves the package first. When the package
 * or entry cannot be found, it falls back to null or the given default and logs or prints the
 * error instead of throwing it.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 *  应用程序工具类，可在apk中获取包内相关资源以及其他包内信息
 *
 */
public class ApplicationUtils {
	public static final String TAG = "ApplicationUtils";

	 /*获取Resources对象，可以获取第三方包指定的资源id的对应的值*/
	public static Drawable getDrawableFromOtherPkg(Context context,String appPkg, String textResName) {
		Drawable image = null;
		try {
			PackageManager manger = context.getPackageManager();
			Resources resources = manger.getResourcesForApplication(appPkg);
			// getIdentifier returns 0 when no drawable has that name, and null is then returned.
			int resID = resources.getIdentifier(textResName, "drawable", appPkg);
			if (resID != 0)
				image = resources.getDrawable(resID);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return image;
	}
	
	/**
	 * Same lookup against this app's own package, so a missing name also yields null.
	 */
	public static Drawable getDrawableByName(Context context, String textResName) {
		String packageName = context.getPackageName();
		return getDrawableFromOtherPkg(context, packageName, textResName);
	}
	
	 /*获取Resources对象，可以获取第三方包指定的资源id的对应的值*/
	public static String getStringFromOtherPkg(Context context,String appPkg, String textResName) {
		String text = null;
		try {
			PackageManager manger = context.getPackageManager();
			Resources resources = manger.getResourcesForApplication(appPkg);
			// Same rule for string resources: an unknown name gives id 0 and a null result.
			int resID = resources.getIdentifier(textResName, "string", appPkg);
			if (resID != 0)
				text = resources.getString(resID);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return text;
	}
	
	 /**
     * 
     * getSharedPreferenceFromOtherPkg:获取其他应用程序的SharedPreference设置.<br/>
     * <br/>
     * @param c
     * @param appPkg
     * @param filename
     * @param key
     * @param defValue
     * @return
     *
     */
    public static Boolean getSharedPreferenceFromOtherPkg(Context c, String appPkg, String filename,String key,Boolean defValue) {
        Context otherAppsContext = null;
        try {
            // If the package is not installed, the context stays null and defValue is returned
            // unchanged.
            otherAppsContext = c.createPackageContext(appPkg, Context.CONTEXT_IGNORE_SECURITY); 
        } catch (NameNotFoundException e) {
            Log.i(TAG, "find package error!");
        }
        Boolean retValue = defValue;
        if(otherAppsContext != null){
            // Reads the named preferences file through the other package's context and returns the
            // key's value, or defValue if it is absent.
            SharedPreferences sf = otherAppsContext.getSharedPreferences(filename, Context.MODE_WORLD_READABLE|Context.MODE_WORLD_WRITEABLE);
            retValue = sf.getBoolean(key, defValue);
        }
        
        return retValue;
    }
    
	/**
     * 
     * getConfigValueFromOtherPkg:获取第三方包的配置文件中指定键的值<br/>
     * <br/>
     * @param c
     * @param pkgName
     * @param key
     * @return
     *
     */
    public static String getConfigValueFromOtherPkg(final Context c,String pkgName,String key){
        // Returns null when the package, the config file or the key cannot be found.
        InputStream is = null;
        String retValue = null;
		//初始化外部服务调用
        Context context = null;
        try {
            context = c.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);    
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "find package error! :"+pkgName);
        }
        
        if(context != null){
            try {
                is = context.getAssets().open(GlobalConst.CONFIG_FILE_NAME);
                
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                
                String recoder;
                String[] aRecoder;
                String keyConfig;
                String value;
                while((recoder = br.readLine()) != null){
                    // Splits at the first '=' only, so "host = a=b" gives key "host" and value
                    // "a=b"; lines without '=' are skipped.
                    aRecoder = recoder.split("=",2);  //可能配设不正确
                    if(aRecoder.length < 2){
                        continue;
                    }else {
                        keyConfig = aRecoder[0].trim();
                        value = aRecoder[1].trim();
                        
                        // Keys are compared after trimming and ignoring case, and the first
                        // matching line wins, so later duplicates are never read.
                        if(keyConfig.equalsIgnoreCase(key)){  //返回第一个匹配的结果
                            retValue = value;    
                            break;
                        }
                        
                    }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "get "+key+" from other pkg error."+pkgName);
                
            } finally {
                // Only the asset stream is closed here, whether or not a value was found.
                if (is != null) {
                    try {
                    	is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retValue;
    }
    
}
