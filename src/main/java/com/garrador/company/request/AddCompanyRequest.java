package com.garrador.company.request;

import android.content.Context;
import android.os.Handler;

import com.garrador.company.bean.CompanyBean;
import com.garrador.util.JsonUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.BaseHttpRequest;

import org.json.JSONObject;

/**
 * 建立合作：按公司id添加(GET，成功211，失败212)，
 * 或手工录入、修改未注册的公司(POST，成功221，失败222)；失败时obj和msg为原因
 */
public class AddCompanyRequest extends BaseHttpRequest {

	private boolean isAdd;

	public AddCompanyRequest(Context context, Handler handler) {
		super(context, handler, "http://api.example:17000/addCompany?");
	}

	/**
	 * @param orgId 按id添加时的公司id
	 * @param isAdd true按id添加；false提交companyInfo中的公司(无公司id时为新录入)
	 * @param shareFrom 介绍人(好友名字)
	 * @param type 添加方式：0扫描二维码，1普通，2推荐或招募
	 * @param companyInfo 手工录入或修改的公司
	 */
	public void createPara(String orgId, boolean isAdd, String shareFrom, String type, CompanyBean companyInfo) {
		this.isAdd = isAdd;
		if (isAdd) {
			query = "";
			para = signedPara("org_id", orgId, "share_from", shareFrom, "type", type);
		} else {
			// 城市代码随参数带上，公司内容为JsonUtil生成的JSON
			query = signedPara("type", type, "area", FusionField.nameToAreaMap.get(companyInfo.getLocation()));
			para = JsonUtil.createCompanyInfoJson(companyInfo).toString();
		}
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
		send(isAdd ? 211 : 221, null);
	}

	@Override
	protected void onFail(JSONObject json) {
		send(isAdd ? 212 : 222, msg);
	}
}
