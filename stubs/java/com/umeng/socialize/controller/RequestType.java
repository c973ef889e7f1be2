/*
 * Stand-in for the Umeng social SDK (not served by any registry): the kind of service
 * UMServiceFactory hands out. No share service is reachable from this build.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
