package com.garrador.util;

import android.content.Context;

import com.garrador.bean.HomeBean;
import com.garrador.bean.UserBean;
import com.garrador.db.DBManager;
import com.garrador.util.constant.FusionField;
import com.garrador.util.constant.OffSets;
import com.garrador.util.constant.Shareds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存清理工具类
 * 
 */
public class CacheUtil {

	/**
	 * 清除缓存：清空本地数据表、内存缓存及缓存的图片
	 * @return 是否清除成功
	 */
	public static boolean destoryCache(Context context) {
		Context ctx = FusionField.mGlobalContext != null ? FusionField.mGlobalContext : context;
		try {
			DBManager.getDBManager(ctx).deleteTableData();
		} catch (Exception e) {
			LogUtil.e("cacheutil", "清除数据表失败:" + e.getMessage());
			return false;
		}
		// 删除已缓存的网络图片
		List<String> photoNames = new ArrayList<String>(FusionField.localPhotos.values());
		for (String name : photoNames) {
			if (!StringUtil.isEmpty(name)) {
				ctx.deleteFile(name);
			}
		}
		FusionField.localPhotos.clear();
		FusionField.friendsUserNameCacheList.clear();
		FusionField.itemsMap.clear();
		FusionField.myInfoitemsMap.clear();
		// 数据表已重建，重置对应的偏移量和版本号，以便重新获取
		SharedUtil.saveSharedData(ctx, OffSets.FRIEND_FRIEND_OFFSET, OffSets.OFFSET_INITVALUE);
		SharedUtil.saveSharedData(ctx, OffSets.FRIEND_POS_OFFSET, OffSets.OFFSET_INITVALUE);
		SharedUtil.saveSharedData(ctx, Shareds.IS_SAVE_DIRECTION, "0");
		SharedUtil.saveSharedData(ctx, FusionField.GET_SETTINGS, null);
		SharedUtil.saveSharedData(ctx, FusionField.GET_MY_INFO, null);
		return true;
	}

	/**
	 * 退出登录后清除内存中的用户数据
	 */
	public static void destoryData(Context context) {
		FusionField.mUserInfo = new UserBean();
		FusionField.mHomeInfo = new HomeBean();
		FusionField.friendsUserNameCacheList.clear();
		FusionField.mFriendInfoList.clear();
		// 招聘网址中带有用户名和密码，需重新生成
		SharedUtil.saveSharedData(context, Shareds.RECRUIT_COMPANY_URL, null);
	}

	/**
	 * 删除本地cache缓存文件目录
	 */
	public static void destoryLocalData(Context context) {
		Context ctx = FusionField.mGlobalContext != null ? FusionField.mGlobalContext : context;
		deleteChildren(ctx.getCacheDir());
		deleteChildren(new File(FusionField.DIR_FRIEND_IMAGE));
	}

	private static void deleteChildren(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
