package com.garrador.util.imageframe;

import java.io.Serializable;

/**
 * 封装imageItem
 * 单个数据的封装，在这里会有一个标志位用来标示图片是否选中状态
 *
 */
public class ImageItem implements Serializable {
	/**
	 * Every field is serialized, including the isSelected flag.
	 */
	public String imageId;//图片id
	public String thumbnailPath;//缩略图路径
	public String imagePath;//原图路径
	public boolean isSelected = false;//true-表示该图片被选中了
}
