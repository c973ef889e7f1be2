/*
 * Shows a text toast styled from a JSON description, with an optional icon, a background image or
 * a rounded colour background, a placement and margins. The overloads that take plain arguments
 * pack them into a JSONObject and end in showToast(JSONObject), which fills one reused TextView
 * inside one reused Toast. A context must first be set through a constructor, init or a
 * context-taking overload, because the other showToast calls read mCtx, mContent and mTip. A Timer
 * stretches the display past the toast's own length by re-showing it every second until the
 * requested duration elapses.
 */
package com.obvanex.appcloud.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toast扩展类，弹出幕布
 */
public class TipDialog extends UIModule {
	/**
	 * Name returned by getModuleName.
	 */
	public static String TAG = "tip";
	private Toast mTip;
	private TextView mContent;
	private Context mCtx;
	/**
	 * Holds the repeat timer of the current toast; each new show cancels the previous timer first.
	 */
	private Timer mTimer;

	/**
	 * A string that does not parse to a JSON object shows nothing.
	 */
	public void setAttribute(String jsonString) {
		JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
		if (jsonObject != null) {
			showToast(jsonObject);
		}
	}

	public TipDialog() {
	}

	public TipDialog(Context context) {
		initCtx(context);
	}

	public void init(AppcloudActivity ctx) {
		initCtx(ctx);
	}

	private void initCtx(Context ctx) {
		mCtx = ctx;
		mTip = new Toast(ctx);
		mContent = new TextView(ctx);
		mTip.setView(mContent);
	}

	private ViewGroup findViewById(int id) {
		return null;
	}

	public void showToast(Context context, String message, int imageId,
			int duration) {
		// The context is only taken when none is set yet, so an earlier context and its views are
		// kept.
		if (mCtx == null) {
			initCtx(context);
		}
		showToast(message, imageId, duration);
	}

