package com.obvanex.appcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片缓存：内存（LruCache，大小为 DeviceUtil 计算的 hard cache）与 SD 卡（CacheUtil 的 images 目录，文件名为 key 的 md5）。
 * 可在多个线程中同时使用。
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private static final int JPEG_QUALITY = 90;
	private static ImageCache m_sInstance;

	private Context mContext;
	private LruCache<String, Bitmap> mMemoryCache;
	/** SD卡读写锁 */
	private final Object mDiskLock = new Object();

	public static synchronized ImageCache getInstance(Context context) {
		if (m_sInstance == null) {
			m_sInstance = new ImageCache(context);
		}
		return m_sInstance;
	}

	private ImageCache(Context context) {
		mContext = context.getApplicationContext();
		mMemoryCache = new LruCache<String, Bitmap>(DeviceUtil.HARDCACHESIZE) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 同一图片按指定宽高处理后的缓存 key
	 */
	public static String getTokenString(String url, int width, int height) {
		return url + "_" + width + "x" + height;
	}

	/**
	 * 先从内存取，没有再从SD卡取（取到后放入内存）
	 */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap == null) {
			synchronized (mDiskLock) {
				File file = getImageFile(key);
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
			}
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 只放入内存
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
	}

	/**
	 * 放入内存并保存到SD卡
	 */
	public void putAndSaveBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		putBitmap(key, bitmap);
		synchronized (mDiskLock) {
			File file = getImageFile(key);
			OutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				// 有透明通道的存 png，否则存 jpg
				if (bitmap.hasAlpha()) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
				}
			} catch (IOException e) {
				Log.i(TAG, "save bitmap failed: " + key + " " + e.getMessage());
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 内存或SD卡中是否有该图片
	 */
	public boolean isExist(String key) {
		if (key == null) {
			return false;
		}
		return mMemoryCache.get(key) != null || isExistInSD(key);
	}

	/**
	 * SD卡中是否有该图片
	 */
	public boolean isExistInSD(String key) {
		if (key == null) {
			return false;
		}
		return getImageFile(key).exists();
	}

	/**
	 * 图片在SD卡中的文件路径，不存在时返回 null
	 */
	public String getImageFileName(String key) {
		if (key == null) {
			return null;
		}
		File file = getImageFile(key);
		return file.exists() ? file.getPath() : null;
	}

	private File getImageFile(String key) {
		return new File(CacheUtil.getDirectoryPath(mContext, CacheUtil.IMAGES_FOLDER_NAME), GlobalConst.Md5(key));
	}
}
