package com.garrador.util.base64;

import android.util.Base64;

/**
 * Base64编码
 * 
 */
public class BASE64Encoder {

	/**
	 * 对字节数组进行Base64编码，数据为null时返回""
	 */
	public String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
