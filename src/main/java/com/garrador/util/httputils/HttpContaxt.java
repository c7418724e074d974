package com.garrador.util.httputils;

/**
 * 压缩请求的参数(见HttpUtils.sendPostRequestZip)：
 * responseZip为true时压缩发送的数据，requestZip为true时解压返回的数据
 * 
 */
public class HttpContaxt {

	private boolean requestZip = false;

	private boolean responseZip = false;

	public boolean isRequestZip() {
		return requestZip;
	}

	public void setRequestZip(boolean requestZip) {
		this.requestZip = requestZip;
	}

	public boolean isResponseZip() {
		return responseZip;
	}

	public void setResponseZip(boolean responseZip) {
		this.responseZip = responseZip;
	}
}
