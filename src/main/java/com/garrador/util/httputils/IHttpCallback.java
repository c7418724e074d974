/*
 * Supplies a request's address and body, and receives its response text or error code.
 */
package com.garrador.util.httputils;

public  interface IHttpCallback {
	
	void onError(int code, String msg);
	void onConnError(int code, String msg);
	void onTimeOut(int code, String msg);
	void onReceiveData(String responseStr);
	

	String getHttpUri();
	String getHttpPara();

}
