/*
 * Stand-in for the Umeng social SDK (not served by any registry): hands out one
 * UMSocialService per descriptor, as the SDK does.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;

public class UMServiceFactory {

	private static final HashMap<String, UMSocialService> m_sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = m_sServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor, type);
			m_sServices.put(descriptor, service);
		}
		return service;
	}
}
