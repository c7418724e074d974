package com.garrador.friend.bean;

/**
 * A friend or a contact. name and noteName start as "", since callers test them with isEmpty().
 * A row with type "0" is a divider whose describe holds the divider text.
 */
public class FriendBean {

	private String userId;
	// 账号(手机号)
	private String userName;
	// 姓名
	private String name;
	// 备注名
	private String noteName;
	// 头像小图
	private String minImageUrl;
	// 头像大图
	private String maxImageUrl;
	// 合作次数
	private String cooperationCount;
	private String city;
	// double_way, one_way, black, add_friend
	private String groupName;
	// 动态条数
	private String dyCount;
	// 路线
	private String direction;
	private String is_registered;
	private String time;
	private String type;
	private String describe;

	public FriendBean() {
		this.name = "";
		this.noteName = "";
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getMinImageUrl() {
		return minImageUrl;
	}

	public void setMinImageUrl(String minImageUrl) {
		this.minImageUrl = minImageUrl;
	}

	public String getMaxImageUrl() {
		return maxImageUrl;
	}

	public void setMaxImageUrl(String maxImageUrl) {
		this.maxImageUrl = maxImageUrl;
	}

	public String getCooperationCount() {
		return cooperationCount;
	}

	public void setCooperationCount(String cooperationCount) {
		this.cooperationCount = cooperationCount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDyCount() {
		return dyCount;
	}

	public void setDyCount(String dyCount) {
		this.dyCount = dyCount;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getIs_registered() {
		return is_registered;
	}

	public void setIs_registered(String is_registered) {
		this.is_registered = is_registered;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
