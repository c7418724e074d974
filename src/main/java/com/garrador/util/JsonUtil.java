package com.garrador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garrador.bean.CallLogItemBean;
import com.garrador.bean.LocationBean;
import com.garrador.bean.UserBean;
import com.garrador.company.bean.CompanyBean;
import com.garrador.contacts.bean.ContactItemBean;
import com.garrador.db.LocationDBHelper;
import com.garrador.friend.bean.DriverImpressionBean;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonUtil 提供所有和JSON相关的方法
 */
public class JsonUtil
{

	/**
	 * 屏蔽空字符
	 *
	 * @param str src
	 * @return String
	 */
	public static String clearNull(String str)
	{
		if (str == null)
		{
			str = "";
		}
		return str;
	}

	/**
	 * 创建包含基站信息和GPS信息的位置JSON
	 *
	 * @param locationInfo 位置信息
	 * @return JSONObject
	 */
	public static JSONObject createLocaionJson(LocationBean locationInfo)
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			JSONObject ja = new JSONObject();
			JSONObject j1 = new JSONObject();
			j1.put("mcc", locationInfo.getMcc());
			j1.put("mnc", locationInfo.getMnc());
			j1.put("lac", locationInfo.getLac());
			j1.put("cell_id", locationInfo.getCell_id());
			j1.put("time", DateUtil.getCurrentTime(System.currentTimeMillis()));

			ja.put("cell_info", j1);

			JSONObject j2 = new JSONObject();
			j2.put("lat", clearNull(locationInfo.getLat()));
			j2.put("lng", clearNull(locationInfo.getLng()));
			j2.put("error_code", new StringBuilder(String.valueOf(locationInfo.getErrorCode())).toString());
			try
			{
				j2.put("address", URLEncoder.encode(clearNull(locationInfo.getAddress()), "UTF-8"));
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}

			j2.put("time", DateUtil.getCurrentTime(System.currentTimeMillis()));
			ja.put("gps_info", j2);

