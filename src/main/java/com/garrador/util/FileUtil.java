package com.garrador.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * sd卡根目录
	 */
	private String SDCardRoot;

	public FileUtil() {
		// 得到当前外部存储设备目录
		SDCardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirPath
	 * @return
	 */
	public static File createDir(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在SD上创建文件
	 * 
	 * @throws IOException
	 */
	public File createFile(String filePath, String fileName) throws IOException {
		// The path and name are joined as given, so filePath must end with a separator. If the
		// file already exists, createNewFile leaves it in place and the caller then writes over
		// it.
		File file = new File(filePath + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return
	 */
	public static boolean isFileExists(String filePath, String fileName) {
		File file = new File(filePath + fileName);
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return
	 */
	public static boolean isFileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File createToPathFromInput(String path, String fileName,InputStream input) {
		// Any error is logged rather than thrown, and the return value is null if the file was
		// not fully written. The caller's input stream is always closed here.
		File file = null;
		OutputStream output = null;
		try {
			if(!isFileExists(path))
				createDir(path);
			file = createFile(path, fileName);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1.
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = input.read(buffer);
				if (temp == -1) {
					break;
				}
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	

	public String getSDCardRoot() {
		return SDCardRoot;
	}

	public void setSDCardRoot(String sDCardRoot) {
		SDCardRoot = sDCardRoot;
	}
}
