/*
 * Base for API modules that holds shared references: the activity and, copied from it, its schema
 * processor, layout and browser div. The no-argument constructor leaves all of them null.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.ModuleInterface;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.util.SchemaProcesser;

/**
 * 提供各个API模块继承的父类，并声明一些变量
 * */
public abstract class UIModule implements ModuleInterface {
	
	protected SchemaProcesser mSchemaProcessing ;
	protected AppcloudActivity mActivity ;
	protected BrowserDiv mBrowserDiv;
	protected Layout mLayout;
	
	public UIModule() {
	}

	/**
	 * The activity's layout must already exist, because its browser div is read here.
	 */
	public UIModule(AppcloudActivity appcloudActivity) {
		mActivity = appcloudActivity;
		mSchemaProcessing = mActivity.mSchemaProcesser;
		mBrowserDiv = mActivity.mLayout.mBrowserDiv;
		mLayout = mActivity.mLayout;
	}
	
	/**
	 * Only stored and returned here; it starts as false.
	 */
	private boolean attributeSetOnce = false;
	
	public void setAttributeSetOnce(boolean attrbuteSetOnce){
		this.attributeSetOnce = attrbuteSetOnce;
	}
	
	public boolean isAttributeSetOnce(){
		return this.attributeSetOnce;
	}
	 
}
