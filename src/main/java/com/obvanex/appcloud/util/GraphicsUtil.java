/*
 * Converts sizes designed for a 320x480 screen into device pixels, and builds scaled, cropped,
 * reflected or decoded bitmaps. initDisplayConfig has to run first: it fills the static screen
 * size, screen class and density fields that getDimension, getFontDimension, getHeightDimension
 * and the font and bitmap helpers read. Some helpers (scaleImage, clipBitmapFromTop) return the
 * source bitmap itself when the sizes already match, so callers should compare before recycling.
 * Image display reads ImageCache first and starts an asynchronous load on a miss.
 */
package com.obvanex.appcloud.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;

import org.apache.commons.codec.binary.Base64;

public class GraphicsUtil {

	/**
	 * Screen size in pixels, kept at the 320x480 design size until initDisplayConfig replaces it;
	 * this is static state shared by every caller.
	 */
	public static int SCREEN_WIDTH = 320;
	/**
	 * Screen height minus the status bar height, set by initDisplayConfig.
	 */
	public static int DISPLAY_HEIGHT = 480;
	public static int SCREEN_HEIGHT = 480;
	//按照320＊480设计，这里取得分辨率和原设计320＊480的比例系数
	public static int SCREEN_WIDTH_STD = 320;
	/**
	 * Design height used as the denominator in getHeightDimension, e.g. on an 800-pixel-high
	 * screen a designed 48 becomes round(48*800/480)=80.
	 */
	public static int SCREEN_HEIGHT_STD = 480;
	
	/**
	 * Divisor applied to a bitmap's own size in getAppropriateBmp when no target size is given,
	 * before density scaling.
	 */
	public final static float BMP_SCALE = 1.5f;
	/**
	 * Display density factor from DisplayMetrics, used as the multiplier in getDimension; stays
	 * 1.0 until initDisplayConfig runs.
	 */
	public static float SCALE = 1.0f;
	/**
	 * Scaled density used by getFontDimension; it stays 0 until initDisplayConfig runs, so
	 * getFontDimension returns 0 for any positive input before then.
	 */
	public static float SCALEFONT;
	public static int DENSITY;
	enum ScreenType{ NORMAL, LARGE, SMALL }
	public static ScreenType SCREEN_TYPE = ScreenType.NORMAL;
	
	/**
	 * Set by setScreenSize; each flag is only ever set to true, so after several calls more than
	 * one of them can be true.
	 */
	public static boolean IS_LAGGE_SCREEN = false;
	public static boolean IS_NORMAL_SCREEN = false;
	public static boolean IS_SMALL_SCREEN = false;
	
