/*
 * Contract for named UI modules with a set-once attribute flag.
 */
package com.obvanex.appcloud.core.appui;

public interface ModuleInterface {

	boolean isAttributeSetOnce();

	void setAttributeSetOnce(boolean attributeSetOnce);

	public String getModuleName();
}
