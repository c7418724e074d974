/*
 * Lets the user write a short post with text and up to four photos, pick its target circles,
 * choose whether to attach a location, and publish it. Photo slots are filled from the
 * multi-select picker, read back in onResume, or from gallery and camera results in
 * onActivityResult. Each slot's ImgBean tag and its imgBitMap entry hold that slot's state.
 * Release validates the input and sends AddNewsRequest with this handler. A what-0 reply runs
 * saveNews, which saves the photos, broadcasts them for upload, writes local rows and publishes
 * the result through NewsContent before finishing.
 */
package com.garrador.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.BaseApplication;
import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.common.MulSelectPicActivity;
import com.garrador.db.DynamicMsgDBHelper;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.AddNewsRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.util.DateUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.Utils;
import com.garrador.util.ViewUtil;
import com.garrador.util.constant.FusionField;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新鲜事处理类
 * 
 */
public class AddNewsActivity extends Activity implements View.OnClickListener {

	/**
	 * Reset and set by isAddNews on each release attempt; savePhoto may also set it true.
	 */
	private boolean isShare = false;

	/**
	 * Reused for the one post being written; doRelease sets its release area and saveNews fills in
	 * the rest once the server returns an id.
	 */
	private DynamicMsgBean msgInfo = new DynamicMsgBean();

	// 拍照上传的图片地址
	private File imageFile;

	/**
	 * Photo slots taken in layout order from the news_photos children; each view's tag is an
	 * ImgBean holding its index.
	 */
	private ImageView[] imgViewGroup;

	/**
	 * Parallel to imgViewGroup: slot i's bitmap, or null while that slot is empty.
	 */
	private Bitmap[] imgBitMap;

	/**
	 * Number of slots filled so far, also used as the index of the next slot to fill and reveal;
	 * nothing here ever decrements it.
	 */
	private int img_index = 0;

	private EditText contentEditText;

	private TextView release_friend_area; // 发布朋友圈

	private TextView release_hot_area; // 发布热点圈

	/**
	 * Default circle choice from stored base data: "0" preselects the friend circle, "1" the hot
	 * circle, "2" both, and any other value preselects none.
	 */
	private String send_message_flag;

	private Drawable selectedDraw, selectDraw;

	private TextView addrTv;

	private ImageView curImgView; // 当前图片视图

	private DynamicMsgDBHelper dbHelper;

	private ProgressDialog loadProgress;

	/**
	 * Last picker error text; handler case -1100 shows it, and onActivityResult resets it so an
	 * old message is not shown again.
	 */
	private String alertMsg = "";

