package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * 支付请求参数，由 UserApi.payReq 传给支付页面(WebViewActivity)
 */
public class PayRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private IdentifiedData mIdentifiedData;
	private String mOperate;
	private String mMobileNum;
	private String mSongId;
	private String mSongDescription;
	private String mProductId;
	private String mCpId;
	private String mOrderId;
	private String mTimestamp;
	private String mSig;
	// 子产品
	private String mSubProduct;
	// 产品数量
	private String mProductQuantity;
	// 消费金额
	private String mConsumedAmount;
	// 渠道ID
	private String mPortType;
	// 渠道子ID
	private String mSubPortType;

	public IdentifiedData getIdentifiedData() {
		return mIdentifiedData;
	}

	public void setIdentifiedData(IdentifiedData identifiedData) {
		mIdentifiedData = identifiedData;
	}

	public String getOperate() {
		return mOperate;
	}

	public void setOperate(String operate) {
		mOperate = operate;
	}

	public String getMobileNum() {
		return mMobileNum;
	}

	public void setMobileNum(String mobileNum) {
		mMobileNum = mobileNum;
	}

	public String getSongId() {
		return mSongId;
	}

	public void setSongId(String songId) {
		mSongId = songId;
	}

	public String getSongDescription() {
		return mSongDescription;
	}

	public void setSongDescription(String songDescription) {
		mSongDescription = songDescription;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getCpId() {
		return mCpId;
	}

	public void setCpId(String cpId) {
		mCpId = cpId;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String timestamp) {
		mTimestamp = timestamp;
	}

	public String getSig() {
		return mSig;
	}

	public void setSig(String sig) {
		mSig = sig;
	}

	public String getSubProduct() {
		return mSubProduct;
	}

	public void setSubProduct(String subProduct) {
		mSubProduct = subProduct;
	}

	public String getProductQuantity() {
		return mProductQuantity;
	}

	public void setProductQuantity(String productQuantity) {
		mProductQuantity = productQuantity;
	}

	public String getConsumedAmount() {
		return mConsumedAmount;
	}

	public void setConsumedAmount(String consumedAmount) {
		mConsumedAmount = consumedAmount;
	}

	public String getPortType() {
		return mPortType;
	}

	public void setPortType(String portType) {
		mPortType = portType;
	}

	public String getSubPortType() {
		return mSubPortType;
	}

	public void setSubPortType(String subPortType) {
		mSubPortType = subPortType;
	}
}
