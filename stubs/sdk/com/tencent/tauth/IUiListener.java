// Stand-in of the QQ (Tencent Open) SDK: the result callback of a share.
package com.tencent.tauth;

/**
 * 分享结果的回调
 */
public interface IUiListener {

	void onComplete(Object response);
}
