/*
 * Small helpers for local text files: writeFile appends a string as UTF-8 to a path, creating
 * missing parent directories first, and readFile returns a file's lines joined together, or null
 * when the path does not exist. Both methods catch and print I/O errors instead of throwing.
 */
package com.fenberen.imuapp.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {

	/**
	 * 写本地文件(追加写入)
	 * @param content
	 * @param outputPath
	 */
	public static void writeFile(String content,String outputPath)  {
        File file = new File(outputPath);  
        // outputPath must contain a directory part, since getParentFile() returns null for a bare
        // file name and this check would then throw.
        if(!file.getParentFile().exists())
        	file.getParentFile().mkdirs();
        BufferedWriter output = null;  
        try {  
            // The true flag opens the file in append mode, so repeated calls add to the existing
            // content.
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true),"UTF-8"));  
            output.write(content);  
        } catch (FileNotFoundException e) {  
        	e.printStackTrace();
        }catch (IOException e) {  
        	e.printStackTrace();
        }  finally{
        	// output stays null if the stream never opened; closing also flushes the buffered text
        	// to disk.
        	if(output != null)
	        	try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
    }
	
	/**
	 * 读本地文件
	 * @param readPath
	 * @return 文件内容(各行直接拼接)；文件不存在时返回null
	 */
	public static String readFile(String readPath) {
		String JSONStr = null;
		File file = new File(readPath);
		if(!file.exists())
			return JSONStr;
		
		// From here on, a file that is empty or fails to read gives an empty string, unlike the
		// null returned for a missing path.
		JSONStr ="";
		BufferedReader input = null;
		try {
			 input = new BufferedReader(new FileReader(file));
			 String line = "";
			 while((line = input.readLine()) != null){
				 // readLine drops line terminators, so a file holding "a" and "b" on two lines
				 // returns "ab"; FileReader decodes with the platform default charset.
				 JSONStr += line;
			 }
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		finally{
			if(input != null)
				try {input.close();} catch (IOException e) {}
		}
		return JSONStr;
	}
}
