/*
 * Loads key=value settings from a config file in the app's assets into a Hashtable and builds
 * service URLs from them. getInstance creates the single instance on its first call, parsing the
 * file and then deriving the main domain from root_path, so later calls reuse that state whatever
 * Context they pass. Most URL getters join root_path, a path piece and app_id, and getHomeUrl
 * prefers a redirect URL once one is set.
 */
package com.obvanex.appcloud.util;

import android.content.Context;

import com.obvanex.appcloud.core.dialog.TipDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class LocalConfig
{

	/**
	 * Created by the first getInstance call; the Context of later calls is not used.
	 */
	private static LocalConfig m_sLocalConfig = null;
	private Hashtable<String, String> mConfig;

	private String mDomainStr = null;
	
	private String mRedirectUrl = null;
	
	private LocalConfig(Context context)
	{
		initConfig(context);
	}

	public static LocalConfig getInstance(Context context)
	{
		if (m_sLocalConfig == null)
		{
			m_sLocalConfig = new LocalConfig(context);
			// Must run after the constructor, because the domain is taken from root_path in the
			// parsed table.
			m_sLocalConfig.initDomainStr();
		}
		return m_sLocalConfig;
	}
	
	public String getDomainStr()
	{
		return mDomainStr;
	}
	
	private void initDomainStr()
	{
		String urlSource = getRootPath();
		mDomainStr = UrlParser.getMainDomainUrl(urlSource);
	}
	
	public void setRedirectUrl(String url)
	{
		mRedirectUrl = url;
	}
	
	/**
	 * Replaces the table before reading, so a second call starts from empty. Lines are split at
	 * the first '=' only, so "k = a=b" yields key "k" and value "a=b". Lines without '=', or with
	 * a blank key or value after trimming, are skipped, and a repeated key keeps its last value.
	 * If the asset cannot be opened or read, a toast is shown for 5000 ms and the table keeps
	 * whatever was read before the failure.
	 */
	public void initConfig(Context context)
	{

		setConfig(new Hashtable<String, String>());
		InputStream is = null;
		try
		{
			is = context.getAssets().open(GlobalConst.CONFIG_FILE_NAME);
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(is));
			String str = "";
			while ((str = bufferReader.readLine()) != null)
			{
				String[] temp = str.split("=", 2);
				if (temp.length < 2)
				{
					continue;
				}

				String key = temp[0].trim();
				String value = temp[1].trim();
				if (key.length() > 0 && value.length() > 0)
				{
					if (getConfig().contains(key) == true)
					{
						getConfig().remove(key);
					}
					getConfig().put(key, value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			TipDialog tipDialog = new TipDialog(context);
			tipDialog.showToast("没有找到配置文件:" + GlobalConst.CONFIG_FILE_NAME,
					5000);

		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}

	}

	public String getUpdateUrl()
	{
		return getConfig().get("update_url");
	}

	public String getGlobalAttrUrl()
	{
		return getConfig().get("root_path") + GlobalConst.CONFIG_GLOBAL
				+ getAppId();
	}

	public String getCacheListUrl()
	{
		return getConfig().get("root_path") + GlobalConst.CONFIG_CACHLIST
				+ getAppId();
	}

	public String getChannelId()
	{
		return getConfig().get("channel_id");
	}

	public String getRootPath()
	{
		return getConfig().get("root_path");
	}

	public String getAppName()
	{
		return getConfig().get("app_name");
	}

	public String getAppVersion()
	{
		return getConfig().get("app_version");
	}

	public String getAppId()
	{
		return getConfig().get("app_id");
	}

	public String getConfigHomeUrl()
	{
		String userId = getConfig().get("yixinuserid");

		return getConfig().get("root_path") + getConfig().get("home_page")
				+ "?appid=" + getAppId()
				+ (UrlParser.urlValid(userId) ? "&yixinuserid=" + userId : "");

	}

	public String getHomeUrl()
	{
		// A non-empty redirect set through setRedirectUrl wins; null or "" falls back to the
		// configured home page.
		if (mRedirectUrl != null && mRedirectUrl.length() > 0)
		{
			return mRedirectUrl;
		}
		return getConfigHomeUrl();

	}

	public String getConfigChkVerUrl()
	{
		String checkVerUrl = getConfig().get("root_path") + "preindex?appid="
				+ getAppId() + "&IMSI=" + DeviceUtil.getUID();
		return checkVerUrl;

	}

	public String getPushInterfaceUrl()
	{
		return getConfig().get("notification_url");
	}

	public String getDownloadMgrUrl()
	{
		return getConfig().get("root_path") + "downloadmgr?appid=" + getAppId();
	}

	public String getColumnUpdateUrl()
	{
		return getConfig().get("root_path") + "datalist?appid=" + getAppId();
	}

	public void setConfig(Hashtable<String, String> mConfig)
	{
		this.mConfig = mConfig;
	}

	public Hashtable<String, String> getConfig()
	{
		return mConfig;
	}

}
