/*
 * Starts the e-book reader activity from a JSON description. The JSON is parsed into a
 * ReaderPanelStyleSheet, and the two page-end buttons (download and web link) are built from it.
 * The book URL, title, buttons and footer flag are passed to EbookReaderActivity as intent extras.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.EbookReaderActivity;
import com.obvanex.appcloud.core.style.ReaderPanelStyleSheet;
import com.obvanex.appcloud.ebook.PageEndAttibute;

import org.json.JSONObject;

public class ReaderPanel {

	public static String TAG = "ebook";
	public ReaderPanelStyleSheet mStyle;
	private AppcloudActivity mCtx;
	public ReaderPanel(AppcloudActivity context){
		mCtx = context;
		mStyle = new ReaderPanelStyleSheet(context);
	}
	public void setContent(JSONObject obj) {
	}
 
	/**
	 * 调用阅读器进入阅读
	 */
	public void read(JSONObject obj){
		// A null object opens nothing.
		if(obj!=null ){
			//传入风格解析风格、阅读页尾属性、记下属性
			mStyle = mStyle.setJsonStyle(obj);
     		PageEndAttibute dowLoadButton=new PageEndAttibute();
     		PageEndAttibute webLinkButton=new PageEndAttibute();
     		dowLoadButton.setBookOptHref(mStyle.mDownLoad_Href);
     		dowLoadButton.setBookOptName(mStyle.mDownLoad_Text);
     		dowLoadButton.setVisible(mStyle.mDownLoad_Show);
     		webLinkButton.setBookOptHref(mStyle.mLink_Href);
     		webLinkButton.setBookOptName(mStyle.mLink_Text);
     		webLinkButton.setVisible(mStyle.mLink_Show);

     		//创建1个intent，使用EbookReaderActivity进行跳转。
			Intent intent = new Intent(mCtx, EbookReaderActivity.class);
		    intent.putExtra("bookUrl",mStyle.mBookUrl);//传入url
		    intent.putExtra("bookTitle",mStyle.mBookTitle);//传入书名
		    // The extra keys must match what EbookReaderActivity reads; the button objects go into
		    // the intent as extras.
		    intent.putExtra("client_download_button",dowLoadButton);//传入页尾下载按钮
		    intent.putExtra("book_link_button",webLinkButton);//传入页尾浏览器链接
		    intent.putExtra("show_footer_page",mStyle.mShow_footer_page);

			mCtx.startActivity(intent);
			mCtx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	
	
	public String getModuleName() {
		return TAG;
    }
}
