/*
 * Stand-in for the Umeng social SDK (not served by any registry): the share controller.
 * It keeps the share content and config, but no share service is reachable from this build, so a post
 * reports "not delivered": the listener hears onStart, then onComplete with a non-200 status code,
 * both on the main thread as the SDK's would.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	/** 状态码：分享服务不可达，未发送(成功为 200) */
	public static final int ST_CODE_NOT_DELIVERED = 40002;

	private final SocializeEntity mEntity;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor, RequestType type) {
		mEntity = new SocializeEntity(descriptor, type);
	}

	public void setShareContent(String content) {
		mEntity.mShareContent = content;
	}

	public void setShareImage(UMImage image) {
		mEntity.mShareImage = image;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		Log.i(TAG, "postShare " + platform + ": share service unreachable, not delivered");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, ST_CODE_NOT_DELIVERED, mEntity);
				}
			}
		});
	}

	public void openUserCenter(Context context, int... flags) {
		Log.i(TAG, "openUserCenter: share service unreachable");
		Toast.makeText(context, "无法连接分享服务", Toast.LENGTH_SHORT).show();
	}
}
