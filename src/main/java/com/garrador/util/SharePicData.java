package com.garrador.util;

import com.garrador.util.base64.BASE64Encoder;
import com.garrador.util.constant.FusionField;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePicData
{


    public static String getFileEncode(String filePath)
    {
        LogUtil.d("wzz4", "-----getFileEncode------");
        byte[] data = null;

        // 读取图片字节数组
        try
        {
            InputStream in = new FileInputStream(filePath);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            LogUtil.d("wzz4", "-----IOException------");
        }

        // 对字节数组Base64编码
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(data);// 返回Base64编码过的字节数组字符
    }


    public static JSONObject CreatePhotoShareJson(final String photo_url,
                                                  final String comment,Boolean sharelocation)
    {
        try
        {

            JSONObject data = new JSONObject();

            JSONObject photo = new JSONObject();

            photo.put("photo_stream", getFileEncode(photo_url));

            photo.put("comment", URLEncoder.encode(
                    URLEncoder.encode(comment, "UTF-8"), "UTF-8"));
            data.put("photo", photo);
            if (sharelocation){
                data.put("location_data", JsonUtil.createLocaionJson(FusionField.locationInfo));
            }
            JSONObject result = new JSONObject();
            result.put("data", data);

            return result;
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
