package com.garrador.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间状态
 * 
 */
public class MemoryStatus {

	/**
	 * SD卡是否可用
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡剩余空间(字节)，不可用时返回-1
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		}
		return -1;
	}
}