	public void showToast(String message, int imageId, int duration) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("message", message);
			jsonObj.put("duration", duration);
			jsonObj.put("imageId", imageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			showToast(jsonObj);
		}
	}

	public void showToast(Context context, String message, int duration) {
		if (mCtx == null) {
			initCtx(context);
		}
		showToast(message, duration);
	}

	public void showToast(String message, int duration) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("message", message);
			jsonObj.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			showToast(jsonObj);
		}
	}

	public void showToast(JSONObject obj) {
		if (obj != null) {
			String text = JSONUtil.getJSONString(obj, "message", null);
			int textColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(obj,
					"textColor", "0xff000000"));
			// A parse result of -2 is replaced by opaque black, the same value as the default.
			textColor = textColor == -2 ? GlobalConst
					.parseHexStr("0xff000000") : textColor;
			String gravityH = JSONUtil.getJSONString(obj,
					"gravity_horizental", "center");
			String gravityV = JSONUtil.getJSONString(obj,
					"gravity_vertical", "bottom");
			// Duration is in milliseconds and defaults to 2000.
			int duration = JSONUtil.getJSONInt(obj, "duration", 2000);
			float marginH = JSONUtil.getJSONFloat(obj,
					"margin_horizental", 0.0f);
			float marginV = JSONUtil.getJSONFloat(obj,
					"margin_vertical", 0.25f);
			mContent.setTextColor(textColor);
			mContent.setText(text);
			mContent.setPadding(15, 8, 15, 8);
			mContent.setTextSize(16);
			mContent.setGravity(Gravity.CENTER);
			renderBg(obj);
			renderGravity(gravityH, gravityV);
			mTip.setMargin(marginH, marginV);
			show(duration);
		}
	}

	private void show(int duration) {
		// Cancelling the old timer stops the previous toast's re-show and end tasks, so they
		// cannot re-show or hide this one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// 每秒再show一次，赶在短Toast消失前续上，直到duration到时取消
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mTip.show();
			}
		}, 100, 1000);

		// For example, duration 2500 gives shows at 100, 1100 and 2100 ms, then this cancel at
		// 2500 ms.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Hides the toast and cancels the timer, so no further re-shows run.
				mTip.cancel();
				if (mTimer != null) {
					mTimer.cancel();
				}
			}
		}, duration);
	}

	private void renderBg(JSONObject obj) {
		// "icon" takes precedence over "imageId" for the left drawable, and "bgImg" replaces the
		// colour background.
		int bgColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(obj,
				"bgColor", "0xffcfcfcf"));
		bgColor = bgColor == -2 ? GlobalConst.parseHexStr("0xffcfcfcf")
				: bgColor;
		String bgImgUrl = JSONUtil.getJSONString(obj, "bgImg", null);
		String iconUrl = JSONUtil.getJSONString(obj, "icon", null);
		int imageId = JSONUtil.getJSONInt(obj, "imageId", 0);
		if (iconUrl != null) {
			// The cached bitmap, possibly null, is set at once; on a miss it is loaded
			// asynchronously, and the callback replaces the left drawable on the TextView passed
			// as target.
			Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(iconUrl);
			mContent.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
					mCtx.getResources(), pic), null, null, null);
			if (pic == null) {
				AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, mContent,
						pic == null, false, new AsyncNetTask.OnCompleteCallback() {
							@Override
							public void onComplete(Object result, Object target) {
								TextView view = (TextView) target;
								if (result != null) {
									Bitmap srcBmp = (Bitmap) result;
									if (view != null) {// 需重新判断textview是否为空
										view.setCompoundDrawablesWithIntrinsicBounds(
												new BitmapDrawable(mCtx
														.getResources(),
														srcBmp), null, null, null);
									}
								}
							}
						});
				asyncImgLoad.execute(new String[] { iconUrl });
			}
		} else if (imageId != 0) {
			mContent.setCompoundDrawablesWithIntrinsicBounds(
					mCtx.getResources().getDrawable(imageId), null, null, null);
		}
		if (bgImgUrl != null) {
			Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(bgImgUrl);
			// On a cache miss the TextView keeps its current background until the download
			// completes.
			if (pic == null) {
				AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, mContent,
						pic == null, false, new AsyncNetTask.OnCompleteCallback() {
							@Override
							public void onComplete(Object result, Object target) {
								TextView view = (TextView) target;
								if (result != null) {
									Bitmap srcBmp = (Bitmap) result;
									if (view != null) {// 需重新判断textview是否为空
										view.setBackgroundDrawable(new BitmapDrawable(
												mCtx.getResources(),
												srcBmp));
									}
								}
							}
						});
				asyncImgLoad.execute(new String[] { bgImgUrl });
			} else {
				mContent.setBackgroundDrawable(new BitmapDrawable(mCtx
						.getResources(), pic));
			}
		} else {
			// Without a background image, the colour is drawn as a fill with 5-pixel rounded
			// corners.
			PaintDrawable bgColorDrawable = new PaintDrawable();
			bgColorDrawable.setCornerRadius(5);
			Paint paint = bgColorDrawable.getPaint();
			paint.setColor(bgColor);
			paint.setStyle(Paint.Style.FILL);
			mContent.setBackgroundDrawable(bgColorDrawable);
		}

	}

	private void renderGravity(String gravityH, String gravityV) {
		// Unrecognised horizontal or vertical values make no setGravity call, so the toast keeps
		// its previous gravity.
		if (gravityH.equalsIgnoreCase("left")) {
			if (gravityV.equalsIgnoreCase("top")) {
				mTip.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
			} else if (gravityV.equalsIgnoreCase("center")) {
				mTip.setGravity(Gravity.LEFT | Gravity.CENTER, 0, 0);
			} else if (gravityV.equalsIgnoreCase("bottom")) {
				mTip.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			}
		} else if (gravityH.equalsIgnoreCase("center")) {
			if (gravityV.equalsIgnoreCase("top")) {
				mTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			} else if (gravityV.equalsIgnoreCase("center")) {
				mTip.setGravity(Gravity.CENTER, 0, 0);
			} else if (gravityV.equalsIgnoreCase("bottom")) {
				mTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
						0);
			}
		} else if (gravityH.equalsIgnoreCase("right")) {
			if (gravityV.equalsIgnoreCase("top")) {
				mTip.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
			} else if (gravityV.equalsIgnoreCase("center")) {
				mTip.setGravity(Gravity.RIGHT | Gravity.CENTER, 0, 0);
			} else if (gravityV.equalsIgnoreCase("bottom")) {
				mTip.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
			}
		}

	}

	@Override
	public String getModuleName() {
		return TAG;
	}
}
