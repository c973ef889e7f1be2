package com.fenberen.imuapp.app;

/**
 * 音乐服务接口返回的异常(exId, exDesc)
 */
public class MusicException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Service error id, kept apart from the message held by Exception.
	 */
	private int mExId;

	public MusicException(int exId, String desc) {
		super(desc);
		mExId = exId;
	}

	public int getExId() {
		return mExId;
	}
}
