/*
 * Decodes the drawable R.drawable.scale and cuts it into 24 named sub-bitmaps, returned in a new
 * HashMap whose keys match the local variable names. Every crop rectangle is written as fixed
 * numbers and multiplied by one factor, the decoded height divided by 430. This lets the same
 * table of numbers work at whatever pixel size the resource decodes to. Nothing is cached: each
 * call decodes the resource again and builds new bitmaps.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvanex.appcloud.app_imusicapp4125.R;

import java.util.HashMap;
import java.util.Map;

public class PicUtil {

	public static Map<String, Bitmap> getSmallPic(Context ctx) {
		// decodeResource scales the image to the device density, so the pixel height varies by
		// device. That is why every coordinate below is scaled rather than used as written.
		Bitmap sourcePic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scale);
		// 长和宽的比例相等
		Map<String, Bitmap> picMap = new HashMap<String, Bitmap>();
		// The one factor is used for x, y, width and height alike. For example, a decoded height
		// of 860 gives 2.0, so audio_pause starts at y 790 with height 68 and ends at row 858,
		// inside the 860 rows. Each product is cast to int, which truncates: at 1.5, 53 gives 79.5
		// and then 79.
		float scaleWidth = ((float) sourcePic.getHeight() / (float) 430);

		// Only audio_bg takes the sheet's own width. Every other crop has a scaled x and a scaled
		// width.
		Bitmap audio_bg = Bitmap.createBitmap(sourcePic, 0, 0, sourcePic.getWidth(), (int) (53 * scaleWidth));
		// Bitmap.createBitmap throws IllegalArgumentException when x plus width or y plus height
		// exceeds the source, so every rectangle here must stay inside the decoded sheet.
		Bitmap audio_play = Bitmap.createBitmap(sourcePic, 0, (int) (87 * scaleWidth), (int) (26 * scaleWidth),
				(int) (32 * scaleWidth));
		Bitmap audio_next = Bitmap.createBitmap(sourcePic, 0, (int) (123 * scaleWidth), (int) (26 * scaleWidth),
				(int) (26 * scaleWidth));
		Bitmap audio_close = Bitmap.createBitmap(sourcePic, 0, (int) (153 * scaleWidth), (int) (26 * scaleWidth),
				(int) (24 * scaleWidth));
		Bitmap audioplayer_bg = Bitmap.createBitmap(sourcePic, 0, (int) (181 * scaleWidth), (int) (2 * scaleWidth),
				(int) (36 * scaleWidth));
		Bitmap default_img = Bitmap.createBitmap(sourcePic, 0, (int) (221 * scaleWidth), (int) (64 * scaleWidth),
				(int) (64 * scaleWidth));
		Bitmap audio_showplay = Bitmap.createBitmap(sourcePic, 0, (int) (289 * scaleWidth), (int) (66 * scaleWidth),
				(int) (83 * scaleWidth));
		Bitmap audio_pause = Bitmap.createBitmap(sourcePic, 0, (int) (395 * scaleWidth), (int) (28 * scaleWidth),
				(int) (34 * scaleWidth));
		// The sixteen music_scale crops share y 376 and a 24 by 17 size, and differ only in x.
		// music_scale16 starts at x 544, so the sheet must be at least 568 scaled units wide or
		// that call throws.
		Bitmap music_scale01 = Bitmap.createBitmap(sourcePic, 0, (int) (376 * scaleWidth), (int) (24 * scaleWidth),
				(int) (17 * scaleWidth));
		Bitmap music_scale02 = Bitmap.createBitmap(sourcePic, (int) (34 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale03 = Bitmap.createBitmap(sourcePic, (int) (102 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale04 = Bitmap.createBitmap(sourcePic, (int) (136 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale05 = Bitmap.createBitmap(sourcePic, (int) (170 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale06 = Bitmap.createBitmap(sourcePic, (int) (204 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale07 = Bitmap.createBitmap(sourcePic, (int) (238 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale08 = Bitmap.createBitmap(sourcePic, (int) (272 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale09 = Bitmap.createBitmap(sourcePic, (int) (306 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale10 = Bitmap.createBitmap(sourcePic, (int) (340 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale11 = Bitmap.createBitmap(sourcePic, (int) (374 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale12 = Bitmap.createBitmap(sourcePic, (int) (408 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale13 = Bitmap.createBitmap(sourcePic, (int) (442 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale14 = Bitmap.createBitmap(sourcePic, (int) (476 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale15 = Bitmap.createBitmap(sourcePic, (int) (510 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		Bitmap music_scale16 = Bitmap.createBitmap(sourcePic, (int) (544 * scaleWidth), (int) (376 * scaleWidth),
				(int) (24 * scaleWidth), (int) (17 * scaleWidth));
		// The string keys are the only way to reach each bitmap, so renaming a key here changes
		// what map lookups must use.
		picMap.put("audio_bg", audio_bg);
		picMap.put("audio_play", audio_play);
		picMap.put("audio_next", audio_next);
		picMap.put("audio_close", audio_close);
		picMap.put("audioplayer_bg", audioplayer_bg);
		picMap.put("default_img", default_img);
		picMap.put("audio_showplay", audio_showplay);
		picMap.put("audio_pause", audio_pause);
		picMap.put("music_scale01", music_scale01);
		picMap.put("music_scale02", music_scale02);
		picMap.put("music_scale03", music_scale03);
		picMap.put("music_scale04", music_scale04);
		picMap.put("music_scale05", music_scale05);
		picMap.put("music_scale06", music_scale06);
		picMap.put("music_scale07", music_scale07);
		picMap.put("music_scale08", music_scale08);
		picMap.put("music_scale09", music_scale09);
		picMap.put("music_scale10", music_scale10);
		picMap.put("music_scale11", music_scale11);
		picMap.put("music_scale12", music_scale12);
		picMap.put("music_scale13", music_scale13);
		picMap.put("music_scale14", music_scale14);
		picMap.put("music_scale15", music_scale15);
		picMap.put("music_scale16", music_scale16);
		return picMap;
	}

}
