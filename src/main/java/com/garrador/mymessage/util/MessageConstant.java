/*
 * Declares shared int codes in one interface; no constant here takes 2, 3 or 4.
 */
package com.garrador.mymessage.util;

public interface MessageConstant {

	public static final int LOAD = 0;
	
	public static final int REFRESH = 1;
	
	public static final int GET_USER_MSG_SUCCESS = 5;
	
	public static final int GET_FRIEND_MSG_SUCCESS = 6;
	
	public static final int CLOSE_CUR_CHAT = 7;
	

}