			json.put("data", ja);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.e("wzz", "LocaionJson json: " + json);
		return json;
	}

	public static JSONObject createUserInfoJson(UserBean userInfo,
												boolean isOnlyCarInfo)
	{
		JSONObject dataJson = new JSONObject();
		JSONObject userDataJson = new JSONObject();
		JSONObject userJson = new JSONObject();
		try
		{
			userJson.put("id", userInfo.getUserId());
			userJson.put("user_name", userInfo.getUserName());
			userJson.put("gender", userInfo.getGender());
			try {
				// URL转码两次！
				userJson.put("name",URLEncoder.encode(URLEncoder.encode(userInfo.getName(), "utf-8"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			userJson.put("id_number", userInfo.getIdNumber());
			userJson.put("driver_license", userInfo.getDriverLicense());
			try {
				// URL转码两次！
				userJson.put("family_address",URLEncoder.encode(URLEncoder.encode(userInfo.getFamilyAddress(), "utf-8"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			userJson.put("city", getEncodeString(userInfo.getCity()));

			JSONObject bankInfo = new JSONObject();
			bankInfo.put("name", userInfo.getBankName());
			bankInfo.put("account", userInfo.getBankAccount());
			userJson.put("bank_info", bankInfo);

			JSONObject carInfo = new JSONObject();
			carInfo.put("plate_number",
					getEncodeString(userInfo.getCarPlateNumber()));
			carInfo.put("length", getEncodeString(userInfo.getCarLength()));
			carInfo.put("cart_tonnage", getEncodeString(userInfo
					.getCart_tonnage()));
			carInfo.put("wheel_axle", getEncodeString(userInfo.getCarPull()));
			carInfo.put("bodywork",
					getEncodeString(userInfo.getCarBodyWork()));
			carInfo.put("type", getEncodeString(userInfo.getType()));
			carInfo
					.put("direction", getEncodeString(userInfo.getDirection()));
			carInfo.put("manufacturer", getEncodeString(userInfo
					.getManufacturer()));
			userJson.put("car_info", carInfo);

			userDataJson.put("user", userJson);

			dataJson.put("data", userDataJson);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		LogUtil.e(LogUtil.TAG, "userInfo json: " + dataJson);
		return dataJson;
	}

	public static JSONObject createCompanyInfoJson(CompanyBean companyInfo)
	{
		JSONObject dataJson = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try
		{
			String companyId = companyInfo.getCompanyId();// 用于判断公司是否已注册
			if (TextUtils.isEmpty(companyId))
			{
				jsonObject.put("org_id", "-1");
			} else
			{
				jsonObject.put("org_id", companyId);
			}
			jsonObject.put("mobile", getEncodeString(companyInfo
					.getContact_telephone()));
			jsonObject.put("name", getEncodeString(companyInfo.getContact_name()));
			jsonObject.put("company_name", getEncodeString(companyInfo.getCompanyName()));
			jsonObject.put("city", getEncodeString(companyInfo.getLocation()));
			jsonObject.put("comments", getEncodeString(companyInfo.getDescribe()));

			dataJson.put("data", jsonObject);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataJson;
	}

	public static JSONObject createSharePicJson(Bitmap bitmap, String comment)
	{
		JSONObject dataJson = new JSONObject();

		return dataJson;
	}

	/**
	 * 创建通讯录JSON
	 *
	 * @param contacts contacts
	 * @return JSONObject
	 */
	public static JSONObject createPhoneBookJson(List<ContactItemBean> contacts)
	{
		JSONObject jsonObject = new JSONObject();

		JSONArray ja = new JSONArray();
		for (ContactItemBean contactItem : contacts)
		{
			JSONObject item = new JSONObject();
			try
			{
				item.put("id", contactItem.getContactId());
				item.put("name", URLEncoder.encode(contactItem.getDisplayName(),
						"UTF-8"));
				item.put("number", contactItem.getNumber());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			ja.put(item);
		}
		try
		{
			jsonObject.put("data", ja);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		LogUtil.e(LogUtil.TAG, "phone book json: " + jsonObject.toString());
		return jsonObject;
	}

	/**
	 * 创建最近联系人（通话记录）JSON
	 *
	 * @param data 通话记录
	 * @return JSONObject
	 */
	public static JSONObject createRecentcalls(List<CallLogItemBean> data)
	{
		JSONObject jsonObject = new JSONObject();

		JSONArray ja = new JSONArray();
		for (CallLogItemBean ci : data)
		{
			JSONObject item = new JSONObject();
			try
			{
				item.put("id", ci.id);
				String name = ci.name;
				if (TextUtils.isEmpty(name))
				{
					name = ci.number;
				}
				name = URLEncoder.encode(name, "UTF-8");
				item.put("name", name);
				item.put("number", ci.number);
				item.put("type", ci.callType);
				item.put("time", DateUtil.getCurrentTime(ci.time));
				item.put("duration", ci.duration);
			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			ja.put(item);
		}
		try
		{
			jsonObject.put("data", ja);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.e("wzz1", "call log json: " + jsonObject.toString());
		return jsonObject;
	}

	/**
	 * 获取两次URL编码后的字符串
	 *
	 * @param str src
	 * @return
	 */
	public static String getEncodeString(String str)
	{
		String encodeStr = null;

		try
		{
			encodeStr = URLEncoder.encode(URLEncoder.encode(str, "UTF-8"),
					"UTF-8");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		return encodeStr;
	}

	public static String bitmaptoString(Bitmap bitmap)
	{

		// 将Bitmap转换成字符串
		String string = null;
		try
		{

			if (bitmap != null)
			{
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
				byte[] bytes = bStream.toByteArray();
				string = Base64.encodeToString(bytes, Base64.DEFAULT);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return string;

	}

	public static JSONObject CreatePhoto(Bitmap temp)
	{
		JSONObject object;
		try
		{
			LogUtil.d("wzz4", "-----CreatePhoto------");
			object = new JSONObject();

			JSONObject photo_stream = new JSONObject();

			photo_stream.put("photo_stream", bitmaptoString(temp));


			object.put("data", photo_stream);
		} catch (Exception e)
		{
			e.printStackTrace();
			object = null;
		}
		return object;

	}

	public static String getLocationData(Context context)
	{

		LogUtil.e("wzz", "查询了位置信息==========");
		LocationDBHelper db = new LocationDBHelper(context);
		String locationResult = db.loadLocAll();
		LogUtil.e("wzz", "加载的结果========" + locationResult);
		return locationResult;
	}

	public static Object createDriverImpress(DriverImpressionBean driverImpressionInfo)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try
		{
			data.put("comments_name", getEncodeString(driverImpressionInfo.getComments_name()));
			data.put("content", getEncodeString(driverImpressionInfo.getContent()));
			data.put("org_id", driverImpressionInfo.getOrg_id());
			data.put("time", DateUtil.getCurrentTime(System.currentTimeMillis()));
			data.put("type", driverImpressionInfo.getType());
			jsonObject.put("data", data);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

}
