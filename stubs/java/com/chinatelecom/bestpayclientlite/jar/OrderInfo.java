/*
 * Stand-in for China Telecom BestPay client lite (not served by any registry): the order handed
 * to the pay plugin.
 */
package com.chinatelecom.bestpayclientlite.jar;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mPartnerId;
	private String mPartnerName;
	private String mSupplyOrgCode1;
	private String mSupplyOrgCode2;
	private String mSupplyOrgCode3;
	private String mSupplyOrgCode4;
	private String mProductNo;
	private String mPartnerOrderId;
	private String mOrderId;
	private String mTxnAmount;
	private String mRating;
	private String mGoodsName;
	private String mGoodsCount;
	private String mSig;

	public OrderInfo(String partnerId, String partnerName, String supplyOrgCode1, String supplyOrgCode2,
			String supplyOrgCode3, String supplyOrgCode4, String productNo, String partnerOrderId, String orderId,
			String txnAmount, String rating, String goodsName, String goodsCount, String sig) {
		mPartnerId = partnerId;
		mPartnerName = partnerName;
		mSupplyOrgCode1 = supplyOrgCode1;
		mSupplyOrgCode2 = supplyOrgCode2;
		mSupplyOrgCode3 = supplyOrgCode3;
		mSupplyOrgCode4 = supplyOrgCode4;
		mProductNo = productNo;
		mPartnerOrderId = partnerOrderId;
		mOrderId = orderId;
		mTxnAmount = txnAmount;
		mRating = rating;
		mGoodsName = goodsName;
		mGoodsCount = goodsCount;
		mSig = sig;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getTxnAmount() {
		return mTxnAmount;
	}

	public String getGoodsName() {
		return mGoodsName;
	}
}
