package com.garrador.news.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A news message (动态). comments stays null until the list is loaded, which is how the
 * adapters know to load it. commentCvList is not serialized and is created again when read.
 */
public class DynamicMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	// 动态ID
	private String messageId;
	// 热点动态ID
	private String hotMessageId;
	// 发布人账号
	private String userName;
	// 发布人姓名
	private String realName;
	// 原作者姓名(转发时)
	private String fromRealName;
	// 是否为转发
	private int isRelay;
	// 当前用户是否已赞
	private int isCommend;
	private int type;
	private String tag;
	private String content;
	// 图片,JSON数组 [{"small_pic","big_pic"}]
	private String photoUrl;
	private String time;
	private String cityName;
	// 赞的个数
	private int zCount;
	private String title;
	private int isDel;
	// 转发内容
	private String relayContent;
	// 是否置顶
	private int is_top;
	// 0 普通动态, 1 公告广播
	private int send_type;
	// 评论条数
	private int commendCount;
	// 发布人头像
	private String headerUrl;
	// 在列表中的位置
	private int position;
	// "0" 首页, "1" 精华区, "2" 朋友圈和热点圈
	private String releaseArea;
	private List<CommentBean> comments;
	// 待存入数据库的评论
	private transient List<ContentValues> commentCvList;
	// 要取消的赞的ID
	private String commendId;

	public void setId(int id) {
		this.id = id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getHotMessageId() {
		return hotMessageId;
	}

	public void setHotMessageId(String hotMessageId) {
		this.hotMessageId = hotMessageId;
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

	public String getFromRealName() {
		return fromRealName;
	}

	public void setFromRealName(String fromRealName) {
		this.fromRealName = fromRealName;
	}

	public int getIsRelay() {
		return isRelay;
	}

	public void setIsRelay(int isRelay) {
		this.isRelay = isRelay;
	}

	public int getIsCommend() {
		return isCommend;
	}

	public void setIsCommend(int isCommend) {
		this.isCommend = isCommend;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getzCount() {
		return zCount;
	}

	public void setzCount(int zCount) {
		this.zCount = zCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsDel() {
		return isDel;
	}

	public String getRelayContent() {
		return relayContent;
	}

	public void setRelayContent(String relayContent) {
		this.relayContent = relayContent;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public int getCommendCount() {
		return commendCount;
	}

	public void setCommendCount(int commendCount) {
		this.commendCount = commendCount;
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

	public String getReleaseArea() {
		return releaseArea;
	}

	public void setReleaseArea(String releaseArea) {
		this.releaseArea = releaseArea;
	}

	public List<CommentBean> getComments() {
		return comments;
	}

	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
	}

	public List<ContentValues> getCommentCvList() {
		if (commentCvList == null) {
			commentCvList = new ArrayList<ContentValues>();
		}
		return commentCvList;
	}

	public void setCommendId(String commendId) {
		this.commendId = commendId;
	}
}
