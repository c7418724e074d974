/*
 * Fetches a URL with HttpURLConnection and either reads the body into a string or saves it to a
 * file through FileUtil.createToPathFromInput. Both paths open the stream through
 * getInputStreamFromUrl. Failures are logged and reported as null or -1 instead of being thrown.
 */
package com.garrador.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoadUtil {

	/**
	 * Holds the last URL opened and is overwritten on each call.
	 */
	private URL url = null;

	/**
	 * 根据URL，使用HttpURLConnection获取远程数据并生成String
	 * @param urlStr URL地址String
	 * @return
	 */
	public String downLoad(String urlStr) {
	    // Any error (no connection, an error status, a broken read) gives null. Line breaks are
	    // dropped.
	    StringBuilder sb = new StringBuilder();
	    BufferedReader bufferedReader = null;
	    InputStream inPutStream = null;
	    try {
	    	inPutStream = getInputStreamFromUrl(urlStr);  
	    	bufferedReader = new BufferedReader(new InputStreamReader(inPutStream));
	        String line;  
	        while ((line = bufferedReader.readLine()) != null) {
	            sb.append(line);
	        } 
	    } catch (Exception e) {  
	       Log.e("myError", ""  + e);
	       return null;
	    }finally{
	    	 try
	    	 {
	    		 // If opening failed, bufferedReader is still null, and the resulting exception is
	    		 // caught here, so the method still returns null from the catch.
	    		 bufferedReader.close();
	    		 inPutStream.close();
	    	 }catch(Exception e)
	    	 {
	    		 Log.e("myError", ""  + e);
	    	 }	    	 
	     }
	     return sb.toString();
	}

	// 文件操作 文件下载到指定的SDCard位置  
	public int downLoad(String urlStr, String path, String fileName) {
		// Returns 1 when the file already exists, without making any request, 0 when it was
		// written, and -1 on any failure.
		InputStream inputStream = null;
		File resultFile = null;
		FileUtil fileutil = new FileUtil();
		// 文件存在不覆盖
		if(FileUtil.isFileExists(path, fileName))
			return 1;
		try {
			inputStream = getInputStreamFromUrl(urlStr);
			resultFile = fileutil.createToPathFromInput(path, fileName,
					inputStream);
			if (resultFile == null) {
				return -1;
			} else {
				return 0;
			}
		} catch (IOException e) {
			Log.e("myError", ""  + e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				Log.e("myError", ""  + e);
				// A failed close returns -1 from finally, which overrides an earlier 0.
				return -1;
			}
		}
		return -1;
	}

	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		InputStream inputStream = null;
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// Waits at most 30 seconds to connect. getInputStream throws IOException for error
		// statuses, which callers treat as failure.
		urlConn.setConnectTimeout(30000);
		urlConn.setDoInput(true);
		inputStream = urlConn.getInputStream();
		return inputStream;
	}
	
	

}
