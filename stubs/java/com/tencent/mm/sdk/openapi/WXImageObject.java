/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): an image
 * message: the image as bytes (a Bitmap is compressed to JPEG), a local path or a URL.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;
	public String imagePath;
	public String imageUrl;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		imageData = output.toByteArray();
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
