/*
 * URL strings that signal app-wide actions: a toast whose text follows "msg=", and opening or
 * closing the shared loading dialog.
 */
package com.garrador.util.constant;

/**
 * 此类定义一些跨模块的全局类型的常量写在这里
 * 
 * 
 */
public class Contants {

	/**
	 * 全局性质通知，消息格式：这一块写一切关于全局的消息
	 */
	public static final String ALERT_MSG_TOAST = "http://alertMsg?msg=";// 吐丝消息
	public static final String OPEN_LOADING_DIALOG = "http://openLoadingDialog/";// 打开全局loading框
	public static final String CLOSE_LOADING_DIALOG = "http://closeLoadingDialog/";// 关闭全局loading框

}
