/*
 * Turns a server reply's BestPayOrder field into an OrderInfo for payment. The field holds a JSON
 * object stored as a string, so it is parsed a second time and its eleven values are passed to the
 * constructor. A missing field, bad JSON or a null argument is printed and gives null.
 */
package com.fenberen.imuapp.utils;

import com.chinatelecom.bestpayclientlite.jar.OrderInfo;

import org.json.JSONObject;

public class ParseUtil {
	
	/**
	 * 将接口返回结果中的BestPayOrder解析为OrderInfo对象
	 * @param jsonObject 接口返回结果
	 * @return OrderInfo，解析失败时返回null
	 */
	public static OrderInfo parseOrderInfo(JSONObject jsonObject){
		OrderInfo info = null;
		try {
			String bestPayOrder = jsonObject.getString("BestPayOrder");
			JSONObject orderinfo = new JSONObject(bestPayOrder);

			String productNo = orderinfo.getString("productNo");
			String partnerName = orderinfo.getString("partnerName");
			String txnaMount = orderinfo.getString("txnaMount");
			String supplyOrgCode4 = orderinfo.getString("supplyOrgCode4");
			String partnerOrderId = orderinfo.getString("partnerOrderId");
			String partnerId = orderinfo.getString("partnerId");
			String goodsCount = orderinfo.getString("goodsCount");
			String rating = orderinfo.getString("rating");
			String goodsName = orderinfo.getString("goodsName");
			String orderId = orderinfo.getString("orderId");
			String sig = orderinfo.getString("sig");

			// All arguments are Strings, so this order, which differs from the read order above,
			// must match the OrderInfo constructor exactly, because the compiler will not catch a
			// swapped pair.
			info = new OrderInfo(partnerId, partnerName, "", "", "",supplyOrgCode4, productNo, partnerOrderId, orderId,txnaMount, rating, goodsName, goodsCount, sig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