	public static final int BUTTON_NORMAL = 1;
	public static final int BUTTON_BACK = 2;
	public static final int BUTTON_NO_BG = 0;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void initDisplayConfig(Context context)
	{
		Activity act = (Activity)context;
		Display displayTemp =  act.getWindow().getWindowManager().getDefaultDisplay();
		// Passes the shorter side as the width so setScreenSize classifies in portrait terms, e.g.
		// an 800x480 display is classified as 480x800, LARGE.
		if(displayTemp.getWidth() > displayTemp.getHeight()){
			GraphicsUtil.setScreenSize(displayTemp.getHeight(), displayTemp.getWidth());
		}else{
			GraphicsUtil.setScreenSize(displayTemp.getWidth(), displayTemp.getHeight());
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		displayTemp.getMetrics(metrics);
		SCALE = metrics.density;
		DENSITY = metrics.densityDpi;
		SCALEFONT = metrics.scaledDensity;
		
		// Overwrites the sizes that setScreenSize stored with the display's current orientation,
		// so in landscape SCREEN_WIDTH is the longer side while SCREEN_TYPE still reflects the
		// portrait classification.
		GraphicsUtil.SCREEN_WIDTH = displayTemp.getWidth();
		GraphicsUtil.SCREEN_HEIGHT = displayTemp.getHeight();
		final int statusBarHeight = getStatusBarHeight(context);
		GraphicsUtil.DISPLAY_HEIGHT = GraphicsUtil.SCREEN_HEIGHT - statusBarHeight;
	}
	
	/**
	 * 获取状态栏高度
	 * @param context 上下文
	 */
	public static int getStatusBarHeight(Context context){
		// Looks up the platform's internal status_bar_height dimension id by reflection and
		// resolves it to pixels; any failure is logged and 0 is returned, which makes
		// DISPLAY_HEIGHT equal SCREEN_HEIGHT.
		int statusBarHeight = 0;
		try {
			final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			final Object object = clazz.newInstance();
			final int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			Log.i("AppcloudAndroidActivity", "get status bar height fail");
		}
		return statusBarHeight;
	}
	
	/**
	 * 根据屏幕大小，设置显示类型以及参数
	 * 
	 * @param w
	 * @param h
	 */
	public static void setScreenSize(final int w, final int h) {
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;

		// Thresholds are checked from largest down, e.g. 480x854 gives LARGE, 320x480 gives
		// NORMAL, 240x320 gives SMALL, and anything smaller falls back to NORMAL.
		if (w >= 480 && h >= 800) {
			SCREEN_TYPE = ScreenType.LARGE;
			IS_LAGGE_SCREEN = true;
		} else if (w >= 320 && h >= 480) {
			SCREEN_TYPE = ScreenType.NORMAL;
			IS_NORMAL_SCREEN = true;
		} else if (w >= 240 && h >= 320) {
			SCREEN_TYPE = ScreenType.SMALL;
			IS_SMALL_SCREEN = true;
		} else {
			// 默认使用普通屏幕
			SCREEN_TYPE = ScreenType.NORMAL;
			IS_NORMAL_SCREEN = true;
		}
	}
	
	/**
	 * Picks a target size and fits the bitmap into it with scaleImage. When both sizes are zero,
	 * the source size is divided by BMP_SCALE and then density scaled: 300x150 at SCALE 2.0
	 * becomes 200x100, then 400x200. A single zero is derived from the other side and the aspect
	 * ratio. A null source gives null.
	 */
	public static Bitmap getAppropriateBmp(Bitmap srcBmp, int width, int height)
	{
		Bitmap realAppBmp = null;
		if (srcBmp != null) {
			int w = width;
			int h = height;
			float bmpAspect = (float) srcBmp.getWidth()
					/ (float) srcBmp.getHeight();
			if (width == 0 && height == 0) {
				int tmpHeight = (int) (srcBmp.getHeight() / BMP_SCALE);
				int tmpWidth = (int) (srcBmp.getWidth() / BMP_SCALE);
				h = getDimension(tmpHeight);
				w = getDimension(tmpWidth);
			} else if (width == 0) {
				float realWidth = height * bmpAspect;
				w = (int) (realWidth);
			} else if (height == 0) {
				float realHeight = ((float)width) / bmpAspect;
				h = (int) (realHeight);
			}
			
			realAppBmp = scaleImage(srcBmp, w, h);
			// Only a newly created bitmap is cached, always under the fixed key "temp" shared by
			// every call.
			if (realAppBmp != null && realAppBmp != srcBmp) {
				ImageCache.getInstance(GlobalConst.m_sActivity).putBitmap("temp", realAppBmp);
			}
		}
		return realAppBmp;
	}
	
	/**
	 * Ascent-to-descent span rounded up, plus 2, then density scaled with getDimension.
	 */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return GraphicsUtil.getDimension((int)Math.ceil(fm.descent
				- fm.ascent) + 2);
	}
	
	/**
	 * The fontSize goes to Paint as raw pixels; the measured width is truncated to int and then
	 * density scaled.
	 */
	public static int getFontWidth(String s, float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		return GraphicsUtil.getDimension((int)paint.measureText(s));
	}

	/**
	 * 生成一个图片的倒影
	 * @param bitmap
	 * @return
	 */
	public static Bitmap reflectedImage(Bitmap bitmap) {
		Bitmap dstImg = null;
		// Returns null for a null bitmap or one smaller than 2x2, because half the height must be
		// at least 1 for createBitmap.
		if(bitmap != null && bitmap.getWidth() >= 2 && bitmap.getHeight() >= 2) {
			final int REFLECTION_GAP = GraphicsUtil.getDimension(4);
			int mWidth = bitmap.getWidth();
			int mHeight = bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1); // 上下镜像翻转
			Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, mHeight / 2,
					mWidth, mHeight / 2, matrix, true); // 截取原图像的下一半，并生成该翻转图像
			// The output is 1.5 times as tall, e.g. a 100x200 source gives 100x300, with the
			// original at the top, then the gap, then the mirrored lower half.
			dstImg = Bitmap.createBitmap(mWidth, (mHeight / 2 + mHeight),bitmap.getConfig());
			dstImg.setDensity(bitmap.getDensity()); // 目标图像和原图像的密度保持一致
			Canvas canvas = new Canvas(dstImg); // 创建画板
			canvas.drawBitmap(bitmap, 0, 0, null);
			Paint defaultPaint = new Paint();
			// The default Paint is opaque black, so the gap strip is black.
			canvas.drawRect(0, bitmap.getHeight(), mWidth, bitmap
					.getHeight()
					+ REFLECTION_GAP, defaultPaint); // 绘制中间的分隔矩形区域
			canvas.drawBitmap(reflectionImage, 0, mHeight + REFLECTION_GAP, null); // 绘制翻转图像

