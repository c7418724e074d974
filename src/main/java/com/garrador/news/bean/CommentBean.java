package com.garrador.news.bean;

import java.io.Serializable;

/**
 * A comment or like on a news message.
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 动态ID
	private String messageId;
	private String commentId;
	// 评论人账号
	private String userName;
	// 评论人姓名
	private String realName;
	// "0" 赞, "1" 评论, "2" 管理员
	private String type;
	private String content;
	// yyyy-MM-dd HH:mm:ss
	private String time;
	// 回复对象账号
	private String to_user_name;
	// 回复对象姓名
	private String to_real_name;
	// 评论人头像
	private String headerUrl;
	// 所属动态在列表中的位置
	private int position;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
	}

	public String getTo_real_name() {
		return to_real_name;
	}

	public void setTo_real_name(String to_real_name) {
		this.to_real_name = to_real_name;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
