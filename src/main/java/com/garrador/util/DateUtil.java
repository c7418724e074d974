package com.garrador.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间工具类
 * 
 */
public class DateUtil {

	/** 默认时间格式 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 获取当前时间，格式为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDate() {
		return getNowDate(DEFAULT_PATTERN);
	}

	/**
	 * 按指定格式获取当前时间
	 */
	public static String getNowDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换成指定格式，无法解析时原样返回
	 */
	public static String getFormatDate(String time, String pattern) {
		try {
			Date date = new SimpleDateFormat(DEFAULT_PATTERN).parse(time);
			return new SimpleDateFormat(pattern).format(date);
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * 将毫秒数转换成 yyyy-MM-dd HH:mm:ss 格式的时间
	 */
	public static String getCurrentTime(long millis) {
		return new SimpleDateFormat(DEFAULT_PATTERN).format(new Date(millis));
	}

	/**
	 * 获取当前日期距1970-01-01的天数(本地时区)
	 */
	public static long getCurrentDay() {
		return getCurrentDay(System.currentTimeMillis());
	}

	/**
	 * 获取指定毫秒数所在日期距1970-01-01的天数(本地时区)
	 */
	public static long getCurrentDay(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / ONE_DAY;
	}
}
