package com.obvanex.appcloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的大小解码图片，减少内存占用
 */
public class ImageResizer {

	/**
	 * 解码图片文件，按 reqWidth、reqHeight 计算采样率（2 的幂），解码后的图片不小于要求的大小。
	 *
	 * @param reqWidth 需要的宽度，0 表示不限
	 * @param reqHeight 需要的高度，0 表示不限
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (reqWidth <= 0 && reqHeight <= 0) {
			return inSampleSize;
		}
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
