// Stand-in of the QQ (Tencent Open) SDK: the parameter names of a share to QQ.
package com.tencent.connect.share;

/**
 * 分享到QQ的参数名
 */
public class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";

	/** 图文分享（网页链接） */
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

	public static final String SHARE_TO_QQ_TITLE = "title";

	public static final String SHARE_TO_QQ_SUMMARY = "summary";

	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	public static final String SHARE_TO_QQ_EXT_INT = "cflag";

	/** 直接分享到QQ空间 */
	public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;
}
