/*
 * Saves a response body as a text file under the given directory and name, and returns the joined
 * path as the task result.
 */
package com.obvanex.appcloud.net;

import android.content.Context;

import com.obvanex.appcloud.util.FileUtils;

import java.io.File;
import java.io.InputStream;

public class AsyncFileLoad extends AsyncNetTask{
	private String mPath, mFileName;
	
	public AsyncFileLoad(Context contxt, Object target,String path,String fileNme,
			AsyncNetTask.OnCompleteCallback callback) {
		super(contxt, target,callback);
		mPath = path;
		mFileName = fileNme;
	}

	@Override
	protected Object parser(InputStream is) {
		String fileContent = FileUtils.convertStreamToString(is);
		FileUtils.writeFileSdcardFile(mPath, mFileName, fileContent);
		// The directory and name are joined with the platform separator. For example, "/a" and
		// "b.txt" give "/a/b.txt".
		return mPath +File.separator +mFileName;
	}
}
