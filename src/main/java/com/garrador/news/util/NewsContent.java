/*
 * Holds shared static state and constants for the news screens. The mutable fields, such as
 * friendNewsInfo, curPosition and refreshTimeMap, let one screen pass results to another. The
 * final constants fix the area flags, type codes, text lengths and the local file directory.
 * NewsUtil writes refreshTimeMap after each refresh and builds local image paths from savePath.
 * OtherNews reads friendNewsInfo and clears it after a post's likes or comments change.
 */
package com.garrador.news.util;

import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用变量
 *
 */
public class NewsContent {
	/**本地文件存放目录*/
	public static final String savePath = "/data/data/com.garrador/files/";
	/**发布动态成功标识*/
	public static boolean isAddNews = false;
	/**发布点赞成功标识*/
	public static boolean isOprateCommend = false;
	/**当前动作标识*/
	public static String curAction = null;
	/**删除动态成功标识*/
	public static boolean isDelNews = false;
	/**所在信息列表点击的位置*/
	public static int curPosition = -1;
	/**选择图片Map*/
	public static Map<String, String> selectedImgPathMap = null;
	/**当前刷新列表的最后刷新时间*/
	public static Map<String, String> refreshTimeMap = new HashMap<String, String>();
	
	public static final String FROM_ACTION = "from_action";
	
	public static final String THIS_OBJECT = "this_obj";
	
	public static final String POSITION = "position";
	
	public static final String MSG_ID = "msg_id";
	
	public static final String MY_NEWS_ACTION = "from_my_news";
	/**本地发布信息对象*/
	public static DynamicMsgBean addNewsInfo = null;
	/**评论修改的朋友圈对象*/
	public static DynamicMsgBean friendNewsInfo = null;
	/**当前评论对象*/
	public static CommentBean curCommentInfo = null;
	/**回复评论msgId*/
	public static int oprateCommentMId = -1;
	/**朋友标识*/
	public static final String FRIEND_AREA_FLAG = "0";
	/**热门标识*/
	public static final String HOT_AREA_FLAG = "1";
	/**全部标识*/
	public static final String ALL_AREA_FLAG = "2";
	
	/**
	 * Integer type codes beside the string area flags; OtherNews passes FRIEND_TYPE when it opens
	 * a post's detail screen.
	 */
	public static final int FRIEND_TYPE = 0;
	
	public static final int HOT_TYPE = 1;
	
	public static final int STRANGE_TYPE = 2;
	
	public static final int MIND_TYPE = 3;
	
	/**
	 * These two size labels are not final, so any code can reassign them.
	 */
	public static String SHOW_IMAGE_SMALL = "small";
	
	public static String SHOW_IMAGE_BIG = "big";
	/**显示信息字数长度*/
	public static final int NEWS_SHOW_LEN = 140;
	/**默认日志TAG*/
	public static final String LOG_TAG = "wzz";
	/**信息内容预览长度*/
	public static final int NEWS_CONTEXT_LEN = 140;
}
