/*
 * Shows the user's honor screen. onCreate shows a loading dialog and sends a GET request built by
 * DownloadShareInfoRequest, which reports back through mHandler. Code 5221 runs showView, which
 * rolls the progress bar up to the returned score and fills the badge slots; code 5222 toasts the
 * request's mMsg. Badge images not yet stored locally are fetched on worker threads, parked in
 * gradeImgList and applied on the UI thread by loadingImg after a LOAD_IMAGE message. Clickable
 * views carry their target URL as their view tag, and onClick opens that URL in WebViewActivity
 * under a title chosen by view id.
 */
package com.garrador.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.bean.BaseDataBean;
import com.garrador.bean.MoreGroupItemBean;
import com.garrador.more.WebViewActivity;
import com.garrador.request.DownloadShareInfoRequest;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.VoteProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGradesActivity extends Activity implements View.OnClickListener {
	private ProgressDialog mLoadingDialog = null;
	private DownloadShareInfoRequest mGetInviteInfo = null;
	private VoteProgressBar pg = null;
	private final String TUI_GUANG = "路歌推广员";
	/**
	 * Message code posted by the image threads; mHandler handles it beside the request's own
	 * codes.
	 */
	private final int LOAD_IMAGE = 200;
	/**
	 * Written from worker threads and read and pruned on the UI thread, so showView wraps it in a
	 * synchronized map; it stays null when the user has no badge photos.
	 */
	private Map<String, Bitmap> gradeImgList;
	private BaseDataBean baseDataInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_grades_layout);
		overridePendingTransition(R.anim.left_in, R.anim.right_in);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setIndeterminate(true);
		initView();
		mLoadingDialog.setMessage("正在刷新数据,请稍候...");
		mLoadingDialog.show();
		mGetInviteInfo = new DownloadShareInfoRequest(this, mHandler);
		mGetInviteInfo.createPara(true, "");
		HttpUtils.sendGetRequest(mGetInviteInfo);
	}

	private void initView() {
		pg = (VoteProgressBar) findViewById(R.id.grade_progressBar);
		TextView titleTv = (TextView) findViewById(R.id.tab_tittle);
		titleTv.setText("我的荣誉");
		ImageButton backBtu = (ImageButton) findViewById(R.id.tab_top_left_but);
		backBtu.setVisibility(View.VISIBLE);
		backBtu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.go_back));
		backBtu.setOnClickListener(this);
		// The cached base data supplies the URLs for the authentication, points and explanation
		// links; each URL is stored as the view's tag and read back in onClick.
		baseDataInfo = SharedUtil.getBaseDataInfo(this);
		ImageView auth_name = (ImageView) findViewById(R.id.auth_name);
		auth_name.setTag(baseDataInfo.getIdentification_url());
		auth_name.setOnClickListener(this);

		ImageView tuiguang = (ImageView) findViewById(R.id.tuiguang);
		tuiguang.setTag(getTuiguangUrl());
		tuiguang.setOnClickListener(this);

		TextView get_fen = (TextView) findViewById(R.id.get_fen);
		get_fen.setTag(baseDataInfo.getIntegral_url());
		// Underlines the points link text so it reads as a link.
		get_fen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		get_fen.setOnClickListener(this);
	}

	private String getTuiguangUrl() {
		String url = "";
		if (!FusionField.itemsMap.isEmpty()) {
			// Only the list under the first key is searched for the promoter entry. The result is
			// an empty URL when itemsMap is empty (More not loaded yet) or no title equals TUI_GUANG.
			String key = FusionField.itemsMap.firstKey();
			LogUtil.e("wzz", "路歌推广员url key : " + key);
			List<MoreGroupItemBean> list = FusionField.itemsMap.get(key);
			for (int i = 0; i < list.size(); i++) {
				MoreGroupItemBean mgi = list.get(i);
				if (TUI_GUANG.equals(mgi.getTitle())) {
					url = mgi.getUrl();
					break;
				}
			}
		}
		LogUtil.e("wzz", "路歌推广员url  : " + url);
		return url;
	}

	private void showView() {
		try {
			// A score that is not an integer is caught and only logged, so the bar stays unrolled
			// while the badges below are still filled.
			pg.startRoll(0, Integer.valueOf(mGetInviteInfo.mInviteInfo.getScore()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		LinearLayout badge_list_ly = (LinearLayout) findViewById(R.id.badge_list_ly);
		List<String> photo_urls = mGetInviteInfo.mInviteInfo.getPhoto_urls();
		int len = photo_urls.size();
		// With no badge photos, the first slot is shown as a placeholder that links to the
		// explanation page instead of showing a badge.
		if (len == 0) {
			badge_list_ly.getChildAt(0).setVisibility(View.VISIBLE);
			ImageView imgView = (ImageView) findViewById(R.id.auth_time);
			imgView.setTag(baseDataInfo.getExplain_url());
			imgView.setOnClickListener(this);
		} else {
			gradeImgList = Collections.synchronizedMap(new HashMap<String, Bitmap>());
			// Photo i fills child slot i of badge_list_ly; each slot is a LinearLayout whose first
			// child is the image view.
			for (int i = 0; i < len; i++) {
				LinearLayout childView = (LinearLayout) badge_list_ly.getChildAt(i);
				childView.setVisibility(View.VISIBLE);
				String temp = photo_urls.get(i);
				ImageView imgView = (ImageView) childView.getChildAt(0);
				imgView.setTag(temp);
				imgView.setOnClickListener(this);
				// A null or empty URL still leaves the slot visible and clickable, but no image is
				// loaded for it.
				if (temp != null && temp.length() > 0) {
					Bitmap bitmap = ImageUtil.getBitmapFromData(this, ImageUtil.getPictureName(temp));
					// The image is not stored locally yet, so a worker thread fetches it and it
					// arrives later through LOAD_IMAGE.
					if (bitmap == null) {
						getMyGradeImg(temp);
					} else {
						imgView.setImageBitmap(bitmap);
					}
				}

			}
		}
	}

	/**
	 * 加载图片到画面
	 * 
	 * @param url
	 */
	private void loadingImg(String url) {
		LinearLayout badge_list_ly = (LinearLayout) findViewById(R.id.badge_list_ly);
		int len = badge_list_ly.getChildCount();

		// The entry is null if it was already used, and then nothing changes.
		Bitmap bitmap = gradeImgList.get(url);
		if (bitmap != null) {
			// Every slot whose tag equals the URL is updated. The bitmap is held in a local, so
			// two slots with the same URL both get it, even though the entry is removed on the
			// first match.
			for (int i = 0; i < len; i++) {
				LinearLayout childView = (LinearLayout) badge_list_ly.getChildAt(i);
				ImageView imgView = (ImageView) childView.getChildAt(0);
				String tag = (String) imgView.getTag();
				if (url.equals(tag)) {
					imgView.setBackgroundDrawable(null);
					imgView.setImageBitmap(bitmap);
					// 把用过的图片清空
					gradeImgList.remove(url);
				}
			}
		}
	}

	private void getMyGradeImg(final String url) {
		new Thread() {
			Bitmap bitmap = null;

			public void run() {
				// The image is cached under its picture name and then read back from local data;
				// if that read returns null, no message is posted and the slot stays empty.
				ImageUtil.setBitmapCache(url);
				bitmap = ImageUtil.getBitmapFromData(MyGradesActivity.this, ImageUtil.getPictureName(url));
				if (bitmap != null) {
					gradeImgList.put(url, bitmap);
					handleNotify(LOAD_IMAGE, url);
				}
			};

			private void handleNotify(int what, Object param) {
				if (mHandler != null) {
					// Hands the URL to the UI thread, where loadingImg may safely touch the views.
					mHandler.sendMessage(mHandler.obtainMessage(what, param));
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_top_left_but:
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			break;
		case R.id.auth_name:
			goToWebActivity("实名认证", (String) v.getTag());
			break;
		case R.id.tuiguang:
			goToWebActivity("路歌推广员", (String) v.getTag());
			break;
		case R.id.get_fen:
			goToWebActivity("积分说明", (String) v.getTag());
			break;
		// Reached by the badge images and the no-badge placeholder, the other views given this
		// listener; each opens the URL held in its own tag.
		default:
			goToWebActivity("荣誉说明", (String) v.getTag());
			break;
		}
	}

	private void goToWebActivity(String title, String url) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("tittle", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, closing with the same exit animation as the title back
		// button; repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any message, including an image arrival, dismisses the dialog if it is still
			// showing.
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			switch (msg.what) {
			case LOAD_IMAGE:
				loadingImg((String) msg.obj);
				break;
			case 5221:
				showView();
				break;
			case 5222:
				Toast.makeText(MyGradesActivity.this, mGetInviteInfo.mMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
}
