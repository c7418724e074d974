package com.garrador.util.imageframe;

import java.util.List;

/**
 * 封装图片相关的信息，包含bucketName
 *
 */
public class ImageBucket {
	//图片数
	public int count = 0;
	//目录名，作为ListView的第一项
	public String bucketName;
	//封装ImageItem的数组集合，每一个分类下会有一个列表
	public List<ImageItem> imageList;
}
