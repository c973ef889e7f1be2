package com.fenberen.imuapp.utils;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：RFC 2104 HMAC-SHA1，Base64 编码
 */
public class Signature {

	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	/**
	 * 计算签名
	 * @param data 待签名的数据
	 * @param key 密钥
	 * @return Base64 编码的 HMAC-SHA1 签名
	 * @throws SignatureException 签名失败
	 */
	public static String calculateRFC2104HMAC(String data, String key) throws SignatureException {
		String result;
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
			result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
		}
		return result;
	}
}
