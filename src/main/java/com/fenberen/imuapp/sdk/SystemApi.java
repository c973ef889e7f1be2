package com.fenberen.imuapp.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.utils.HttpRequest;
import com.fenberen.imuapp.utils.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemApi {

	/**
	 * 读取 manifest 中的服务器地址及密钥(meta-data SERVER、FBURL、SECRET)及渠道信息；
	 * TESTENV 为 1 时连接测试环境(meta-data TESTSERVER、TESTFBURL)
	 * @param context
	 * @throws NameNotFoundException
	 */
	public static void initTestEnvCheck(Context context) throws NameNotFoundException {
		MusicApplication.setContext(context);
		boolean isTestEnv = SystemUtil.connectTestEnvironment(context);

		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		String prefix = isTestEnv ? "TEST" : "";

		MusicApplication.initSettings(ai.metaData.getString(prefix + "SERVER"),
				ai.metaData.getString(prefix + "FBURL"),
				ai.metaData.getString("SECRET"));

		// 渠道信息(meta-data UNIQUEKEY)
		MusicApplication.setPortType(SystemUtil.getPortType(context));
		MusicApplication.setSubPortType(SystemUtil.getSubPortType(context));
		MusicApplication.setChannel(SystemUtil.getChannel(context));
	}

	/**
	 * 查询系统参数(UAC 地址、支付页面地址)，保存到 MusicApplication
	 * @return 系统参数，查询失败时返回null
	 * @throws IOException
	 * @throws MusicException
	 * @throws JSONException
	 */
	public static SystemProperties querySystemProperties() throws IOException, MusicException, JSONException {
		String remoteName = "QuerySystemProperties?";
		String remoteParams = "ClientType=1";

		JSONObject jo = HttpRequest.HttpRequest4JsonObj(remoteName, remoteParams, false);
		if (jo == null) {
			return null;
		}
		SystemProperties properties = JsonPaser.parseSystemProperties(jo);
		MusicApplication.setProperties(properties);
		return properties;
	}

	/**
	 * 上报统计信息(如 API 调用失败)，不带会话，也不再上报自身的失败
	 * @param type 上报类型
	 * @param content 上报内容
	 */
	public static void report(String type, String content) {
		String remoteName = MusicApplication.getFbUrl() + "_report.jpg?";
		String remoteParams = "clientos=1&type=" + URLEncoder.encode(type) + "&content=" + URLEncoder.encode(content)
				+ "&ProductType=" + MusicApplication.getProductType();

		String ret = HttpRequest.HttpRequest4StringNoSession(remoteName, remoteParams);
		if (ret.length() == 0) {
			LogUtil.w("SystemApi.report", "report failed: " + type);
		}
	}
}
