package com.garrador.friend.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home-screen description of local friends. local_friend_des starts as an empty map, not null.
 */
public class HomeLocalFriendBean {

	// key: today, one_moth_before
	private Map<String, String> local_friend_des;
	private Map<String, List<String>> local_friend_id_list;

	public HomeLocalFriendBean() {
		this.local_friend_des = new HashMap<String, String>();
	}

	public Map<String, String> getLocal_friend_des() {
		return local_friend_des;
	}

	public void setLocal_friend_des(Map<String, String> local_friend_des) {
		this.local_friend_des = local_friend_des;
	}

	public void setLocal_friend_id_list(Map<String, List<String>> local_friend_id_list) {
		this.local_friend_id_list = local_friend_id_list;
	}
}
