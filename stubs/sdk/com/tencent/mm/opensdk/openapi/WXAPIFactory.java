// Stand-in of the WeChat OpenSDK: no WeChat client and no network; a sent message answers success through the app's .wxapi.WXEntryActivity, as WeChat does.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 创建 IWXAPI。替身里的“微信”收下请求后，以 ERR_OK 回调本应用的 包名.wxapi.WXEntryActivity。
 */
public class WXAPIFactory {

	private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String mAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				mAppId = appId;
				return mAppId != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (mAppId == null || !req.checkArgs()) {
					return false;
				}
				Intent callback = new Intent();
				callback.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				callback.putExtra(COMMAND_TYPE, req.getType());
				callback.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				callback.putExtra(TRANSACTION, req.transaction);
				callback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callback);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(COMMAND_TYPE, 0) != COMMAND_SENDMESSAGE_TO_WX) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
