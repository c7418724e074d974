package com.garrador.friend.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garrador.db.FriendDBHelper;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.AnalyzeUtil;
import com.garrador.util.httputils.BaseHttpRequest;
import com.garrador.util.httputils.HttpUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * 我的司机好友：刷新时先从服务器同步好友列表(按offset决定是否更新本地好友表)，再读本地的一页；
 * 加载更多时直接读本地。返回 what=本页条数，arg1=action，obj=List&lt;FriendBean&gt;；失败返回-1，obj为提示
 */
public class GetFriendInfoRequest extends BaseHttpRequest {

	/** 每页条数 */
	private static final int PAGE_SIZE = 10;

	private int action;
	private int pageNo = 1;

	public GetFriendInfoRequest(Context context, Handler handler, int action) {
		super(context, handler, "http://api.example:17000/getFriendInfo?");
		this.action = action;
	}

	public void getFriendAllDataList(int pageNo, boolean isRefresh) {
		this.pageNo = pageNo;
		if (isRefresh) {
			para = signedPara();
			HttpUtils.sendGetRequestZip(this);
		} else {
			sendPage();
		}
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		AnalyzeUtil.createAllFriendInfo(json);
		sendPage();
	}

	@Override
	protected void onFail(JSONObject json) {
		send(-1, TextUtils.isEmpty(msg) ? "加载数据失败!" : msg);
	}

	/** 读本地好友表的当前页 */
	private void sendPage() {
		List<FriendBean> list = new FriendDBHelper(context).selectByPage(pageNo, PAGE_SIZE);
		if (handler != null) {
			handler.obtainMessage(list.size(), action, 0, list).sendToTarget();
		}
	}
}
