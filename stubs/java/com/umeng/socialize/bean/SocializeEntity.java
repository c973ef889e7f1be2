/*
 * Stand-in for the Umeng social SDK (not served by any registry): the shared
 * entity of a UMSocialService: its descriptor and the content set for sharing.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

	public final String mDescriptor;
	public final RequestType mRequestType;
	public String mShareContent;
	public UMImage mShareImage;

	public SocializeEntity(String descriptor, RequestType type) {
		mDescriptor = descriptor;
		mRequestType = type;
	}
}
