package com.garrador.util.des;

import android.util.Base64;

import com.garrador.util.constant.FusionField;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密工具类：AES/CBC加密后Base64编码，再进行URL编码，可直接拼接在URL中
 * 
 */
public class DesUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * 加密密码
	 * @param plainPass 明文密码
	 * @return 可放在URL中的密文
	 */
	public static String encode(String plainPass) throws Exception {
		SecretKeySpec key = new SecretKeySpec(FusionField.AES_KEY.getBytes(CHARSET), "AES");
		IvParameterSpec iv = new IvParameterSpec(FusionField.IV_KEY.getBytes(CHARSET));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] encrypted = cipher.doFinal(plainPass.getBytes(CHARSET));
		String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);
		return URLEncoder.encode(base64, CHARSET);
	}

	/**
	 * 对密码进行两次URL解码
	 */
	public static String urlTwoDecodePwd(String pwd) throws Exception {
		return URLDecoder.decode(URLDecoder.decode(pwd, CHARSET), CHARSET);
	}
}
