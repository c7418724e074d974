/*
 * Static helpers for the news feed: loading post images from a local file or the network, turning
 * a post's photo JSON into URL arrays, deleting local image files, trimming share text, and
 * sending like and unlike requests. Image loading tries the local file first and downloads only as
 * a fallback. Every view update is posted through the caller's Handler, so it runs on that
 * handler's thread. The like helpers read FusionField.mUserInfo, which must be set before they are
 * called.
 */
package com.garrador.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.CommentBean;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.DeleteCommendRequest;
import com.garrador.news.request.NewsCommentRequest;
import com.garrador.util.DateUtil;
import com.garrador.util.HttpDownLoadUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.view.XListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUtil {
	
	/**
	 * One formatter shared by all calls, giving minute precision with no seconds.
	 */
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * 图片存放路径
	 */
	public static String savePath = "/data/data/com.garrador/cache/";

	/**
	 * 获取图片
	 * @param httpUrl
	 * @param localPath
	 * @param image
	 */
	public static void getImage(final String httpUrl, final String localPath, final ImageView image, final Handler handler){
		if(httpUrl == null || httpUrl.length() == 0){
			return;
		}
		if(image == null){
			return;
		}
		// Stays true unless an existing local file is shown, in which case no network call is
		// made.
		boolean isDownload = true;
		if(localPath != null && localPath.length() > 0){
				File imgFile = new File(localPath);
				if(imgFile.exists()){
					if(image != null){
						isDownload = false;
						// handler must be non-null here; the file is decoded inside the posted
						// Runnable, on the handler's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(BitmapFactory.decodeFile(localPath));
							}
						});
					}
				}
		}
		if(isDownload){
			// Also reached when localPath is null or empty, and downloadImage then hands that same
			// path to ImageUtil.saveBitmap.
			downloadImage(httpUrl, localPath, image, handler);
		}
	}
	/**
	 * 下载图片
	 * @param httpUrl
	 * @param saveUrl
	 * @param v
	 * @param handler
	 */
	private static void downloadImage(final String httpUrl,final String saveUrl,final ImageView v, final Handler handler){
		// Each call starts its own thread for the network read and decode; only setImageBitmap is
		// posted back.
		new Thread(){
			public void run(){
				final HttpDownLoadUtil httpUtil = new HttpDownLoadUtil();
				try {
					InputStream bitmapIs = httpUtil.getInputStreamFromUrl(httpUrl);
					final Bitmap newBit = BitmapFactory.decodeStream(bitmapIs);
					// decodeStream returns null for data it cannot decode; then nothing is saved
					// or shown and nothing is logged.
					if(newBit != null){
						// Saving before display means a later getImage call with the same
						// localPath finds the file and skips the download.
						ImageUtil.saveBitmap(newBit, saveUrl);
						if(v != null){
							handler.post(new Runnable() {
								public void run() { v.setImageBitmap(newBit); }
							});
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e(NewsContent.LOG_TAG, "访问超时,获取图片失败");
				} catch (Exception e){
					e.printStackTrace();
					LogUtil.e(NewsContent.LOG_TAG, "系统错误,获取图片失败");
				}
			}
		}.start();
	}
	/**
	 * 显示图片
	 * @param photoUrl 照片路径
	 * @return
	 */
	public static String[] showImage(String photoUrl){
		String[] imgs = null;
		if(photoUrl == null || photoUrl.length() == 0){
			return imgs;
		}
		imgs = null;
		try {
			// Expects a JSON array of objects, each with a small_pic string; for example,
			// [{"small_pic":"a.jpg","big_pic":"b.jpg"}] gives {"a.jpg"}. If the array itself fails
			// to parse, null is returned. If one entry fails, the array is returned with null in
			// that slot and all later slots.
			JSONArray photo = new JSONArray(photoUrl);
			int len = photo.length();
			imgs = new String[len];
			for(int i = 0; i < len; i++){
				imgs[i] = photo.getJSONObject(i).getString("small_pic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgs;
	}
	
	/**
	 * 显示大图片
	 * @param photoUrl 照片路径
	 * @return
	 */
	public static String[] showBigImage(String photoUrl){
		String[] imgs = null;
		if(photoUrl == null || photoUrl.length() == 0){
			return imgs;
		}
		imgs = null;
		try {
			// Same parsing as showImage but reads big_pic, so the example above gives {"b.jpg"}.
			JSONArray photo = new JSONArray(photoUrl);
			int len = photo.length();
			imgs = new String[len];
			for(int i = 0; i < len; i++){
				imgs[i] = photo.getJSONObject(i).getString("big_pic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imgs;
	}
	/**
	 * 停止刷新
	 * @param myList
	 */
	public static void stopFlush(XListView myList, String key){
		// Ends both the refresh and load-more indicators, then stores DateUtil's current time
		// under key, so that list's last refresh time can be read from NewsContent.refreshTimeMap.
		myList.stopRefresh();
		myList.stopLoadMore();
		NewsContent.refreshTimeMap.put(key, DateUtil.getNowDate());
	}
	/**
	 * 根据图片URL 清除文件系统缓存
	 * @param PhotoUrl
	 * @throws Exception
	 */
	public static void clearImages(String PhotoUrl) throws Exception {
		String[] images = null;
		JSONArray arr = new JSONArray(PhotoUrl);
		int len = arr.length();
		// For an empty array, images stays null, the loop does not run, and clearImage returns at
		// once.
		if(len > 0){
			images = new String[len * 2];
		}
		JSONObject obj = null;
		int n = 0;
		// Each photo takes two slots, small then big, so entry i fills indexes 2i and 2i+1.
		for(int i = 0; i < len; i++){
			obj = arr.getJSONObject(i);
			images[n] = obj.getString("small_pic");
			n++;
			images[n] = obj.getString("big_pic");
			n++;
		}
		clearImage(images);
	}
	/**
	 * 删除数组文件
	 * @param images
	 * @throws Exception
	 */
	public static void clearImage(String[] images) throws Exception {
		if(images == null){
			return;
		}
		for(String image : images){
			// Only bare file names are deleted, joined to NewsContent.savePath rather than this
			// class's cache savePath: "a.jpg" becomes /data/data/com.garrador/files/a.jpg. Any
			// name containing a slash, such as a URL, is left alone.
			if(image.lastIndexOf("/") == -1){//去掉网络图片
				deleteFile(NewsContent.savePath + image);
			}
		}
	}
	/**
	 * 删除单个文件
	 * @param path
	 */
	public static void deleteFile(String path){
		File dirFile = new File(path);
		if(dirFile.exists()){
			// For a directory, only its direct children are deleted before the directory itself.
			// File.delete returns false instead of throwing when a delete does not happen.
			if(dirFile.isDirectory()){
				String[] children = dirFile.list();
				for(int i = 0; i < children.length; i++){
					(new File(dirFile, children[i])).delete();
				}
			}
			(dirFile).delete();
		}
	}
	
	/**
	 * 获得分享内容
	 * @param content
	 * @return
	 */
	public static String getShareText(String content){
		String shareText ;
		// A 200-character text gives its first 140 characters plus "……"; a text of exactly 140
		// characters is returned unchanged.
		if(content.length() > NewsContent.NEWS_SHOW_LEN){
			shareText = content.substring(0, NewsContent.NEWS_SHOW_LEN) + "……";
		} else {
			shareText  = content;
		}
		return shareText;
	}
	
	/**
	 * 获取动态信息
	 * @param msgId
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static DynamicMsgBean getNewsInfo(String msgId, Context context) throws Exception{
		DynamicMsgDBHelper dbHelper = new DynamicMsgDBHelper(context);
		// The id is trimmed and parsed as a long, so " 42 " becomes 42 and non-numeric text throws
		// NumberFormatException before any query runs. A null id puts the literal null into the
		// where clause.
		String idValue = msgId == null ? "null" : String.valueOf(Long.parseLong(msgId.trim()));
		return dbHelper.selectById(" " + dbHelper.msgId + " = " + idValue, null);
	}
	/**
	 * 清除所有动态图片
	 */
	public static void clearImageView(LinearLayout layout){
		int len = layout.getChildCount();
		for(int i = 0; i < len; i++){
			// Every child is cast to ImageView, so the layout must hold only ImageViews. Their
			// images are released through ImageUtil and the views are hidden, not removed.
			ImageView v = (ImageView)layout.getChildAt(i);
			ImageUtil.destoryImagesDraw(v);
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点赞
	 * @param context
	 * @param handler
	 * @param msgInfo
	 */
	public static void doCommendRequest(Context context, Handler handler, DynamicMsgBean msgInfo){
		//添加点赞
		CommentBean bean = new CommentBean();
		bean.setMessageId(msgInfo.getMessageId());
		bean.setRealName(FusionField.mUserInfo.getName());
		bean.setUserName(FusionField.mUserInfo.getUserName());
		bean.setContent("赞了一下");
		// Type "0" marks a like; deleteCommendRequest matches any entry from the current user
		// whose type is not "1".
		bean.setType("0");
		NewsCommentRequest commentRequest = new NewsCommentRequest(handler, context);
		commentRequest.commendSendRequest(bean, 0, msgInfo.getPosition());
	}
	/**
	 * 取消赞
	 * @param context
	 * @param handler
	 * @param msgInfo
	 */
	public static void deleteCommendRequest(Context context, Handler handler, DynamicMsgBean msgInfo){
		int len = msgInfo.getComments().size();
		for(int i = 0; i < len; i++) {
			CommentBean bean = msgInfo.getComments().get(i);
			// Only the first match is removed: its comment id is stored on msgInfo as the commend
			// id, the delete request is sent, and the loop stops. If nothing matches, no request
			// is sent.
			if(!"1".equals(bean.getType()) &&
					FusionField.mUserInfo.getUserName().equals(bean.getUserName())) {
				//删除点赞
				msgInfo.setCommendId(bean.getCommentId());
				DeleteCommendRequest dr = new DeleteCommendRequest(context, handler, msgInfo);
				dr.sendRequest(dr);
				break;
			}
		}
	}
	public static String getNewsTodayTime(String sdate) {
		// Returns null when StringUtil.toDate yields no date; otherwise the date is reformatted
		// with dateFormater.
		Date time = StringUtil.toDate(sdate);
		String timeDate = null;
		if(time != null){
			timeDate = dateFormater.format(time);
		}
		return timeDate;
	}
}
