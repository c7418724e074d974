/*
 * Key strings under which paging offsets for each message or friend list are saved.
 */
package com.garrador.util.constant;

public class OffSets {
    /**朋友好友的偏移量*/
	public static final String FRIEND_FRIEND_OFFSET = "friend_friend_offset";
    /**通告的偏移量*/
	public static final String SYSTEM_MESSAGE_OFF_SET = "system_msg_off_set";
	/**一般通知的偏移量*/
	public static final String FRIEND_MESSAGE_OFF_SET = "friend_msg_off_set";
	/**热点的偏移量*/
	public static final String HOT_MESSAGE_OFF_SET = "hot_msg_off_set";
	
	/**私聊列表的偏移量*/
	public static final String PRIVATE_FRIEND_MESSAGE_OFF_SET = "private_friend_message_off_set";	
	/**单条私聊的偏移量*/
	public static final String PRIVATE_MIN_MESSAGE_OFF_SET = "private_min_message_off_set";	
	/**好友位置信息的偏移量*/
	public static final String FRIEND_POS_OFFSET = "friend_pos_offset";	
	
	/**
	 * Start value for every offset. It is kept as the string "0" like the keys, not as an int.
	 */
	public static final String OFFSET_INITVALUE="0";


}
