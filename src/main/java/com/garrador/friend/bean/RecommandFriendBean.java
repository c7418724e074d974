package com.garrador.friend.bean;

/**
 * A friend recommended by the server.
 */
public class RecommandFriendBean {

	private String user_name;
	private String real_name;
	private String reason1;
	private String reason2;

	public String getUser_name() {
		return user_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getReason1() {
		return reason1;
	}

	public String getReason2() {
		return reason2;
	}
}
