package com.garrador.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {

	/**
	 * null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否全部为数字
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否为手机号码(以1开头的11位数字)
	 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的字符串转换成日期，无法解析时返回null
	 */
	public static Date toDate(String sdate) {
		if (sdate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DateUtil.DEFAULT_PATTERN).parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 判断给定时间是否为今天，无法解析时返回false
	 */
	public static boolean isToday(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date()).equals(format.format(time));
	}

	/**
	 * 转换成整数，null或无法转换时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
