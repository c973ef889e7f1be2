package com.obvanex.appcloud.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 常用的一些开发辅助方法
 * 
 */
public class Utilities {

	/**
	 * 处理各种URL打开
	 * 
	 */
	public static final void open(Context context, String url) {
		// Returns silently for a null or empty URL, or for one with no scheme.
		if (url == null || url.compareTo("") == 0) {
			return;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (scheme == null) {
			return;
		}
		// Every failure is ignored. The cast to Activity runs after startActivity, so with a
		// non-Activity context the target still opens and only the transition is lost in the
		// caught exception.
		try {
			// Scheme comparison is case-sensitive, so "TEL:" matches no branch and nothing
			// happens.
			if (scheme.equals("tel")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// NEW_TASK lets startActivity work from a context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(uri);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (scheme.equals("mailto")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(uri);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (scheme.equals("smsto")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(uri);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else if (scheme.equals("file")) {
				String lUrl = url.toLowerCase();
				File file = new File(uri.getSchemeSpecificPart());
				if (file.isDirectory() || lUrl.endsWith("html")
						|| lUrl.endsWith("htm") || lUrl.endsWith("xml")
						|| lUrl.endsWith("smil") || lUrl.endsWith("jpg")
						|| lUrl.endsWith("jpeg") || lUrl.endsWith("png")
						|| lUrl.endsWith("gif") || lUrl.endsWith("txt")) {
					startMe(context, url);
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent
							.setDataAndType(uri, MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(
											MimeTypeMap
													.getFileExtensionFromUrl(url)));
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			} else if (scheme.equals("http") || scheme.equals("https")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 打开另一个Activity
	 * 
	 */
	public static final void startMe(Context context, String url) {
		// A null intent, when the activity lookup failed, means nothing is started.
		Intent intent = getStartMeIntent(context, url);
		if (intent != null) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * 根据指定的URL，获取要打开另一个Activity的Intent
	 * 
	 */
	public static final Intent getStartMeIntent(Context context, String url) {
		Intent intent = null;
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			// The target is the first entry of the package's activities array. Any failure,
			// including a missing array, makes the method return null.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 14337);
			ComponentName componentName = new ComponentName(packageName,
					packageInfo.activities[0].name);
			intent = new Intent();
			intent.setComponent(componentName);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With CLEAR_TOP, if that activity is already in the task, the activities above it are
			// closed and it receives the new data URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (Exception ex) {
			intent = null;
		}
		return intent;
	}

	/**
	 * 将当前时间的长整形数据转换成标准日期时间
	 * 
	 * @param timeStamp
	 *            long型数据，毫秒为单位
	 * @return 返回标准日期时间的字符串
	 */
	public static final String timeStamp2dateString(long timeStamp) {
		Date date = new Date(timeStamp);
		// No zero padding, and the default locale and time zone apply. For example, 0 in UTC with
		// an English locale gives "1970-1-1 Thu 0:0:0".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-M-d E H:m:s");
		return simpleDateFormat.format(date);
	}

	/**
	 * 根据指定的地址获取.jpg .png .gif文件BITMAP
	 * 
	 */
	public static final Bitmap getBitmap(String path) {
		Bitmap bitmap = null;
		File file = prepareReadFile(path);
		if (file != null) {
			try {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			} catch (Exception ex) {
			}
		}
		return bitmap;
	}

	/**
	 * 播放指定的声音文件
	 * 
	 */
	public static final void playSound(Context context, String sound) {
		try {
			Uri uri = Uri.parse(sound);
			// Only http, https, rtsp and file URIs are played, once and on the music stream. A new
			// AsyncPlayer is created on each call, and other schemes are silently ignored.
			if (uri != null) {
				String scheme = uri.getScheme();
				if (scheme != null
						&& (scheme.equals("http") || scheme.equals("https")
								|| scheme.equals("rtsp") || scheme
								.equals("file"))) {
					new AsyncPlayer("").play(context, uri, false,
							AudioManager.STREAM_MUSIC);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 返回XML标签中属性的值
	 * 
	 */
	public static String getAttribute(String html, String attributeName) {
		String value = null;
		String data = html.trim();
		// Looks for the last "name=" in either all-lowercase or all-uppercase form and uses
		// whichever is later. A mixed-case spelling such as "Width=" is not found.
		int pos1 = data.lastIndexOf(attributeName.toLowerCase() + "=");
		int pos2 = data.lastIndexOf(attributeName.toUpperCase() + "=");
		int pos = Math.max(pos1, pos2);
		if (pos >= 0) {
			data = data.substring(pos + attributeName.length() + 1);
			if (data.startsWith("'")) {
				data = data.substring(1);
				int spos = data.indexOf("'");
				if (spos >= 0)
					value = data.substring(0, spos);
			} else if (data.startsWith("\"")) {
				data = data.substring(1);
				int spos = data.indexOf("\"");
				if (spos >= 0)
					value = data.substring(0, spos);
			} else {
				// An unquoted value ends at the first space or ">". In "<img width=10>", data is
				// "10>", pos2 is 2 and the value is "10". With neither character present, or with
				// ">" right at the start, pos stays -1 and the result is null.
				pos1 = data.indexOf(" ");
				pos2 = data.indexOf(">");
				pos = -1;
				if (pos1 < 0 && pos2 < 0) {
					pos = -1;
				} else if (pos1 < 0 && pos2 > 0) {
					pos = pos2;
				} else if (pos1 > 0 && pos2 < 0) {
					pos = pos1;
				} else {
					pos = Math.min(pos1, pos2);
				}
				if (pos >= 0) {
					value = data.substring(0, pos);
				}
			}
		}
		return value;
	}

	/**
	 * 转换成int类型
	 */
	public static int getInt(String str, int defValue) {
		int value = defValue;
		try {
			String data = str.toLowerCase().trim();
			// "px" is removed anywhere in the text, so "12px" parses as 12. A decimal like "12.5",
			// or a null input, leaves defValue.
			data = data.replaceAll("px", "");
			value = Integer.parseInt(data);
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 转换成double类型
	 */
	public static double getDouble(String str, double defValue) {
		double value = defValue;
		try {
			String data = str.toLowerCase().trim();
			data = data.replaceAll("px", "");

			// A percentage becomes a fraction: "50%" gives 0.5, while "12px" gives 12.0.
			if (data.endsWith("%")) {
				value = Double.parseDouble(data.substring(0,
						data.length() - 1))
						/ 100.0;
			} else {
				value = Double.parseDouble(data);
			}
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 转换成float类型
	 */

	public static float getFloat(String str, float defValue) {
		float value = defValue;
		try {
			String data = str.toLowerCase().trim();
			data = data.replaceAll("px", "");

			if (data.endsWith("%")) {
				value = Float.parseFloat(data.substring(0, data.length() - 1)) / 100.0f;
			} else {
				value = Float.parseFloat(data);
			}
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 转换成long类型
	 */

	public static long getLong(String str, long defValue) {
		long value = defValue;
		try {
			String data = str.toLowerCase().trim();
			data = data.replaceAll("px", "");
			value = Long.parseLong(data);
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 转换成boolean类型
	 */

	public static boolean getBoolean(String str, boolean defValue) {
		boolean value = defValue;
		try {
			// parseBoolean gives true only for "true" in any letter case, and false for anything
			// else, including null.
			value = Boolean.parseBoolean(str);
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 计算MD5的值
	 */

	public static String md5(String plainText, boolean is32) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			messageDigest.update(plainText.getBytes());
			byte[] md5Bytes = messageDigest.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < md5Bytes.length; offset++) {
				// Adding 256 turns the signed byte into 0..255, and values under 16 get a leading
				// "0", so each byte yields exactly two hex digits.
				int value = md5Bytes[offset];
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(value));
			}
			// The full form is 32 hex characters. Otherwise characters 8 to 23 are kept, giving
			// the 16-character form.
			result = (is32 ? buf.toString()
					: buf.toString().substring(8, 24));
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 获取指定文件的内容
	 */
	public static byte[] getContent(String path) {
		byte[] bytes = null;
		File file = prepareReadFile(path);
		if (file != null) {
			try {
				BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(file));
				// The buffer is sized from available() and filled with one read call. Any
				// exception gives null.
				bytes = new byte[buf.available()];
				buf.read(bytes);
				buf.close();
			} catch (Exception ex) {
				bytes = null;
			}
		}
		return bytes;
	}

	/**
	 * 判断文件是否存在
	 */
	public static File prepareReadFile(String path) {
		File file = null;
		if (path == null || path.trim().equals("")
				|| !android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
						.getExternalStorageState())) {
			return null;
		}
		if (path.toLowerCase().startsWith("file://")) {
			file = new File(Uri.parse(path).getPath());
			if (!file.exists() || !file.isFile() || !file.canRead()) {
				file = null;
			}
		}
		return file;

	}

	/**
	 * 判断指定的路径、文件是否可写
	 */
	public static File prepareWriteFile(String path) {
		File file = null;// 要写的文件，如果存在覆盖，如果不存在，新建
		if (path == null || path.trim().equals("")
				|| !android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
						.getExternalStorageState())) {
			return null;
		}
		// The file itself is not created here. An existing file must be a writable regular file. A
		// missing file needs a parent directory that is writable, or that mkdirs can create.
		if (path.toLowerCase().startsWith("file://")) {
			file = new File(Uri.parse(path).getPath());
			if (!file.exists()) {
				File dir = file.getParentFile();// file的父目录
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						file = null;
					}
				} else {
					if (!dir.isDirectory() || !dir.canWrite()) {
						file = null;
					}
				}
			} else {
				if (!file.isFile() || !file.canWrite()) {
					file = null;
				}
			}
		}
		return file;
	}

	/**
	 * 将指定的内容写入到指定的文件中
	 */
	public static boolean putContent(String path, byte[] bytes) {
		boolean success = false;
		File file = prepareWriteFile(path);
		if (file != null) {
			try {
				// FileOutputStream creates or truncates the file. The method returns false if the
				// path was rejected or the write threw.
				FileOutputStream fileOutput = new FileOutputStream(file);
				fileOutput.write(bytes);
				fileOutput.close();
				success = true;
			} catch (Exception ex) {
			}
		}
		return success;
	}

	/**
	 * 获取assets中指定资源文件的内容
	 * 
	 * @param context
	 * @param path
	 *            要获取资源文件在assets中的路径
	 * @return byte[] 资源文档的内容
	 */
	public static byte[] getAssetContent(Context context, String path) {
		byte[] content = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream input = am.open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (input != null) {
				// 分配缓冲区
				byte[] buffer = new byte[1024];
				// 缓冲区实际大小
				int len = input.read(buffer);
				while (len >= 0) {
					out.write(buffer, 0, len);
					len = input.read(buffer);
				}
				input.close();
				content = out.toByteArray();
			}
		} catch (IOException e) {
		}
		return content;
	}

	/**
	 * 复制asset文件中的文件到指定的路径
	 */
	public static boolean copyAssetToExternalStorage(Context context,
			String assetPath, String sdPath) {
		boolean success = false;
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			byte[] bytes = getAssetContent(context, assetPath);
			if (bytes != null) {
				success = putContent(sdPath, bytes);
			}
		}
		return success;
	}

	/**
	 * 将键值对的字符串转换为HashMap形式
	 */
	public static HashMap<String, String> string2map(String string) {
		HashMap<String, String> map = null;
		if (string == null || string.trim().equals("")) {
			return map;
		}
		map = new HashMap<String, String>();
		// Example: "Font-Size: 12px; color:red" gives {"font_size"="12px", "color"="red"}.
		// Segments with no colon, or starting with one, are skipped. The value keeps everything
		// after the first colon. Null or blank input returns null rather than an empty map.
		String[] argus = string.split(";");
		for (int i = 0; i < argus.length; i++) {
			if (argus[i].indexOf(":") > 0) {
				String key = argus[i]
						.substring(0, argus[i].indexOf(":"))
						.trim().toLowerCase().replaceAll("\\-", "\\_");
				String value = argus[i].substring(
						argus[i].indexOf(":") + 1).trim();
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * 扫描指定SD卡目录
	 */

	public static void scanMediaStore(Context context) {
		// The whole external storage root is scanned, not a single directory.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		} else {
			// 4.4起应用不能再发送此广播，改由媒体扫描服务扫描
			MediaScannerConnection.scanFile(context, new String[] { Environment
					.getExternalStorageDirectory().getAbsolutePath() }, null, null);
		}
	}

	/**
	 * 扫描指定文件
	 * 
	 * @param fileName
	 *            需要被扫描的文件(必须使用绝对路径,因为发送broadcast的context不一定有当前路径环境)
	 */
	public static void scanMediaStore(Context context, String fileName) {
		// Broadcasts a scan for the one URI given, on every API level, unlike the version check in
		// the directory variant above.
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileName)));
	}

}
