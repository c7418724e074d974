package com.garrador.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrador.AddressBook;
import com.garrador.Backend;
import com.garrador.R;
import com.garrador.common.ImageGridActivity;
import com.garrador.common.MulSelectPicActivity;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.util.NewsContent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The 动态 tab between two friends A and B: the feeds, posting, deleting. */
public class NewsFeedTest extends NewsPhone {

	@Test
	public void theThreeFeedsShowWhatTheServerHoldsForThemRefreshedAndPaged() throws Exception {
		for (int i = 1; i <= 11; i++) {
			post(app, "路况" + i, 0);
		}
		post(app, "热门路况", 1);
		Backend.logIn(app, b, "secretB");
		post(app, "我的车满了", 2);

		TabNewsActivity news = openNews(app, b, "secretB");
		assertEquals("hot", news.getTabHost().getCurrentTabTag());
		ListView hot = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(hot).getCount() > 0);
		assertTrue(shows(hot, "热门路况"));
		assertTrue(shows(hot, "我的车满了"));
		assertFalse(shows(hot, "路况1"));

		news.getTabWidget().getChildTabViewAt(0).performClick();
		ListView friend = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(friend).getCount() > 0);
		assertEquals(10, rows(friend).getCount());
		assertEquals("我的车满了", ((DynamicMsgBean) rows(friend).getItem(0)).getContent());
		assertEquals("路况11", ((DynamicMsgBean) rows(friend).getItem(1)).getContent());
		assertEquals("查看更多", footer(friend));
		scrollToEnd(friend);
		Backend.waitFor(() -> "已全部加载".equals(footer(friend)));
		assertEquals(12, rows(friend).getCount());
		assertEquals("路况1", ((DynamicMsgBean) rows(friend).getItem(11)).getContent());

		Backend.logIn(app, a, "secretA");
		post(app, "路况12", 0);
		Backend.logIn(app, b, "secretB");
		pull(friend);
		Backend.waitFor(() -> "又发生好多新鲜事啦!".equals(toast()));
		assertEquals("路况12", ((DynamicMsgBean) rows(friend).getItem(0)).getContent());
		pull(friend);
		Backend.waitFor(() -> "已经是最新鲜的了!".equals(toast()));

		news.getTabWidget().getChildTabViewAt(2).performClick();
		ListView mine = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(mine).getCount() > 0);
		assertEquals(1, rows(mine).getCount());
		assertEquals("朋友圈", text(row(mine, "我的车满了"), R.id.news_top));
		assertEquals("热门圈", text(row(mine, "我的车满了"), R.id.news_top_1));
	}

	@Test
	public void deletingMyPostTakesItFromMyTabAndFromTheServer() throws Exception {
		String id = post(app, "车已卖", 0);
		post(app, "还在跑", 0);
		TabNewsActivity news = openNews(app, a, "secretA");
		news.getTabWidget().getChildTabViewAt(2).performClick();
		ListView mine = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(mine).getCount() == 2);
		row(mine, "车已卖").findViewById(R.id.del_btn).performClick();
		NewtCommentDeleteActivity delete = next(NewtCommentDeleteActivity.class);
		assertEquals("删除新鲜事", text(delete.getWindow().getDecorView(), R.id.comment_delete_text));
		delete.findViewById(R.id.comment_delete_text).performClick();
		Backend.waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("删除新鲜事成功!", toast());
		assertTrue(page(id).contains("该动态已被删除"));
	}

	@Test
	public void aPostWithTwoPhotosFromTheAlbumReachesTheCirclesChosenWithItsPhotos() throws Exception {
		album(picture(40, 30, Color.RED), picture(30, 40, Color.BLUE));
		TabNewsActivity news = openNews(app, a, "secretA");
		news.findViewById(R.id.tab_top_right_tv).performClick();
		ActivityController<AddNewsActivity> adding = start(AddNewsActivity.class);
		AddNewsActivity add = adding.get();
		add.findViewById(R.id.tab_top_right_tv).performClick();
		assertEquals("发布内容不能为空!", toast());

		((EditText) add.findViewById(R.id.add_news_content)).setText("新车到了");
		add.findViewById(R.id.news_photo_one).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		adding.pause();
		MulSelectPicActivity albums = next(MulSelectPicActivity.class);
		GridView grid = (GridView) albums.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		ImageGridActivity pictures = next(ImageGridActivity.class);
		GridView pictureGrid = (GridView) pictures.findViewById(R.id.gridview);
		pictureGrid.performItemClick(null, 0, 0);
		pictureGrid.performItemClick(null, 1, 1);
		pictures.findViewById(R.id.done_button).performClick();
		adding.resume();
		assertEquals(View.VISIBLE, add.findViewById(R.id.news_photo_three).getVisibility());
		add.findViewById(R.id.release_friend_area_btn).performClick();
		add.findViewById(R.id.tab_top_right_tv).performClick();
		Backend.waitFor(add::isFinishing);
		assertEquals("哇塞，你又发布一条新鲜事!", toast());
		String id = NewsContent.addNewsInfo.getMessageId();
		back(news);
		ListView mine = list(news.getCurrentActivity());
		assertEquals("新车到了", contents(mine).get(0));
		assertEquals(2, ((GridView) rows(mine).getView(0, null, mine).findViewById(R.id.gridView)).getCount());
		Backend.waitFor(() -> page(id).contains("show_my_photo/?index=1"));
		release(news, "只给朋友看", R.id.release_friend_area_btn, R.id.release_hot_area_btn);
		release(news, "大家都看");

		newPhone(app);
		TabNewsActivity onB = openNews(app, b, "secretB");
		ListView hot = list(onB.getCurrentActivity());
		Backend.waitFor(() -> rows(hot).getCount() > 0);
		assertTrue(shows(hot, "大家都看"));
		assertTrue(shows(hot, "新车到了"));
		assertFalse(shows(hot, "只给朋友看"));
		ListAdapter photos = ((GridView) row(hot, "新车到了").findViewById(R.id.gridView)).getAdapter();
		assertEquals(2, photos.getCount());
		assertTrue(((String) photos.getItem(0)).startsWith(Backend.URL + "photo/"));
		assertFalse(Arrays.equals(get((String) photos.getItem(0)), get((String) photos.getItem(1))));
		onB.getTabWidget().getChildTabViewAt(0).performClick();
		ListView friend = list(onB.getCurrentActivity());
		Backend.waitFor(() -> contents(friend).contains("只给朋友看"));
		assertTrue(contents(friend).contains("新车到了"));
		assertFalse(contents(friend).contains("大家都看"));
	}

	@Test
	public void aTextEmptiedAfterAReleaseWithNoCircleIsRefusedAgain() throws Exception {
		TabNewsActivity news = openNews(app, a, "secretA");
		news.findViewById(R.id.tab_top_right_tv).performClick();
		AddNewsActivity add = next(AddNewsActivity.class);
		EditText content = (EditText) add.findViewById(R.id.add_news_content);
		content.setText("有货吗");
		add.findViewById(R.id.release_hot_area_btn).performClick();
		add.findViewById(R.id.tab_top_right_tv).performClick();
		assertEquals("请选择分享圈", toast());
		content.setText("");
		add.findViewById(R.id.release_friend_area_btn).performClick();
		add.findViewById(R.id.tab_top_right_tv).performClick();
		assertEquals("发布内容不能为空!", toast());
		assertFalse(add.isFinishing());
	}

	/** 发布 in the news tab's title: the text, taps on the circles (the hot one is chosen at first), 发布 */
	private static void release(TabNewsActivity news, String text, int... taps) throws Exception {
		news.findViewById(R.id.tab_top_right_tv).performClick();
		AddNewsActivity add = next(AddNewsActivity.class);
		((EditText) add.findViewById(R.id.add_news_content)).setText(text);
		for (int tap : taps) {
			add.findViewById(tap).performClick();
		}
		add.findViewById(R.id.tab_top_right_tv).performClick();
		Backend.waitFor(add::isFinishing);
	}

	private static Bitmap picture(int width, int height, int color) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	/** the phone's camera album: the pictures as JPEG files, listed by the media store */
	private void album(Bitmap... pictures) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
		MatrixCursor media = new MatrixCursor(new String[] { Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA });
		for (int i = 0; i < pictures.length; i++) {
			File file = new File(dir, "IMG_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				pictures[i].compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			media.addRow(new Object[] { i + 1, 7, "Camera", file.getPath() });
		}
		// the device's media store, a provider like the test's address book
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AddressBook() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return uri.equals(Media.EXTERNAL_CONTENT_URI) ? media : null;
			}
		});
	}
}
