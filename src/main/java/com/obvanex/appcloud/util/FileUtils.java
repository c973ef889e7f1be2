package com.obvanex.appcloud.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileUtils {
	private static final String TAG = "FileUtils";
	private static final String CHARSET = "UTF-8";
	/**
	 * 8 KiB per read: a 20 KiB file takes three reads and writes.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 读取输入流的全部内容（UTF-8）
	 */
	public static String convertStreamToString(InputStream is) {
		// Bytes are decoded only after the whole stream is read, so a UTF-8 character split across
		// two buffers stays intact.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copyStream(is, out);
			// The stream is not closed here; the caller owns it.
			return out.toString(CHARSET);
		} catch (IOException e) {
			Log.i(TAG, "convertStreamToString: " + e.getMessage());
			// A read error gives "", the same as an empty stream.
			return "";
		}
	}

	/**
	 * 复制文件
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Opened inside the outer try, so the input is closed even when the destination cannot
			// be opened.
			OutputStream out = new FileOutputStream(dst);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 复制 assets 中的文件或目录（递归）到 dest。assetPath 为目录时 dest 为目标目录，为文件时 dest 为目标文件。
	 */
	public static void copyAssetsFile(Context context, String assetPath, String dest) {
		AssetManager assets = context.getAssets();
		try {
			// AssetManager.list gives an empty array for a file. An empty directory therefore
			// takes the file branch, where open fails and the failure is only logged.
			String[] names = assets.list(assetPath);
			if (names != null && names.length > 0) {
				File dir = new File(dest);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				for (String name : names) {
					// Asset paths always use "/"; the destination uses the platform separator.
					copyAssetsFile(context, assetPath + "/" + name, dest + File.separator + name);
				}
			} else {
				File file = new File(dest);
				if (file.getParentFile() != null && !file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				InputStream in = assets.open(assetPath);
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						copyStream(in, out);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			// Errors are only logged. A failure part-way keeps the files already copied.
			Log.i(TAG, "copyAssetsFile " + assetPath + ": " + e.getMessage());
		}
	}

	/**
	 * 删除文件或目录（递归）
	 */
	public static void delete(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// Children go first because File.delete removes only an empty directory. Failed deletions
		// are ignored.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error; the directory itself is still attempted.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	public static boolean isFileExist(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * 读取文本文件（UTF-8），文件不存在或读取失败时返回 ""
	 */
	public static String readFileSdcardFile(String dir, String fileName) {
		File file = new File(dir, fileName);
		// A missing file gives "", the same as an empty file.
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// convertStreamToString catches its own read errors, so only open and close errors
				// reach this catch.
				return convertStreamToString(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.i(TAG, "readFileSdcardFile " + fileName + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * 写入文本文件（UTF-8），目录不存在时创建
	 */
	public static void writeFileSdcardFile(String dir, String fileName, String content) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			// FileOutputStream truncates an existing file before writing.
			OutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				// Null content throws NullPointerException, which this catch does not handle.
				out.write(content.getBytes(CHARSET));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.i(TAG, "writeFileSdcardFile " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * 读取序列化保存的对象，失败时返回 null
	 */
	public static Object readObject(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			// Any failure returns null: a missing class, a file written by an incompatible class
			// version, or a corrupt stream.
			return in.readObject();
		} catch (Exception e) {
			Log.i(TAG, "readObject " + fileName + ": " + e.getMessage());
			return null;
		} finally {
			// Closing the ObjectInputStream also closes fileIn. fileIn is closed on its own only
			// when the ObjectInputStream constructor failed while reading the header.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			} else if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 序列化保存对象，目录不存在时创建
	 */
	public static void writeObject(Object object, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)));
			out.writeObject(object);
		} catch (IOException e) {
			Log.i(TAG, "writeObject " + fileName + ": " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 将输入流写入文件，目录不存在时创建。失败时返回 null
	 */
	public static File write2SDFromInput(String dir, String fileName, InputStream input) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copyStream(input, out);
			} finally {
				out.close();
				// The input is closed on success as well: the caller hands over the stream in
				// every case.
				input.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "write2SDFromInput " + fileName + ": " + e.getMessage());
			try {
				input.close();
			} catch (Exception e1) {
			}
			// A partly written file is removed, so a failed copy leaves no truncated file behind.
			file.delete();
			return null;
		}
		return file;
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		// read returns -1 only at end of stream; a read of 0 bytes just loops again.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
