/*
 * Sends HTTP requests described by an IHttpCallback on a new background thread and reports the
 * result back through that same callback. Each public send method first checks connectivity with
 * isConnect; when that fails it shows errorDialog and calls onConnError with 600 before any thread
 * starts. The worker thread reads the URL and parameters from the callback and performs the
 * request. It then joins the response into one string and passes it to onReceiveData, or calls
 * onConnError with 500 on any exception. An argument that is not an IHttpCallback gets no request
 * and no callback.
 */
package com.garrador.util.httputils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.garrador.util.GzipUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.Utils;
import com.garrador.util.constant.FusionField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
	
	
	
	/**
	 * Reports connected when no main activity is registered, so requests go ahead before one
	 * exists; otherwise it defers to Utils.isConnect with that activity.
	 */
	public static boolean isConnect(){
		 if(FusionField.mMainActivity == null) return true;
		 return		Utils.isConnect(FusionField.mMainActivity);
	}
	
	/**
	 * Shows an info dialog over the registered main activity with a single button that only
	 * dismisses it; the request is not retried.
	 */
	public static void errorDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(FusionField.mMainActivity);
        dialog.setTitle("示例提示");
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setMessage("网络连接失败，请先确认网络连接，再进行您接下来的操作。");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            }).show();
	}				 	

	/**
	 * 向指定URL发送POST方法的请求
	 */
	public static void sendPostRequest(final Object callback ) {
		// Connectivity is checked on the calling thread; code 600 with an empty message separates
		// this case from the 500 sent for failures during the request.
		if(!isConnect()){
	 		errorDialog();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(600, "");
		 	}
	 		return ;
	 	}
		// This catch only sees failures while creating or starting the thread; errors inside run()
		// are handled there and never reach it.
		try {
			new Thread() {
				@Override
				public void run() {
					// The getters and the result callbacks all run on this worker thread, so a
					// callback that updates the UI must switch threads itself.
					if (callback instanceof IHttpCallback) {
						PrintWriter out = null;
						BufferedReader in = null;
						String result = "";
						InputStreamReader isr = null;
						try {
							IHttpCallback httpObj = (IHttpCallback) callback;
							String urlStr = httpObj.getHttpUri();
							String param = httpObj.getHttpPara();
							URL realUrl = new URL(urlStr);
							// 打开和URL之间的连接
							LogUtil.e("wzz",  "request url : " + realUrl);
							URLConnection conn = realUrl.openConnection();
							// 设置通用的请求属性
							conn.setRequestProperty("Accept", "application/json");
							conn.setRequestProperty("Content-Type", "application/json");
							// 发送POST请求必须设置如下两行
							conn.setDoOutput(true);
							// setDoOutput(true) makes the connection send a body, which for an
							// HTTP URL turns the default GET into a POST.
							conn.setDoInput(true);
							// 获取URLConnection对象对应的输出流
							out = new PrintWriter(conn.getOutputStream());
							// 发送请求参数
							out.print(param);
							// flush输出流的缓冲
							out.flush();
							// 定义BufferedReader输入流来读取URL的响应
							isr = new InputStreamReader(conn.getInputStream());
							in = new BufferedReader(isr);
							String line;
							StringBuilder sb = new StringBuilder();
							// readLine strips line terminators, so a body of "a\nb" is delivered
							// as "ab".
							while ((line = in.readLine()) != null) {
								LogUtil.e("wzz",  "line = " + line);
								sb.append(line);
							}
							result = sb.toString();
							((IHttpCallback) callback).onReceiveData(result);
						}catch (Exception e) {
					 		e.printStackTrace();
						 	((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
						}finally{
							// 使用finally块来关闭输出流、输入流
							try {
								// Each stream is closed only if it was opened; because all closes
								// share one try, an IOException on one close skips the ones after
								// it.
								if (out != null) {
									out.close();
								}
								if (isr != null) {
									isr.close();
								}
								if (in != null) {
									in.close();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}.start();
		}catch (Exception e) {
	 		e.printStackTrace();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
		 	}
		}

	}
	
	/**
	 * 向指定URL发送GET方法的请求
	 */
	public static void sendGetRequest(final Object callback) {
	 	if(!isConnect()){
	 		errorDialog();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(600, "");
		 	}
	 		return ;
	 	}
		try {
			new Thread() {
				@Override
				public void run() {
					BufferedReader in = null;
					String result = "";
					InputStreamReader isr = null;
					HttpURLConnection urlConnection = null;
					String param = "", urlStr = "";
					if (callback instanceof IHttpCallback) {
						try {
							IHttpCallback httpObj = (IHttpCallback) callback;
							urlStr = httpObj.getHttpUri();
							param = httpObj.getHttpPara();
							URL realUrl = new URL(urlStr + param);
							// 打开和URL之间的连接
							LogUtil.e("wzz",  "request url : " + realUrl);
				            // The cast needs an http or https URL; any other scheme throws
				            // ClassCastException, which is reported as a 500 error.
				            urlConnection = (HttpURLConnection)realUrl.openConnection(); 
				            isr = new InputStreamReader(urlConnection.getInputStream());
				            in = new BufferedReader(isr);
							String line;
							 StringBuilder sb = new StringBuilder();
							
							while ((line = in.readLine()) != null) {
								Log.e("wzz", "res: " + line);
								sb.append(line);
							}
							result = sb.toString();
							((IHttpCallback) callback).onReceiveData(result);
					 	}  catch (Exception e) {
					 		e.printStackTrace();
						 	((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
					 	} finally {
					 		//使用finally块来关闭输出流、输入流
					 		if(urlConnection != null)
					 			urlConnection.disconnect();
					 		// The connection is disconnected before the readers are closed, and a
					 		// failed close is only printed.
					 		try {
					 			if (in != null) {
					 				in.close();
					 			}
					 			if(isr != null)
					 				isr.close();
					 		} catch (IOException ex) {
					 			ex.printStackTrace();
					 		}
					 	}
					}
				}
				}.start();
		} catch (Exception e) {
	 		e.printStackTrace();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
	 		}
		}
	}
	
	/**
	 * Works like sendPostRequest, except that ct decides separately whether the request body is
	 * gzip-compressed and whether the response is gzip-decoded.
	 */
	public static void sendPostRequestZip(final Object callback, final HttpContaxt ct){
		if(!isConnect()){
	 		errorDialog();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(600, "");
		 	}
	 		return ;
	 	}
		
		try {
			new Thread() {
				@Override
				public void run() {
					if (callback instanceof IHttpCallback) {
						PrintWriter out = null;
						BufferedReader in = null;
						String result = "";
						InputStreamReader isr = null;
						IHttpCallback httpObj = (IHttpCallback) callback;
						try {
							String urlStr = httpObj.getHttpUri();
							String param = httpObj.getHttpPara();
							URL realUrl = new URL(urlStr);
							// 打开和URL之间的连接
							LogUtil.e("wzz",  "request url : " + realUrl);
							URLConnection conn = realUrl.openConnection();
							// 设置通用的请求属性
							conn.setRequestProperty("Accept", "application/json");
							conn.setRequestProperty("Content-Type", "application/json");
							// 发送POST请求必须设置如下两行
							conn.setDoOutput(true);
							conn.setDoInput(true);
							// 获取URLConnection对象对应的输出流
							if(ct.isResponseZip()){
								// When ct.isResponseZip() is true, the parameter string is written
								// through GzipUtil.responseGZIP instead of a PrintWriter, so out
								// stays null and the finally block skips it.
								GzipUtil.responseGZIP(conn.getOutputStream(), param );
							}else{
								out = new PrintWriter(conn.getOutputStream());
								// 发送请求参数
								out.print(param);
								// flush输出流的缓冲
								out.flush();
							}
							
							// 定义BufferedReader输入流来读取URL的响应
							
							String line;
							 // isRequestZip chooses how the response is read: GzipUtil parses the
							 // raw stream and isr and in stay null; otherwise lines are joined as
							 // in sendPostRequest.
							 if(ct.isRequestZip()){
								 result = GzipUtil.parseClientGZIPStream(conn.getInputStream() );
							 }else{
								 StringBuilder sb = new StringBuilder();
								 isr = new InputStreamReader(conn.getInputStream());
								 in = new BufferedReader(isr);
								 while ((line = in.readLine()) != null) {
									LogUtil.e("wzz",  "line = " + line);
									sb.append(line);
								 }
								 result = sb.toString();
							 }
							
							((IHttpCallback) callback).onReceiveData(result);
						}catch (Exception e) {
					 		e.printStackTrace();
						 	((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
						}finally{
							// 使用finally块来关闭输出流、输入流
							try {
								if (out != null) {
									out.close();
								}
								if (isr != null) {
									isr.close();
								}
								if (in != null) {
									in.close();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}.start();
		}catch (Exception e) {
	 		e.printStackTrace();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
		 	}
		}
	}

	

	/**
	 * A GET variant whose response always goes through GzipUtil.parseClientGZIPStream, with no
	 * plain-text path.
	 */
	public static void sendGetRequestZip(final Object callback  ){
		if(!isConnect()){
	 		errorDialog();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(600, "");
		 	}
	 		return ;
	 	}
	 	try {
			new Thread() {
				@Override
				public void run() {
					HttpURLConnection urlConnection = null;
					BufferedReader in = null;
					InputStreamReader isr = null;
					String param = "", urlStr = "";
					if (callback instanceof IHttpCallback) {
						try {
							IHttpCallback httpObj = (IHttpCallback) callback;
							urlStr = httpObj.getHttpUri();
							param = httpObj.getHttpPara();
							// Unlike sendGetRequest, a null parameter becomes an empty string, so
							// the request goes to the bare URL.
							if(param == null) param = "";
							URL realUrl = new URL(urlStr + param);
							LogUtil.e("wzz",  "request url : " + realUrl);
				            urlConnection = (HttpURLConnection)realUrl.openConnection(); 
				            // The whole response stream is handed to GzipUtil, and its result goes
				            // straight to onReceiveData.
				            String res = GzipUtil.parseClientGZIPStream(urlConnection.getInputStream() );
				            ((IHttpCallback) callback).onReceiveData(res);
					 	}  catch (Exception e) {
					 		e.printStackTrace();
						 	((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
					 	} finally {
					 		//使用finally块来关闭输出流、输入流
					 		if(urlConnection != null)
					 			urlConnection.disconnect();
					 		try {
					 			if (in != null) {
					 				in.close();
					 			}
					 			if(isr != null)
					 				isr.close();
					 		} catch (IOException ex) {
					 			ex.printStackTrace();
					 		}
				         }
					}
				}
				}.start();
		} catch (Exception e) {
	 		e.printStackTrace();
		 	if( callback instanceof IHttpCallback){
		 		((IHttpCallback) callback).onConnError(500, "网络连接超时，请重新操作");
	 		}
		}
	}
}
