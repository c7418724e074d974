package com.garrador.login.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.garrador.bean.VersionBean;
import com.garrador.util.ImageUtil;
import com.garrador.util.ImageUtil.Extension;
import com.garrador.util.SharedUtil;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 下载启动封面，保存为本地的cover.jpeg，成功后记下封面的版本号
 */
public class LogoRequest extends BaseHttpRequest {

	private String photoVersion = "";

	public LogoRequest(Context context) {
		super(context, null, "http://api.example:17000/getLogo?");
	}

	public void createRequestPara(String photoVersion) {
		this.photoVersion = photoVersion;
		para = signedPara("photo_version", photoVersion);
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		Bitmap cover = ImageUtil.getBitmapByIntentUrl(json.getString("url"));
		if (cover != null && ImageUtil.saveBitmapToData(context, cover, "cover", Extension.jpeg)) {
			VersionBean version = SharedUtil.getVersionInfo(context);
			version.setPhotoVersion(photoVersion);
			SharedUtil.saveVersionInfo(context, version);
		}
	}

	@Override
	protected void onFail(JSONObject json) {
	}
}
