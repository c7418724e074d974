/*
 * Moves text through gzip streams: one method decompresses an input stream into a single string,
 * and the other compresses a string as UTF-8 onto an output stream. Both close the stream the
 * caller passed in.
 */
package com.garrador.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip传输 工具类
 * 
 *
 */
public class GzipUtil {
	/**
	 * 解析客户端传过来的数据 压缩过的inputstream
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String parseClientGZIPStream(InputStream is) throws Exception {
		LogUtil.e("wzz", "====parseClientGZIPStream====");
		StringBuffer sb = new StringBuffer();
		GZIPInputStream gzin = null;
		try {
			gzin = new GZIPInputStream(is);
			// Decodes with the platform default charset, not the UTF-8 used by responseGZIP, and
			// readLine drops the line breaks between joined lines.
			BufferedReader br = new BufferedReader(new InputStreamReader(gzin));
			String resultInfo = null;
			while ((resultInfo = br.readLine()) != null) {
				sb.append(resultInfo);
				LogUtil.e("wzz", "GZIP line = " + resultInfo);
			}
		} finally {
			// The caller's stream is closed even on failure. Read errors are still thrown to the
			// caller.
			if (is != null) {
				is.close();
			}
			if (gzin != null) {
				gzin.close();
			}
		}
		return sb.toString();
	}

	/**
	 * gzip 上传文本数据 接客户端数据
	 * 
	 * @param os
	 *            outputStream
	 * @param responseStr
	 *            上传的数据
	 */
	public static void responseGZIP(OutputStream os, String responseStr) {
		LogUtil.e("wzz", "===上传压缩responseGZIP====");
		LogUtil.e("wzz", "result=" + responseStr);
		if (responseStr == null) {
			responseStr = "";
		}
		GZIPOutputStream gout = null;
		try {
			gout = new GZIPOutputStream(os, 2048);
			gout.write(responseStr.getBytes("UTF-8"));
			gout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gout != null) {
					// close writes the gzip trailer, so the output is incomplete without it. It
					// also closes the caller's stream. Write errors are only printed, never
					// thrown.
					gout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
