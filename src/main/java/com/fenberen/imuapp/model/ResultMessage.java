package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * 操作结果：结果码及描述
 */
public class ResultMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mResultCode;
	private String mResultDesc;

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public String getResultDesc() {
		return mResultDesc;
	}

	public void setResultDesc(String resultDesc) {
		mResultDesc = resultDesc;
	}
}
