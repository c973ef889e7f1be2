/*
 * Builds absolute paths to the app's storage folders and creates them if needed, and deletes files
 * beneath them. If external storage is mounted, getDirectoryPath uses the external root, then the
 * cache_dir_name string resource, then the last package segment, then the requested subfolder;
 * otherwise it uses the internal files directory. getPublicPath follows the same rule but leaves
 * out the package segment. cleanAllTempFiles resolves the temp folder, and cleanFiles then deletes
 * every file that showFile finds by recursion.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.os.Environment;

import com.obvanex.appcloud.app_imusicapp4125.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheUtil {
	
	public static String TEMP_FOLDER_NAME = "temp";
	public static String PUBLIC_FOLDER_NAME = "public";
	public static String IMAGES_FOLDER_NAME = "images";
	public static String PLAYER_FOLDER_NAME = "player";
	public static String DATA_FOLDER_NAME = "data";
	public static String DOWNLOAD_FOLDER_NAME = "download";
	public static String MUSIC_FOLDER_NAME = "music";
	
	/**
	 * Walks the tree depth-first and returns only regular files, never directories; listFiles
	 * gives null for a non-directory or an I/O error, and that yields an empty list.
	 */
	public static List showFile(File path) {  
		List<File> allFiles = new ArrayList<File>();  
		File[] fs = path.listFiles();  
		if(fs!=null){
		for (int i = 0; i < fs.length; i++) {  
			if (fs[i].isDirectory()) {  
				allFiles.addAll(showFile(fs[i]));  
			}  
			if (fs[i].isFile()) {  
				allFiles.add(fs[i]);
			}
		}
		  
		}
	  return allFiles;
	}
	
	/**
	 * Resolving the path creates the temp folder if it is absent, so cleaning a missing folder
	 * simply finds nothing.
	 */
	public static void cleanAllTempFiles(Context context)
	{
		File tempFile = new File(getDirectoryPath(context, TEMP_FOLDER_NAME));
		cleanFiles(tempFile);
	}
	
	/**
	 * Deletes from the last collected file back to the first and ignores each delete result;
	 * subdirectories remain because showFile returns files only.
	 */
	public static void cleanFiles(File path)
	{
		List<File> filesData = showFile(path);
		int count = filesData.size();
		while (count > 0)
		{
			filesData.get(count-1).delete();
			filesData.remove(count-1);
			count --;
		}
	}
	
	/**
	 * Keeps the text after the last dot, e.g. "a.b.musicapp" gives "musicapp"; a name with no dots
	 * is returned whole.
	 */
	public static String getFolderName(Context context) {
		String folderName = context.getPackageName();
		String[] names = folderName.split("\\.");
		if (names != null && names.length > 0)
			folderName = names[names.length - 1];
		return folderName;		
	}

	public static String getPublicPath (Context ctx) {
		File cache;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Unlike getDirectoryPath, this path has no package-derived segment.
			cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ctx.getString(R.string.cache_dir_name) + File.separator + PUBLIC_FOLDER_NAME + File.separator);
		} else {
			// The internal fallback also has no cache_dir_name layer; the result of mkdirs below
			// is not checked.
			cache = new File(ctx.getFilesDir() + File.separator + PUBLIC_FOLDER_NAME + File.separator);
		}
		
		if (!cache.exists()) {
			cache.mkdirs();
		}
		
		return cache.getAbsolutePath();
	}
	
	public static String getDirectoryPath (Context ctx, String name) {
		File cache;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// For package "x.y.player" and name "temp" this yields <external
			// root>/<cache_dir_name>/player/temp.
			cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ctx.getString(R.string.cache_dir_name) + File.separator + getFolderName(ctx) + File.separator + name + File.separator);
		} else {
			cache = new File(ctx.getFilesDir() + File.separator + name + File.separator);
		}
		
		if (!cache.exists()) {
			cache.mkdirs();
		}
		return cache.getAbsolutePath();
	}
}
