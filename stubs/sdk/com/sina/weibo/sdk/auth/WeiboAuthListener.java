// Stand-in of the Sina Weibo SDK: the result callback of an authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * 授权结果的回调
 */
public interface WeiboAuthListener {

	/** values 里有 access_token 和 expires_in（秒） */
	void onComplete(Bundle values);
}