			Paint paint = new Paint();
			// Gradient runs from alpha 0x70 at the original's bottom edge to fully transparent;
			// with DST_IN only the gradient's alpha is applied to the pixels already drawn, which
			// fades the reflection.
			LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
					dstImg.getHeight() + REFLECTION_GAP, 0x70ffffff,
					0x00ffffff, Shader.TileMode.MIRROR); // 在倒影区域叠加渐变透明效果
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, mHeight, mWidth, dstImg.getHeight()
					+ REFLECTION_GAP, paint);
		}
		
		return dstImg;
	}

	/**
	 * 裁剪一个图片,根据给定的宽和高,利用照片原始比例居中裁剪原始图片 如果原始图片小于规定的宽和高就不处理,返回原始图片的副本
	 * 
	 * @param srcBmp
	 *            原始图片对象,不做任何处理
	 * @param resizeWidth
	 *            规定的宽度(px)
	 * @param resizeHeight
	 *            规定的长度(px)
	 * @return 裁剪后的图片
	 */
	public static Bitmap resizeClipImage(Bitmap srcBmp, int resizeWidth,
			int resizeHeight) {
		// Centre-crops to the target aspect ratio, then scales to resizeWidth. A source no larger
		// than the target on both sides is returned as a mutable copy, unscaled. A zero target
		// side is derived from the other side and the source aspect. Any exception during cropping
		// or scaling gives null. srcBmp must be non-null.
		Bitmap bmp = null;
		int bmpWidth = srcBmp.getWidth();
		int bmpHeight = srcBmp.getHeight();

		if (bmpWidth <= resizeWidth && bmpHeight <= resizeHeight) {
			bmp = srcBmp.copy(srcBmp.getConfig(), true);
			return bmp;
		}
		try {
			if (resizeWidth == 0) {
				resizeWidth = (int) (resizeHeight * ((float) bmpWidth / bmpHeight));
			}
			if (resizeHeight == 0) {
				resizeHeight = (int) (resizeWidth * ((float) bmpHeight / bmpWidth));
			}

			final float scaleWidth = (float) resizeWidth / (float) bmpWidth;
			final float scaleHeight = (float) resizeHeight / (float) bmpHeight;

			Matrix matrix = new Matrix();
			// Identity matrix, so the first createBitmap only crops.
			matrix.postScale(1, 1);
			// 开始裁图, 根据缩放的比例算出裁图时的起始位置坐标
			int x = 0;
			int y = 0;
			int width = bmpWidth;
			int height = bmpHeight;
			// Crops the side that is relatively too large, e.g. 400x200 into 100x100 gives
			// scaleWidth 0.25 < scaleHeight 0.5, ratio 2, crop width 200 and x=100, leaving a
			// centred 200x200 square.
			if (scaleWidth < scaleHeight) {
				float ratioScaleW = ((float) bmpHeight) / ((float) resizeHeight);
				width = (int) (resizeWidth * ratioScaleW);
				x = (bmpWidth - width) / 2;
			} else {
				float ratioScaleH = ((float) bmpWidth) / ((float) resizeWidth);
				height = (int) (resizeHeight * ratioScaleH);
				y = (bmpHeight - height) / 2;
			}
			bmp = Bitmap.createBitmap(srcBmp, x, y, width, height, matrix, true);
			// 利用bitmap重新创建一个新的bitmap对象,仅指定显示的宽和高,并且保持照片的等比缩放
			matrix = new Matrix();
			// Scales uniformly by the width ratio only, and the height follows the crop's aspect,
			// so the 200x200 crop becomes 100x100.
			float scaleFinalWidth = (float) resizeWidth / (float) bmp.getWidth();
			matrix.postScale(scaleFinalWidth, scaleFinalWidth);
			Bitmap bmpAppScale = Bitmap.createBitmap(bmp, 0, 0,
					bmp.getWidth(), bmp.getHeight(), matrix, true);
			// 如果最外层的bitmap和里面生成的不一样,那么最外层的bitmap就需要recycle
			if (bmpAppScale != bmp)
				bmp.recycle();
			// The intermediate crop above is recycled only when createBitmap produced a distinct
			// bitmap, because it can hand back its input unchanged.
			bmp = bmpAppScale;
		} catch (Exception e) {
			bmp = null;
		}

		return bmp;
	}

	/**
	 * Base64字符串转为Bitmap
	 * 
	 * @param base64Data
	 * @return
	 */
	public static Bitmap decodeBase64(String base64Data) {		
		// Removes everything up to and including "base64," (such as a data-URI prefix) before
		// decoding. Null input gives null, and bytes that BitmapFactory cannot decode give null.
		Bitmap bm = null;
		if(base64Data == null){
			return null;
		}
		//去掉前缀data:image/png;base64
		int start =  base64Data.indexOf("base64,");
		
		if(start >= 0){
			base64Data = base64Data.substring(start+7);
		}
		
		byte[] imgbyte = Base64.decodeBase64(base64Data.getBytes());
		
		bm = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
		return bm;
	}
	
	/**
	 * 设置背景颜色
	 * @param v
	 * @param color 格式为AARRGGBB,例如0xffff0000为不透明的红色
	 */
	public static void setBgColor(View v, int color){
		v.setBackgroundColor(color);
	}
	
	/*
	 * 设置ImageView的图片 
	 * @parama v , imgStr图片的url(网络路径或本地路径)
	 * 
	 */
	public static void setImageviewSrc(ImageView v,String imgStr){
		// Null or blank paths are ignored.
		if(imgStr == null || imgStr.trim().length() == 0){
			return;
		}
		
		Bitmap pic = null;
		pic = ImageCache.getInstance(GlobalConst.m_sActivity).getBitmap(imgStr);
		// The cached bitmap is set as the background even when it is null; the asynchronous load
		// starts only on a cache miss, and its result goes to the image drawable, not the
		// background.
		v.setBackgroundDrawable(new BitmapDrawable(v.getContext().getResources(), pic));
		
		if(pic == null){
			AsyncImgLoad asyncImgLoad = new AsyncImgLoad(GlobalConst.m_sActivity, null,
					pic == null, 0, 0, false, new AsyncNetTask.OnCompleteCallback() {
						@Override
						public void onComplete(Object result, Object target) {
							Bitmap srcBmp = (Bitmap) result;
							if (v != null) {
								if (srcBmp != null) {
									v.setImageDrawable(new BitmapDrawable(v.getContext().getResources(), srcBmp));
								}
							}
						}
					});
			asyncImgLoad.execute(imgStr);
		}
	}
	
	/**
	 * 设置控件可见不可见
	 * 
	 * @param v
	 */
	public static void setVisible(View v, boolean visible)
	{
		// Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
		v.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/*
	 * 设置控件的可用和不可用（当前不做处理）
	 */
	public static void setEnable(View v, boolean enable)
	{
	}
	
	/**
	 * Scales by screen height relative to 480 instead of by density; zero and negative values pass
	 * through unchanged.
	 */
	public static int getHeightDimension(int designedVal)
	{
		if(designedVal > 0){
			float heightScale = (float)SCREEN_HEIGHT / (float)SCREEN_HEIGHT_STD;
			float newScale = 1.0f * heightScale;
			designedVal = Math.round(designedVal * newScale);
		}
		return designedVal;
	}
	
	/**
	 * Converts a designed value to pixels by SCALE, rounding to nearest, e.g. 4 at density 1.5
	 * gives 6; non-positive values are returned unscaled.
	 */
	public static int getDimension(int designedVal)
	{
		if(designedVal > 0)
		{
			designedVal = Math.round(SCALE * designedVal);
		}
		return designedVal;
	}
	
	/**
	 * Same as getDimension but uses SCALEFONT.
	 */
	public static int getFontDimension(int designedVal)
	{
		if(designedVal > 0)
			designedVal = Math.round(SCALEFONT * designedVal);
		return designedVal;
	}
	
	
	/**
	 * 裁剪一个图片,根据给定的宽和高,利用照片原始比例居中裁剪原始图片 srcImg 原始图片对象,不做任何处理 dstW
	 * 规定的宽度(px) dstH 规定的长度(px)
	 * 
	 * @return 裁剪后的图片
	 */
	public static Bitmap clipImage(Bitmap srcImg, int dstW, int dstH) {
		// Scales by the larger of the two ratios so the image covers dstW x dstH, then takes the
		// centred region. For example, 200x100 into 100x100: scaleH 1.0 > scaleW 0.5, the image
		// stays 200x100, and the crop starts at x=50.
		if (srcImg == null) {
			return null;
		}
		Bitmap dstBmp = null;
		int bmpWidth = srcImg.getWidth();
		int bmpHeight = srcImg.getHeight();
		float scaleH = dstH / (float) bmpHeight;
		float scaleW = dstW / (float) bmpWidth;
		if (scaleH > scaleW) {
			float scaleBmpWidth = bmpWidth * scaleH;
			Bitmap scaleBmp = Bitmap.createScaledBitmap(srcImg,
					(int) scaleBmpWidth, dstH, true);
			dstBmp = Bitmap.createBitmap(scaleBmp,
					((int) scaleBmpWidth - dstW) / 2, 0, dstW, dstH);
		} else {
			float scaleBmpHeight = bmpHeight * scaleW;
			Bitmap scaleBmp = Bitmap.createScaledBitmap(srcImg, dstW,
					(int) scaleBmpHeight, true);
			dstBmp = Bitmap.createBitmap(scaleBmp, 0,
					((int) scaleBmpHeight - dstH) / 2, dstW, dstH);
		}
		return dstBmp;
	}
	
	/**
	 * Same cover-and-crop as clipImage, except that when the width is the limiting side the crop
	 * is taken from the top instead of the centre. An exact size match returns srcBmp itself.
	 * srcBmp must be non-null.
	 */
	public static Bitmap clipBitmapFromTop(Bitmap srcBmp, int dstW, int dstH) {

		int bmpWidth = srcBmp.getWidth();
		int bmpHeight = srcBmp.getHeight();
		if (bmpHeight == dstH && bmpWidth == dstW) {
			return srcBmp;
		}
		Bitmap dstBmp = null;
	
		float scaleH = dstH / (float) bmpHeight;
		float scaleW = dstW / (float) bmpWidth;
		if (scaleH > scaleW) {
			float scaleBmpWidth = bmpWidth * scaleH;
			Bitmap scaleBmp = Bitmap.createScaledBitmap(srcBmp,
					(int) scaleBmpWidth, dstH, true);
			dstBmp = Bitmap.createBitmap(scaleBmp,
					((int) scaleBmpWidth - dstW) / 2, 0, dstW, dstH);
		} else {
			float scaleBmpHeight = bmpHeight * scaleW;
			Bitmap scaleBmp = Bitmap.createScaledBitmap(srcBmp, dstW,
					(int) scaleBmpHeight, true);
			dstBmp = Bitmap.createBitmap(scaleBmp, 0, 0, dstW, dstH);
		}
		return dstBmp;
	}

	/**
	 * Fits inside dstW x dstH by the smaller ratio and keeps the aspect ratio, so one side may
	 * come out smaller than requested: 200x100 into 100x100 gives 100x50. Sizes that already match
	 * return the source itself.
	 */
	public static Bitmap scaleImage(Bitmap srcImg, int dstW, int dstH) {
		int bmpWidth = srcImg.getWidth();
		int bmpHeight = srcImg.getHeight();
		if (bmpWidth == dstW && bmpHeight == dstH) {
			return srcImg;
		}
		Bitmap dstBmp = null;
		float scaleH = dstH / (float) bmpHeight;
		float scaleW = dstW / (float) bmpWidth;
		float scale = scaleH > scaleW ? scaleW : scaleH;
		float scaleBmpWidth = bmpWidth * scale;
		float scaleBmpHeight = bmpHeight * scale;
		dstBmp = Bitmap.createScaledBitmap(srcImg, (int) scaleBmpWidth,
				(int) scaleBmpHeight, true);
		srcImg = dstBmp;
		return srcImg;
	}
	
	/**
	 * Stretches each axis independently to dstW x dstH, so the aspect ratio is not kept.
	 */
	public static Bitmap fitxyImage(Bitmap srcImg, int dstW, int dstH){
		int width = srcImg.getWidth();
		int height = srcImg.getHeight();

		// 计算缩放比例
		Matrix matrix = new Matrix();
		float scaleWidht = (float) dstW / width;
		float scaleHeight = (float) dstH / height;
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap dstImg = Bitmap.createBitmap(srcImg, 0, 0, width, height, matrix, true);
		return dstImg;
	}
	
	/**
	 * 将View转化为图片
	 * 
	 * @param v
	 * @return
	 */
	public static Bitmap viewToBitmap(View v) {
		// Temporarily enables the drawing cache and copies it, because destroyDrawingCache
		// releases the cache bitmap. The willNotCacheDrawing setting is restored only when a cache
		// was produced. If the view yields no cache, the result is null.
		Bitmap bitmapRet = null;
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		v.buildDrawingCache();
		Bitmap bitmapCache = v.getDrawingCache(); 
		if(bitmapCache != null){
			bitmapRet = Bitmap.createBitmap(bitmapCache); 
			v.destroyDrawingCache();
			v.setWillNotCacheDrawing(willNotCache); 
		}
		
		return bitmapRet;
	}
}
