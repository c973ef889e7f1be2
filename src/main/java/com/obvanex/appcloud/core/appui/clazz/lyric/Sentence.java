package com.obvanex.appcloud.core.appui.clazz.lyric;

import java.io.Serializable;

/**
 * 一句歌词：内容和它的起止时间(毫秒)
 */
public class Sentence implements Serializable {

	private static final long serialVersionUID = 1L;
	private long fromTime;
	private long toTime;
	private String content;

	public Sentence(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public Sentence(String content, long fromTime) {
		this(content, fromTime, 0);
	}

	public long getFromTime() {
		return fromTime;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

	/**
	 * time 是否落在这句歌词的时间内(含开始，不含结束)
	 */
	public boolean isInTime(long time) {
		return time >= fromTime && time < toTime;
	}

	/**
	 * 这句歌词持续的时间
	 */
	public long getDuring() {
		return toTime - fromTime;
	}

	@Override
	public String toString() {
		return "{" + fromTime + "(" + content + ")" + toTime + "}";
	}
}
