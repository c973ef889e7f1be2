/*
 * Reads a whole network response into a String, and that String becomes the task result. The
 * second constructor also passes connection and socket timeouts to the parent.
 */
package com.obvanex.appcloud.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AsyncDataLoad extends AsyncNetTask{

	public AsyncDataLoad(Context contxt, Object target,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
	}
	
	public AsyncDataLoad(Context contxt, Object target,int conTimeout,int soTimeout,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		this.configTimeoutParams(conTimeout, soTimeout);
	}

	@Override
	protected Object parser(InputStream is ) {
		StringBuilder sbResponse = new StringBuilder();
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		char[] buffer=new char[1024];
		try {
			int len=-1;
			// read returns -1 at end of stream, which ends the loop. An IOException partway
			// through is only printed, and the text gathered so far is still returned, so the
			// result can be partial or empty.
			while((len=br.read(buffer))>0){
                sbResponse.append(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sbResponse.toString();
	}

}
