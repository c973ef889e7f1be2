/*
 * Holds one song's metadata and download bookkeeping, and maps the song to a file under the music
 * download folder. getPath builds that location from the folder, a sanitised SONG_ID-NAME-SINGER
 * prefix and SUFFIX (".mp3" unless changed). initDownloadInfo and isComplete compare the file's
 * length with TOTAL to derive DONE and DOWNLOAD_STATE. Equality is case-insensitive on NAME,
 * SONG_ID and SINGER, and the hash uses the lower-cased SONG_ID so equal items hash alike;
 * ordering is by SONG_ID.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import android.content.Context;

import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.util.CacheUtil;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

public class PlayItem implements Comparable<PlayItem>, Downloadable{
	private static final long serialVersionUID = 1L;
	public String NAME;//名
	public String SONG_ID;
	public String TARGET;
	public String URL;
	public String CATEGORY;
	public String SINGER;
	public int OFFSET;
	public String LYRIC_URL;//下载歌词
	//拼接后url=URL_PREFIX/NODEHOME?PARAM
	public String URL_PREFIX;//domain
	public String NODEHOME;
	public String IMAGE_URL;
	public String PARAM;

	public String NODEREVIEW;
	public String NODESONGLRC;
	
	//downloadable props
	public long DONE;
	public long TOTAL;
	public int DOWNLOAD_STATE = DOWNLOAD_PAUSED;
	private String SUFFIX = ".mp3";
	
	public PlayItem(String SINGER,String NAME, String URL, String SONG_ID, String CATEGORY, String TARGET, 
			String LYRIC_URL, String IMAGE_URL, String URL_PREFIX, String PARAM,
			String NODEHOME, String NODESONGLRC, String NODEREVIEW) {
		// Null NAME, SONG_ID and SINGER become "" so equals, hashCode and the file name can call
		// methods on them.
		this.SINGER = SINGER==null?"":SINGER;
		this.NAME = NAME==null?"":NAME;
		this.URL = URL;
		this.SONG_ID= SONG_ID==null?"":SONG_ID;
		this.CATEGORY = CATEGORY;
		this.TARGET = TARGET;
		this.OFFSET = 0;
		this.LYRIC_URL = LYRIC_URL;
		this.IMAGE_URL = IMAGE_URL;
		this.URL_PREFIX = URL_PREFIX;
		this.PARAM = PARAM;
		this.NODEHOME = NODEHOME;
		this.NODESONGLRC = NODESONGLRC;
		this.NODEREVIEW = NODEREVIEW;
		
		this.DONE=0;
		this.TOTAL=0;
		this.DOWNLOAD_STATE = DOWNLOAD_PAUSED;
		this.SUFFIX = ".mp3";
	}
	
	/**
	 * Returns null if any of the three parts is null or empty; otherwise, for example, prefix "a",
	 * node "b" and param "c=1" give "a/b?c=1".
	 */
	public String getHref(){
		if (URL_PREFIX==null||URL_PREFIX.length()<=0 ||
				NODEHOME==null||NODEHOME.length()<=0 ||
				PARAM==null||PARAM.length()<=0){
			return null;
		}
		return URL_PREFIX+"/"+NODEHOME+"?"+PARAM;
	}
	
	public String getPlayerHomeUrl(){
		// Same format as getHref without the emptiness check, so a null part becomes the text
		// "null".
		return URL_PREFIX+"/"+NODEHOME+"?"+PARAM;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlayItem)) {
			return false;
		}
		PlayItem playItem = (PlayItem) o;
		// All three fields must match, ignoring case.
		return this.NAME.equalsIgnoreCase(playItem.NAME) && this.SONG_ID.equalsIgnoreCase(playItem.SONG_ID)
				&& this.SINGER.equalsIgnoreCase(playItem.getSINGER());
	}

	@Override
	public int hashCode() {
		// Lower-cases with the English locale, so SONG_IDs that differ only in case hash alike,
		// matching equals.
		return SONG_ID.toLowerCase(Locale.ENGLISH).hashCode();
	}

	public String getSINGER() {
		return SINGER;
	}

	public void setSINGER(String sINGER) {
		SINGER = sINGER;
	}

	public void setTARGET(String tARGET){
		TARGET =tARGET;
	}

	public String getTARGET() {
		return TARGET;
	}

	public void setCATEGORY(String cATEGORY) {
		CATEGORY = cATEGORY;
	}

	public String getCATEGORY() {
		return CATEGORY;
	}

	public void setSONG_ID(String sONG_ID) {
		SONG_ID = sONG_ID;
	}

	public String getSONG_ID() {
		return SONG_ID;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getURL() {
		return URL;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getNAME() {
		return NAME;
	}

	public void setOFFSET(int oFFSET) {
		OFFSET = oFFSET;
	}

	public int getOFFSET() {
		return OFFSET;
	}

	public void setIMAGE_URL(String iMAGE_URL) {
		IMAGE_URL = iMAGE_URL;
	}

	public String getIMAGE_URL() {
		return IMAGE_URL;
	}

	public void setLYRIC_URL(String lYRIC_URL) {
		LYRIC_URL = lYRIC_URL;
	}

	public String getLYRIC_URL() {
		return LYRIC_URL;
	}
	
	public void setLyricFile(File lyric){
	}
	
	public File getLyricFile(){
		return null;
	}
	/**
	 * 按songId的字典序排序
	 */
	@Override
	public int compareTo(PlayItem another) {
		// Case-sensitive lexicographic order of SONG_ID.
		return SONG_ID.compareTo(another.SONG_ID);
	}

	
	/**
	 * Shared comparator that delegates to compareTo, for sorting lists of items.
	 */
	public static Comparator<PlayItem> playItemComparator = new Comparator<PlayItem>() {
		@Override
		public int compare(PlayItem sv1, PlayItem sv2) {
			return sv1.compareTo(sv2);
		}
	};

	@Override
	public long getDone() {
		return DONE;
	}

	@Override
	public void setDone(long done) {
		this.DONE = done;
	}

	@Override
	public long getTotal() {
		return TOTAL;
	}

	@Override
	public void setTotal(long total) {
		this.TOTAL = total;
	}



	@Override
	public String getUrl() {
		return this.URL;
	}

	@Override
	public String getFileNamePrefix() {
		String fileName = SONG_ID+"-"+NAME+"-"+SINGER;
		// Each of these characters, space included, becomes '-', e.g. "12", "My Song" and "A/B"
		// give "12-My-Song-A-B".
		char[] c = "? /\\:*'<>|\"  ".toCharArray();
		for(int j=0;j<c.length;j++){
			fileName = fileName.replace(c[j],'-');
		}
		return fileName;
	}

	@Override
	public String getFolderName() {
		return CacheUtil.DOWNLOAD_FOLDER_NAME+File.separator+CacheUtil.MUSIC_FOLDER_NAME;
	}

	@Override
	public int getDownloadState() {
		return DOWNLOAD_STATE;
	}

	@Override
	public void setDownloadState(int state) {
		this.DOWNLOAD_STATE = state;
	}
	@Override
	public void setFileNameSuffix(String suffix) {
		this.SUFFIX = suffix;
	}
	@Override
	public String getFileNameSuffix() {
		return this.SUFFIX;
	}
	@Override
	public String getPath(Context context){
		String path = null;
		// The path is null only when SUFFIX is null, and callers treat that as no file.
		if(this.SUFFIX != null){
			path = CacheUtil.getDirectoryPath(context,getFolderName())
				+ File.separator
				+ getFileNamePrefix()
				+ getFileNameSuffix();
		}
		
		return path;
	}

	@Override
	public void initDownloadInfo(Context context) {
		// If there is no path or no file, or TOTAL is 0 so the size is unknown, progress resets to
		// zero and paused. Otherwise DONE is the file length, and the state is COMPLETE only when
		// that length equals TOTAL, e.g. TOTAL 5000 with a 3000-byte file gives DONE 3000 and
		// PAUSED.
		String path = getPath(context);
		if(path==null){
			this.setDone(0L);
			this.setTotal(0L);
			this.setDownloadState(DOWNLOAD_PAUSED);
		}else{
			File file = new File(path);
			if(file.exists()){
				if(this.getTotal() == 0){
					this.setDone(0L);
					this.setTotal(0L);
					this.setDownloadState(DOWNLOAD_PAUSED);
				}else{
					this.setDone(file.length());
					if(file.length() == this.getTotal()){
						this.setDownloadState(DOWNLOAD_COMPLETE);
					}else{
						this.setDownloadState(DOWNLOAD_PAUSED);
					}
				}
				
			}else{
				this.setDone(0L);
				this.setTotal(0L);
				this.setDownloadState(DOWNLOAD_PAUSED);
			}
		}
		
	}
	
	@Override
	public void deleteFile(Context context){
		String path = getPath(context);
		if(path!=null){
			File file = new File(path);
			file.delete();
		}
	}
	@Override
	public boolean isComplete(Context context) {
		boolean result = false;
		String path = getPath(context);
		if(path==null){
			result = false;
		}else{
			File file = new File(getPath(context));
			if(file.exists()){
				// The TOTAL check keeps an empty file with unknown size from counting as complete.
				if(file.length() == this.getTotal() && this.getTotal()>0){
					result = true;
				}
			}
		}
		
		return result;
	}


}