	/**
	 * Maximum photos per post; the picker is told it may choose this minus img_index.
	 */
	private final int TOTAL_NUMBER = 4;// 图片张数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_news_layout);
		loadProgress = new ProgressDialog(this);
		// Clears the NewsContent result fields so a stale post is not left there; saveNews sets
		// them again only after a successful save.
		FusionField.mHistoryActivity.add(this);// 纳入activity管理
		NewsContent.isAddNews = false;
		NewsContent.addNewsInfo = null;
		dbHelper = new DynamicMsgDBHelper(this);
		BaseDataBean baseDataInfo = SharedUtil.getBaseDataInfo(this);
		send_message_flag = baseDataInfo.getSend_message_flag();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tab_tittle)).setText(R.string.tab_title_add);
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundResource(R.drawable.go_back);
		topLeftBut.setOnClickListener(this);
		TextView topRightBut = (TextView) findViewById(R.id.tab_top_right_tv);
		topRightBut.setVisibility(View.VISIBLE);
		topRightBut.setText(R.string.release);
		topRightBut.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.add_news_content);
		LinearLayout p_liner = (LinearLayout) findViewById(R.id.news_photos);
		int count = p_liner.getChildCount();
		imgViewGroup = new ImageView[count];
		imgBitMap = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			ImgBean imgBean = new ImgBean();
			imgBean.setPosition(i);
			imgBean.setSelected(false);
			imgViewGroup[i] = (ImageView) p_liner.getChildAt(i);
			imgViewGroup[i].setTag(imgBean);
			imgViewGroup[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A slot tap only records which view was tapped; the chosen image is applied
					// to curImgView when the result arrives.
					curImgView = (ImageView) v;
					getSharePhoto(AddNewsActivity.this);
				}
			});
		}
		selectedDraw = getResources().getDrawable(R.drawable.selected);
		selectDraw = getResources().getDrawable(R.drawable.no_select);
		selectedDraw.setBounds(0, 0, selectedDraw.getMinimumWidth(), selectedDraw.getMinimumHeight());
		selectDraw.setBounds(0, 0, selectedDraw.getMinimumWidth(), selectedDraw.getMinimumHeight());
		release_friend_area = (TextView) findViewById(R.id.release_friend_area_btn);
		release_hot_area = (TextView) findViewById(R.id.release_hot_area_btn);
		release_friend_area.setOnClickListener(this);
		release_hot_area.setOnClickListener(this);
		// A tag of "1" marks a selected circle; buttons not preselected keep a null tag, which
		// onClick and releaseType treat as unselected.
		if ("2".equals(send_message_flag)) {
			btnClickStyle(release_friend_area);
			btnClickStyle(release_hot_area);
		} else {
			if ("0".equals(send_message_flag)) {
				btnClickStyle(release_friend_area);
			} else if ("1".equals(send_message_flag)) {
				btnClickStyle(release_hot_area);
			}
		}
		addrTv = (TextView) findViewById(R.id.news_addr);
		addrTv.setOnClickListener(this);
		// This Boolean tag records whether the location is attached; saveNews and the release
		// request both read it.
		addrTv.setTag(true);
		addrTv.setText("正在获取位置信息");
		addrTv.setText(Utils.getUserAddr());
	}

	/**
	 * Tag "0" marks the button as unselected for releaseType and onClick.
	 */
	private void btnOriginalStyle(TextView btn) {
		btn.setCompoundDrawables(null, null, selectDraw, null);
		btn.setTag("0");
	}

	private void btnClickStyle(TextView btn) {
		btn.setTag("1");
		btn.setCompoundDrawables(null, null, selectedDraw, null);
	}

	/**
	 * A non-empty hot message id is set only by saveNews for area "2", so that case stores two
	 * rows, one with type 0 and one with type 1; otherwise one row is stored with the type
	 * saveNews chose.
	 */
	private void insertDBHelper(String area) {
		if (TextUtils.isEmpty(msgInfo.getHotMessageId())) {
			dbHelper.insert(dbHelper.getRowData(msgInfo));
		} else {
			msgInfo.setType(0);
			dbHelper.insert(dbHelper.getRowData(msgInfo));
			msgInfo.setType(1);
			dbHelper.insert(dbHelper.getRowData(msgInfo));
		}
	}

	/**
	 * 获取新鲜事输入的图片
	 */
	private void getSharePhoto(final Activity act) {
		// If ImageUtil.hasSdcard reports no card, no dialog opens and the tap does nothing.
		if (ImageUtil.hasSdcard(act)) {
			CharSequence[] picItems = { "本地图片", "拍照" };
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setPositiveButton("取  消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dlg.setTitle(R.string.select_photo_title);
			dlg.setItems(picItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int picItem) {
					if (picItem == 0) {
						// For example, with one photo already loaded the picker is told three more
						// may be chosen; its paths come back through
						// NewsContent.selectedImgPathMap in onResume.
						if (img_index < TOTAL_NUMBER) {
							Intent intent = new Intent();
							intent.setClass(AddNewsActivity.this, MulSelectPicActivity.class);
							intent.putExtra("need_photo_num", TOTAL_NUMBER - img_index);
							startActivity(intent);
						} else {
							// Once all four slots are filled, this opens a single-image gallery
							// pick with request code 1 instead.
							ImageUtil.gotoSelectImage(act, 1);
						}
					} else {
						// onActivityResult handles request code 2 by reading the captured file
						// from ImageUtil.imageFile.
						ImageUtil.startCapture(act);
					}
				}
			});
			dlg.create().show();
		}
	}

	/**
	 * 保存添加的新鲜事
	 */
	private void saveNews(String msgId) {
		// An empty id from the server reply is reported as a failure through handler case 121, and
		// the screen stays open.
		if (TextUtils.isEmpty(msgId)) {
			handler.sendMessage(handler.obtainMessage(121, "发布失败,请重新操作"));
		} else {
			msgInfo.setRealName(FusionField.mUserInfo.getName());
			msgInfo.setUserName(FusionField.mUserInfo.getUserName());
			msgInfo.setTime(DateUtil.getNowDate());
			msgInfo.setComments(new ArrayList<>());
			msgInfo.setHotMessageId(null);
			// The city name is attached only while the location toggle is on.
			boolean isUpload = (Boolean) addrTv.getTag();
			if (isUpload) {
				msgInfo.setCityName(addrTv.getText().toString());
			}
			// Area "2" sets the hot message id, so insertDBHelper stores the post in both circles.
			if ("2".equals(msgInfo.getReleaseArea())) {// 朋友圈和热点圈
				msgInfo.setMessageId(msgId);
				msgInfo.setHotMessageId(msgId);
			} else if ("0".equals(msgInfo.getReleaseArea())) {
				msgInfo.setMessageId(msgId);
				msgInfo.setType(0);
			} else if ("1".equals(msgInfo.getReleaseArea())) {
				msgInfo.setMessageId(msgId);
				msgInfo.setType(1);
			}
			// savePhoto must run after the message id is set, since its upload broadcast carries
			// that id, and before insertDBHelper so the stored row includes the photo JSON.
			savePhoto();
			insertDBHelper(msgInfo.getReleaseArea());
			// Publishes the result through the static NewsContent fields that onCreate cleared.
			NewsContent.addNewsInfo = msgInfo;
			Toast.makeText(this, "哇塞，你又发布一条新鲜事!", Toast.LENGTH_SHORT).show();
			NewsContent.isAddNews = true;
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
		}
	}

	/**
	 * 发布消息
	 */
	private void doRelease() {
		// The limit applies to the trimmed length, so 141 characters after trimming are rejected
		// before any request is sent.
		if (contentEditText.getText().toString().trim().length() > 140) {
			Toast.makeText(this, "发布内容不能超过140个字符", Toast.LENGTH_SHORT).show();
		} else {
			// isAddNews also updates isShare and msgInfo's content, so it must run before isShare
			// is tested.
			String str = isAddNews();
			if (str == null) {
				Toast.makeText(this, "系统错误", Toast.LENGTH_SHORT).show();
			} else if (!isShare) {
				Toast.makeText(this, "发布内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				// -1 means no circle is selected.
				int release_type = releaseType();
				if (release_type > -1) {
					loadProgress.setMessage("正在发布，请稍等···");
					loadProgress.show();
					msgInfo.setReleaseArea(String.valueOf(release_type));
					AddNewsRequest addNewsRequest = new AddNewsRequest(handler, this, contentEditText.getText()
							.toString().trim());
					// The request replies through handler, which dismisses the progress dialog on
					// whatever message arrives.
					addNewsRequest.sendRequest(addNewsRequest, str, release_type, (Boolean) addrTv.getTag());
				} else {
					Toast.makeText(this, "请选择分享圈", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 改变地理位置图标
	 */
	private void changeLocAddr(View v) {
		// Flips the location toggle kept in the view's Boolean tag: when on, it turns off with the
		// loc icon and gray text; when off, it turns on, reloads the address and shows the map
		// icon in green.
		Drawable tvDraw;
		TextView tv = (TextView) v;
		if ((Boolean) tv.getTag()) {
			tv.setTag(false);
			tvDraw = getResources().getDrawable(R.drawable.loc);
			tv.setText(getString(R.string.show_addr));
			tv.setTextColor(getResources().getColor(R.color.much_gray));
		} else {
			tv.setTag(true);
			tvDraw = getResources().getDrawable(R.drawable.map);
			tv.setText("正在获取位置信息");
			tv.setText(Utils.getUserAddr());
			tv.setTextColor(0xFF8DCB83);
		}
		tvDraw.setBounds(0, 0, tvDraw.getMinimumWidth(), tvDraw.getMinimumHeight());
		tv.setCompoundDrawables(tvDraw, null, null, null);
	}

	/**
	 * 选择发布类型
	 */
	private int releaseType() {
		// Both tags "1" give 2, only the friend circle gives 0, only the hot circle gives 1, and
		// neither gives -1; null tags count as unselected.
		int type = -1;
		if ("1".equals(release_friend_area.getTag()) && "1".equals(release_hot_area.getTag())) {
			type = 2;
		} else if ("1".equals(release_friend_area.getTag())) {
			type = 0;
		} else if ("1".equals(release_hot_area.getTag())) {
			type = 1;
		}
		return type;
	}

	/**
	 * 是否添加新鲜事的条件
	 */
	private String isAddNews() {
		// A post can be shared when any slot is selected or the trimmed text is non-empty; isShare
		// is reset first so an earlier attempt cannot carry over.
		isShare = false;
		ImageView curIv;
		ImgBean bean;
		int len = imgViewGroup.length;
		for (int i = 0; i < len; i++) {
			curIv = imgViewGroup[i];
			bean = (ImgBean) curIv.getTag();
			if (bean.isSelected) {
				isShare = true;
				break;
			}
		}
		String content = contentEditText.getText().toString().trim();
		// msgInfo keeps the plain text, while the returned string is URL-encoded for the request.
		msgInfo.setContent(content);
		if (content.length() > 0) {
			isShare = true;
			content = URLEncoder.encode(content);
		}
		return content;
	}

	/**
	 * 保存照片
	 * 
	 */
	private void savePhoto() {
		int len = imgViewGroup.length;
		Bitmap bitMap;
		ImageView curIv;
		ImgBean bean;
		String fileName;
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			curIv = imgViewGroup[i];
			bean = (ImgBean) curIv.getTag();
			bitMap = imgBitMap[i];
			if (bean.isSelected) {
				isShare = true;
				// Names are the current millis plus the slot index, for example "<millis>_2" for
				// slot 2; saveBitmapToData writes a jpeg, so the extension is added next.
				fileName = System.currentTimeMillis() + "_" + i;
				ImageUtil.saveBitmapToData(FusionField.mGlobalContext,bitMap, fileName, ImageUtil.Extension.jpeg);
				// 化为其原有文件名
				fileName = fileName + ".jpeg";
				imgList.add(fileName);
				// 将本地数据缓存到内存中。供显示
				FusionField.localPhotos.put(fileName, fileName);
			}
		}
		// Each local file name serves as both small_pic and big_pic, e.g.
		// [{"small_pic":"<millis>_<slot>.jpeg","big_pic":"<millis>_<slot>.jpeg"}].
		msgInfo.setPhotoUrl(getPhotos(imgList).toString());
		// 发送广播进行图片上传
		Intent intent = new Intent("com.garrador.action.upload.IMAGE");
		// The upload broadcast carries the photo JSON and the message id set by saveNews.
		intent.putExtra("photoJsonArr", msgInfo.getPhotoUrl());
		String msgId = msgInfo.getMessageId();
		intent.putExtra("message_id", msgId);
		sendBroadcast(intent);
	}

	/**
	 * Builds one JSON object per file name; a JSONException stops the loop and returns the entries
	 * added so far.
	 */
	private JSONArray getPhotos(List<String> imgList) {
		JSONArray photoArray = new JSONArray();
		try {
			for (String fileName : imgList) {
				JSONObject obj = new JSONObject();
				obj.put("small_pic", fileName);
				obj.put("big_pic", fileName);
				photoArray.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoArray;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only slot taps set curImgView, so results that arrive before any tap are ignored.
		if (curImgView == null) {
			return;
		}
		ImgBean bean = (ImgBean) curImgView.getTag();
		boolean isSuccess = false;
		alertMsg = "";
		// 当标志为可用时
		if (resultCode == -1) {
			Bitmap photo = null;
			try {
				if (requestCode == 1) {// 如果是直接从相册获取
					Uri uri = intent.getData();
					photo = getSelectedPic(uri);
				} else if (requestCode == 2) {// 如果是调用相机拍照时
					imageFile = ImageUtil.imageFile;
					// Camera photos are loaded as a 450 by 450 thumbnail from the file ImageUtil
					// captured to.
					photo = ImageUtil.getThumbnailFromLocalImage(imageFile.getAbsolutePath(), 450, 450);
				}
				if (photo != null) {
					imgBitMap[bean.getPosition()] = photo;
					curImgView.setImageBitmap(photo);
					bean.isSelected = true;
					// For example, after the second photo img_index becomes 2 and slot 2 is made
					// visible; after the fourth, no further slot is shown.
					img_index++;
					if (img_index < TOTAL_NUMBER) {
						imgViewGroup[img_index].setVisibility(View.VISIBLE);
					}
					isSuccess = true;
				}
			} catch (Exception e) {
				LogUtil.e("AddNewsActivity", "获取图片失败," + e.getMessage());
			}
		}
		// On failure the slot stays selected only if it still holds an image. The generic alert is
		// sent only when getSelectedPic has not already set its own message, so only one toast shows.
		if (!isSuccess) {
			bean.isSelected = imgBitMap[bean.getPosition()] != null;
			if (TextUtils.isEmpty(alertMsg)) {
				alertMsg = "获取图片失败";
				handler.sendEmptyMessage(-1100);
			}
		}
	}

	/**
	 * 相册获取图片
	 */
	private Bitmap getSelectedPic(Uri uri) {
		// File URIs give their path directly, others go through ImageUtil.getPathFromUri. A path
		// whose last dot does not start exactly ".jpg" is rejected with an alert and null, so
		// "a.png" and "a.JPG" both fail, while a path with no dot is accepted.
		Bitmap temp = null;
		if (uri != null) {
			String path;
			// file类型获取处理
			if ("file".equals(uri.getScheme()) && uri.toString().length() > 8) {
				// 得到图片外存路径
				path = uri.getPath();
			} else {
				path = ImageUtil.getPathFromUri(this, uri);
			}
			if (path != null && path.length() > 0) {
				// 匹配图片格式
				int point_index = path.lastIndexOf(".");
				if (point_index != -1 && !path.substring(point_index).equals(".jpg")) {
					alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
					handler.sendEmptyMessage(-1100);
				} else {
					// ViewUtil.getBitmap is given the screen height as its second argument.
					temp = ViewUtil.getBitmap(path, getWindowManager().getDefaultDisplay().getHeight());
				}
			}
		}
		return temp;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply ends the wait, so the progress dialog is dismissed before dispatch.
			if (loadProgress.isShowing()) {
				loadProgress.dismiss();
			}
			switch (msg.what) {
				// Success case: msg.obj is the new message id.
				case 0:
					saveNews((String) msg.obj);
					break;
				case -1100:
					if (!StringUtil.isEmpty(alertMsg)) {
						Toast.makeText(AddNewsActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				case 121:
					Toast.makeText(AddNewsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_top_left_but:
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
				break;
			case R.id.tab_top_right_tv:
				doRelease();
				break;
			case R.id.release_friend_area_btn:
			case R.id.release_hot_area_btn:
				TextView myBtn = (TextView) v;
				String flag = (String) myBtn.getTag();
				// A null tag means the button was never preselected, so it toggles on just as "0"
				// does.
				if (flag == null || "0".equals(flag)) {
					btnClickStyle(myBtn);
				} else {
					btnOriginalStyle(myBtn);
				}
				break;
			case R.id.news_addr:
				changeLocAddr(v);
				break;
		}
	}

	/**
	 * 选择图片——可多选
	 */
	private void loadMulImages() {
		// Fills slots in order from img_index with the picker's paths. The first non-jpg path
		// stops the loop with an alert and leaves earlier photos in place. The map is then set to
		// null so the next onResume does not load it again.
		if (NewsContent.selectedImgPathMap != null && NewsContent.selectedImgPathMap.size() > 0) {
			String path;
			Bitmap photo;
			ImageView myImageView;
			ImgBean bean;
			Set<String> keys = NewsContent.selectedImgPathMap.keySet();
			for (String s : keys) {
				path = NewsContent.selectedImgPathMap.get(s);
				if (path == null || path.length() <= 0) {
					continue;
				}
				// 匹配图片格式
				int point_index = path.lastIndexOf(".");
				if (point_index == -1 || path.substring(point_index).equals(".jpg")) {
					photo = ViewUtil.getBitmap(path, getWindowManager().getDefaultDisplay().getHeight());
					myImageView = imgViewGroup[img_index];
					bean = (ImgBean) myImageView.getTag();
					imgBitMap[bean.getPosition()] = photo;
					myImageView.setImageBitmap(photo);
					bean.isSelected = true;
					img_index++;
					if (img_index < TOTAL_NUMBER) {
						imgViewGroup[img_index].setVisibility(View.VISIBLE);
					}
				} else {
					alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
					handler.sendEmptyMessage(-1100);
					break;
				}
			}
			NewsContent.selectedImgPathMap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from MulSelectPicActivity.
		loadMulImages();
	}

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event finishes, with the same exit animation as the top-left
		// button; returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Releases each slot's drawable and recycles every loaded bitmap as the activity is
		// destroyed.
		if (imgViewGroup != null) {
			int len = imgViewGroup.length;
			for (int i = 0; i < len; i++) {
				ImageUtil.destoryImagesDraw(imgViewGroup[i]);
			}
		}
		if (imgBitMap != null) {
			int len = imgBitMap.length;
			for (int i = 0; i < len; i++) {
				if (imgBitMap[i] != null) {
					imgBitMap[i].recycle();
				}
			}
		}
		BaseApplication.context = null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * Per-slot state kept in each photo view's tag: position indexes imgViewGroup and imgBitMap,
	 * and isSelected marks a slot whose image will be published.
	 */
	class ImgBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int position;

		private boolean isSelected;

		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
