package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * 用户标识数据
 * dataType: 2 IMSI, 3 IMEI
 */
public class IdentifiedData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mData;
	private int mDataType;

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	public int getDataType() {
		return mDataType;
	}

	public void setDataType(int dataType) {
		mDataType = dataType;
	}
}
