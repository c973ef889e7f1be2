/*
 * Sets the contract for a serializable download item: where its file goes (folder, name prefix and
 * suffix, path), its source URL, total and done byte counts, and an int state alongside four
 * DOWNLOAD_ code constants. Path, completion check, deletion and info setup each take a Context.
 */
package com.obvanex.appcloud.core.appui.beans;

import android.content.Context;

import java.io.Serializable;

public interface Downloadable extends Serializable {

	/**
	 * Distinct state codes from 0 to 3, stored and passed as plain ints through getDownloadState
	 * and setDownloadState.
	 */
	public static final int DOWNLOAD_COMPLETE = 0;
	public static final int DOWNLOAD_PAUSED = 1;
	public static final int DOWNLOAD_ING = 2;
	public static final int DOWNLOAD_FAILED = 3;
	
	// 文件夹名
	public String getFolderName();

	// 文件名前缀
	public String getFileNamePrefix();

	// 文件类型FileNameSuffix.apk .app...
	public String getFileNameSuffix();

	// 获取下载路径
	public String getUrl();

	// 获取文件路径
	public abstract String getPath(Context context);

	// 判断是否下载完成
	public abstract boolean isComplete(Context context);

	// 删除文件
	public abstract void deleteFile(Context context);

	// 设置下载总数据量
	public abstract void setTotal(long total);

	// 获取下载总数据量
	public abstract long getTotal();

	// 设置已下载数据量
	public abstract void setDone(long done);

	// 获取已下载数据量
	public abstract long getDone();

	// 初始化下载信息
	public abstract void initDownloadInfo(Context context);

	public abstract void setFileNameSuffix(String suffix);

	public abstract int getDownloadState();

	public abstract void setDownloadState(int downloadState);
}
