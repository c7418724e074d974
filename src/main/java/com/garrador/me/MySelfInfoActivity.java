/*
 * Shows and edits the current user's profile card: name, ID number, driver licence number, years
 * on the platform, and three pictures (avatar, personal photo, ID photo), all read from the shared
 * FusionField.mUserInfo object. Tapping a picture row records which picture is being changed in
 * index and mCurrentImageView, then opens a ChangePicDialog. The chosen or captured image comes
 * back through onActivityResult and is shown at once. A background thread then updates mUserInfo
 * and posts the upload through UpLoadPhoto and HttpUtils, while mHandler turns alert codes into
 * toasts. index survives activity recreation so a returning result can still be routed to the
 * right picture.
 */
package com.garrador.me;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.more.WebViewActivity;
import com.garrador.request.UpLoadPhoto;
import com.garrador.util.DateUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.Utils;
import com.garrador.util.ViewUtil;
import com.garrador.util.asyn.AsynImageLoader;
import com.garrador.util.constant.FusionField;
import com.garrador.util.des.DesUtil;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.ChangePicDialog;

import java.io.File;
import java.util.List;

/**
 * 我的名片
 * 
 */
public class MySelfInfoActivity extends Activity {

	private LinearLayout trueNameView = null;
	private TextView driverNum = null;
	/**
	 * Decoded picture from the latest onActivityResult, shown in mCurrentImageView and read by the
	 * upload thread; null means decoding failed and nothing is uploaded.
	 */
	private Bitmap temp = null;
	private ImageView faceImageView = null; // 我的头像
	private ImageView selfImageView = null; // 个人相片
	private ImageView idPhotoImageView = null; // 身份证相片
	/**
	 * Target view for the next returned picture; set together with index by the row click
	 * listeners and rebuilt from index in onCreate.
	 */
	private ImageView mCurrentImageView = null;
	/**
	 * 1 = avatar, 2 = personal photo, 3 = ID photo, -1 = none chosen yet; it chooses both the view
	 * restored in onCreate and the upload field in onActivityResult.
	 */
	private int index = -1;
	private UpLoadPhoto mUpLoadPhoto = null;
	private String imagePath = null;
	private TextView name = null;
	private TextView idNum = null;
	/**
	 * Text shown by the -1100 handler message; it is always set just before that message is sent.
	 */
	private String alertMsg = "";
	private AsynImageLoader mImageLoader;
	/**
	 * Placeholder decoded once in onCreate, passed to the image loader for remote pictures and
	 * shown when the album list is empty.
	 */
	private Bitmap bmp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info__layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);

		mUpLoadPhoto = new UpLoadPhoto(this, mHandler);
		mImageLoader = new AsynImageLoader(mHandler);
		bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_friend_icon);
		// Views must exist before the saved index is mapped to one of them, since that mapping
		// reads the fields initView assigns.
		initView();
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index", -1);
			if (index == 1) {
				mCurrentImageView = faceImageView;
			} else if (index == 2) {
				mCurrentImageView = selfImageView;
			} else if (index == 3) {
				mCurrentImageView = idPhotoImageView;
			}
		}
		// Fills every row from mUserInfo; this runs only at creation, while onResume refreshes
		// just the driver licence text.
		reFreshView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only index is kept; mCurrentImageView is rebuilt from it in onCreate because a view
		// reference cannot go into a Bundle.
		outState.putInt("index", index);
	}

	private void initView() {
		initTittleView();
		initListItemView();
	}

	private void initListItemView() {
		// 我的头像
		View myFaceView = findViewById(R.id.my_face);
		// The whole row and its image open the same dialog, so either tap sets index 1 and targets
		// faceImageView.
		myFaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentImageView = faceImageView;
				index = 1;
				showMsgDialog("修改头像");
			}
		});
		TextView tittle = (TextView) myFaceView
				.findViewById(R.id.more_layout_item_name);
		tittle.setText("好运宝头像");

		faceImageView = (ImageView) myFaceView
				.findViewById(R.id.more_layout_item_logo);
		faceImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentImageView = faceImageView;
				index = 1;
				showMsgDialog("修改头像");
			}
		});

		FrameLayout true_name_action = (FrameLayout) findViewById(R.id.true_name_action);
		true_name_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// When is_band_auth is exactly "1" the stored identity details are shown
				// read-only; any other value, including null, opens the ID-card authentication
				// screen instead.
				if ("1".equals(FusionField.mUserInfo.getIs_band_auth())) {
					intent.setClass(MySelfInfoActivity.this,
							ShowResActivity.class);
					intent.putExtra("name", FusionField.mUserInfo.getName());
					intent.putExtra("id_card",
							FusionField.mUserInfo.getIdNumber());
					intent.putExtra("address",
							FusionField.mUserInfo.getIdcard_address());
					intent.putExtra("birthday",
							FusionField.mUserInfo.getBirthday());
					intent.putExtra("icon", FusionField.mUserInfo.getIdPhoto());
				} else {
					intent.setClass(MySelfInfoActivity.this,
							IdCardAuthActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_in);
			}
		});

		// 我的名字
		View myNameView = findViewById(R.id.my_name);
		TextView nameTittle = (TextView) myNameView
				.findViewById(R.id.more_layout_item_name);
		nameTittle.setText("姓\t    名:");

		ImageView nameView = (ImageView) myNameView
				.findViewById(R.id.more_layout_item_logo);
		nameView.setVisibility(View.GONE);

		name = (TextView) myNameView.findViewById(R.id.add_luge_years);
		name.setVisibility(View.VISIBLE);
		// Concatenating with "" turns a null name into the text "null".
		name.setText("" + FusionField.mUserInfo.getName());

		// 身份证号
		View idCardView = findViewById(R.id.my_id_num);
		TextView idTittle = (TextView) idCardView
				.findViewById(R.id.more_layout_item_name);
		idTittle.setText("身份证号:");

		ImageView idView = (ImageView) idCardView
				.findViewById(R.id.more_layout_item_logo);
		idView.setVisibility(View.GONE);

		idNum = (TextView) idCardView.findViewById(R.id.add_luge_years);
		idNum.setVisibility(View.VISIBLE);
		idNum.setText("" + FusionField.mUserInfo.getIdNumber());

		// Shown or hidden by showTrueNameView using the same is_band_auth test as the row above.
		trueNameView = (LinearLayout) findViewById(R.id.true_name_view);

		// 驾驶证号
		View driverView = findViewById(R.id.my_driver_id);
		TextView driverTittle = (TextView) driverView
				.findViewById(R.id.more_layout_item_name);
		driverTittle.setText("驾驶证号");

		ImageView driverImageView = (ImageView) driverView
				.findViewById(R.id.more_layout_item_logo);
		driverImageView.setVisibility(View.GONE);

		driverNum = (TextView) driverView.findViewById(R.id.add_luge_years);
		driverNum.setVisibility(View.VISIBLE);

		driverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyView("驾驶证号", "deiver_license");
			}
		});

		// 个人相片
		View selfView = findViewById(R.id.my_self_photo);
		selfView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentImageView = selfImageView;
				index = 2;
				showMsgDialog("修改个人照片");

			}
		});
		TextView selftittle = (TextView) selfView
				.findViewById(R.id.more_layout_item_name);
		selftittle.setText("个人图片");

		selfImageView = (ImageView) selfView
				.findViewById(R.id.more_layout_item_logo);
		// Placeholder only; reFreshView replaces it with the first album picture or bmp.
		selfImageView.setImageResource(R.drawable.add_bad_impress);

		SharedUtil.getSharedData(this, "my_album");

		selfImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentImageView = selfImageView;
				index = 2;
				showMsgDialog("修改个人照片");
			}
		});

		// 身份证照片
		View idPhotoView = findViewById(R.id.my_id_card_photo);
		idPhotoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				index = 3;
				mCurrentImageView = idPhotoImageView;
				showMsgDialog("修改身份证照片");
			}
		});

		TextView idPhototittle = (TextView) idPhotoView
				.findViewById(R.id.more_layout_item_name);
		idPhototittle.setText("身份证照片");

		idPhotoImageView = (ImageView) idPhotoView
				.findViewById(R.id.more_layout_item_logo);

		idPhotoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				index = 3;
				mCurrentImageView = idPhotoImageView;
				showMsgDialog("修改身份证照片");
			}
		});

		View add_app_years = findViewById(R.id.add_app_years);
		add_app_years.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseDataBean baseDataInfo = SharedUtil
						.getBaseDataInfo(MySelfInfoActivity.this);
				// Query parameters are appended straight after the base URL, with no separator
				// added before the first one.
				StringBuffer expUrlStr = new StringBuffer(
						baseDataInfo.getLgExperience_url());

				try {
					expUrlStr
							.append("user_name=" + FusionField.mUserInfo.getUserName());
					expUrlStr.append("&user_pass="
							+ DesUtil.encode(FusionField.mUserInfo.getUserPass()));
					expUrlStr.append("&imsi="
							+ Utils.getIMSI(MySelfInfoActivity.this));
				} catch (Exception e) {
					// If building the query throws, whatever was appended so far is kept and the
					// web page still opens with that partial URL.
					LogUtil.e("exp_error", "调往我的路歌经历时出错了，错误时间"
							+ DateUtil.getNowDate() + "原因" + e.getMessage());
				}

				Intent intent = new Intent();
				intent.setClass(MySelfInfoActivity.this, WebViewActivity.class);
				intent.putExtra("tittle", "我的路歌经历");
				intent.putExtra("url", expUrlStr.toString());
				startActivity(intent);
			}
		});

		TextView add_app_yearsTittle = (TextView) add_app_years
				.findViewById(R.id.more_layout_item_name);
		add_app_yearsTittle.setText("加入路歌平台年限");

		ImageView add_app_yearsImageView = (ImageView) add_app_years
				.findViewById(R.id.more_layout_item_logo);
		add_app_yearsImageView.setVisibility(View.GONE);

		TextView add_app_yearsName = (TextView) add_app_years
				.findViewById(R.id.add_luge_years);
		add_app_yearsName.setVisibility(View.VISIBLE);
		add_app_yearsName.setText(FusionField.mUserInfo.getOpen_year() + "年");

	}

	/**
	 * Opens the single-field editor with the given title and key; the edited value is shown again
	 * when onResume runs on return.
	 */
	protected void modifyView(String tittle, String key) {
		Intent intent = new Intent();
		intent.setClass(this, ModifySelfInfoActivity.class);
		intent.putExtra("tittle", tittle);
		intent.putExtra("key", key);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
	}

	@Override
	protected void onResume() {
		LogUtil.d("wzz", "onResume");
		// The driver license may just have been changed in ModifySelfInfoActivity.
		driverNum.setText("" + FusionField.mUserInfo.getDriverLicense());
		super.onResume();
	}

	private void reFreshView() {
		driverNum.setText("" + FusionField.mUserInfo.getDriverLicense());
		name.setText("" + FusionField.mUserInfo.getName());
		idNum.setText("" + FusionField.mUserInfo.getIdNumber());
		showTrueNameView();

		String avatar = FusionField.mUserInfo.getAvatar();
		LogUtil.d("wzz", "avatar : " + avatar);

		// Only values starting with "http:" are loaded remotely: the URL goes on the view's tag
		// and bmp shows meanwhile. Anything else is treated as a local content Uri or file path,
		// such as the path stored after an upload in onActivityResult.
		if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http:")) {
			faceImageView.setTag(avatar);
			mImageLoader.loadBitmap(faceImageView, bmp);
		} else {
			Bitmap bitmap = getBitmap(avatar);
			faceImageView.setImageBitmap(bitmap);
		}

		List<String> albums = FusionField.mUserInfo.getAlbums();
		LogUtil.d("wzz", "albums : " + albums.size());
		if (albums.size() > 0) {
			String album = albums.get(0);
			LogUtil.d("wzz", "album : " + album);
			String split[] = album.split(",");
			if (!TextUtils.isEmpty(split[0]) && split[0].startsWith("http:")) {
				selfImageView.setTag(split[0]);
				mImageLoader.loadBitmap(selfImageView, bmp);
			} else {
				Bitmap bitmap = getBitmap(split[0]);
				selfImageView.setImageBitmap(bitmap);
			}
		} else {
			selfImageView.setImageBitmap(bmp);
		}

		String idPhoto = FusionField.mUserInfo.getIdPhoto();
		LogUtil.d("wzz", "idPhoto : " + idPhoto);
		if (!TextUtils.isEmpty(idPhoto) && idPhoto.startsWith("http:")) {
			idPhotoImageView.setTag(idPhoto);
			mImageLoader.loadBitmap(idPhotoImageView, bmp);
		} else {
			Bitmap bitmap = getBitmap(idPhoto);
			idPhotoImageView.setImageBitmap(bitmap);
		}

	}

	private Bitmap getBitmap(String idPhoto) {
		Bitmap bitmap;
		int type;
		if (idPhoto.contains("content://")) {
			type = 1;
		} else {
			type = 2;
		}
		bitmap = getRecordPic(type, type == 1 ? Uri.parse(idPhoto) : idPhoto);
		return bitmap;
	}

	private void showTrueNameView() {
		if ("1".equals(FusionField.mUserInfo.getIs_band_auth())) {
			trueNameView.setVisibility(View.VISIBLE);
		} else {
			trueNameView.setVisibility(View.GONE);
		}
	}

	private void initTittleView() {
		TextView tittle = (TextView) findViewById(R.id.tab_tittle);
		tittle.setText("我的个人名片");
		ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
		topLeftBut.setVisibility(View.VISIBLE);
		topLeftBut.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		topLeftBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showMsgDialog(String title) {

		ChangePicDialog cp = new ChangePicDialog(this, mHandler, title);
		// Not cancelable, so back presses and outside taps do not dismiss it; it closes only
		// through its own controls.
		cp.setCancelable(false);
		cp.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("wzz", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave temp, imagePath and the
		// views unchanged.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				// Code 1 carries the picked picture's Uri in the result intent; its file path is
				// resolved separately so it can be stored in mUserInfo.
				case 1:

					if (data != null) {
						Uri uri = data.getData();
						LogUtil.e("wzz", "uri : " + uri);
						temp = getRecordPic(1, uri);
						File file;
						if (uri.getScheme().equals("content")) {
							file = new File(
									ImageUtil.getPathFromUri(
											MySelfInfoActivity.this, uri));
						} else {
							file = new File(uri.getPath());
						}
						imagePath = file.getAbsolutePath();
					}

					break;

				// Code 2 reads the picture from ImageUtil.imageFile and scales it to a 400 by 400
				// thumbnail.
				case 2:
					imagePath = ImageUtil.imageFile.getAbsolutePath();
					temp = getRecordPic(2, imagePath);
					break;

				default:
					break;
				}
				try {
					// The picture is shown before the upload starts, so the view changes even if
					// the upload later fails.
					mCurrentImageView.setImageBitmap(temp);

					LogUtil.e("wzz4", "imagePath : " + imagePath);
					// The upload runs off the UI thread and reads index, temp and imagePath as
					// they are when run executes.
					new Thread() {

						@Override
						public void run() {
							switch (index) {
							case 1:
								if (temp != null) {
									mUpLoadPhoto.createPara("avatar", "2", temp);
									FusionField.mUserInfo.setAvatar(imagePath);
								}
								break;

							case 2:
								if (temp != null) {
									mUpLoadPhoto.createPara("album", "2", temp);
									List<String> albums = FusionField.mUserInfo
											.getAlbums();
									// Inserting at 0 makes this picture the one reFreshView shows
									// for the album.
									albums.add(0, imagePath);
									FusionField.mUserInfo.setAlbums(albums);
								}
								break;

							case 3:
								if (temp != null) {
									mUpLoadPhoto.createPara("id_photo", "2",
											temp);
									FusionField.mUserInfo
											.setIdPhoto(imagePath);
								}
								break;
							default:
								break;
							}
							// Only a decoded picture is posted; the switch above has already
							// filled mUpLoadPhoto's parameters for the chosen field.
							if (temp != null) {
								HttpContaxt hct = new HttpContaxt();
								hct.setResponseZip(true);
								HttpUtils.sendPostRequestZip(mUpLoadPhoto, hct);
							}
						}
					}.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				// Any failure while resolving the picture, such as a null path, ends here and
				// shows a failure toast through mHandler.
				Log.e("Exception", e.getMessage(), e);

				alertMsg = "获取图片失败";
				mHandler.sendEmptyMessage(-1100);
			}
		}
	}

	/**
	 * type 1 expects a Uri, type 2 a path string; any other type returns null.
	 */
	private Bitmap getRecordPic(int type, Object object) {
		Bitmap temp = null;
		switch (type) {
		case 1:
			temp = getSelectedPic((Uri) object);
			break;

		case 2:
			temp = ImageUtil.getThumbnailFromLocalImage("" + object, 400, 400);
			break;

		default:
			break;
		}
		return temp;
	}

	private Bitmap getSelectedPic(Uri uri) {
		Bitmap temp = null;
		if (uri != null) {

			String path;
			if ("file".equals(uri.getScheme()) && uri.toString().length() > 8) {
				path = uri.getPath();
			} else {
				path = ImageUtil.getPathFromUri(this, uri);
			}

			if (path != null && path.length() > 0) {
				// Only an exact lowercase ".jpg" ending is accepted: "/sdcard/a.png" gives ".png",
				// posts an alert and returns null, while a path with no dot is decoded anyway.
				// Decoding is sized to the screen height.
				int point_index = path.lastIndexOf(".");
				if (point_index != -1) {
					String point_name = path.substring(point_index);

					if (point_name.equals(".jpg")) {
						temp = ViewUtil.getBitmap(path,
								getWindowManager().getDefaultDisplay()
										.getHeight());

					} else {
						alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
						mHandler.sendEmptyMessage(-1100);
					}
				} else {
					temp = ViewUtil.getBitmap(path,
							getWindowManager().getDefaultDisplay().getHeight());
				}
			}

		} else {
			// A null Uri posts the same alert and returns null.
			alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
			mHandler.sendEmptyMessage(-1100);
		}
		return temp;
	}

	/**
	 * Built during construction on the main thread, so messages sent from other threads are
	 * handled on the UI thread. -1100 is the only code this class posts; 11111111 and 11111112
	 * come from the objects this handler was passed to, the second showing UpLoadPhoto's mMsg.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1100:
				// An empty alertMsg shows nothing.
				if (!StringUtil.isEmpty(alertMsg)) {
					Toast.makeText(MySelfInfoActivity.this, alertMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 11111111:
				Toast.makeText(MySelfInfoActivity.this, "更新成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 11111112:
				Toast.makeText(MySelfInfoActivity.this,
						mUpLoadPhoto.mMsg, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Looks up the file path column for a content Uri; returns null if the query or the column
	 * lookup throws.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cursors from managedQuery belong to the activity; here they are closed only below
			// API level 14 and only if still open.
			if (Integer.parseInt(Build.VERSION.SDK) < 14
					&& cursor != null 
						&& !cursor.isClosed()) {
				cursor.close();
			}
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, giving the same exit animation as the title bar's back
		// button; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
