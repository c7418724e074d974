package com.garrador.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrador.Backend;
import com.garrador.R;
import com.garrador.TabMainActivity;
import com.garrador.common.BigImageActivity;
import com.garrador.common.BigImageListActivity;
import com.garrador.friend.FriendDetailActivity;
import com.garrador.friend.TabDriverFriednsActivity;
import com.garrador.news.bean.DynamicMsgBean;
import com.garrador.news.request.AddNewsPhotoRequest;
import com.garrador.news.util.NewsContent;
import com.garrador.util.ImageUtil;
import com.garrador.weibo.qq.QQShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** What a user does with a post in the 动态 tab: like, comment, relay, share, look at it closely. */
public class NewsPostTest extends NewsPhone {

	private TabNewsActivity news;

	/** B's friend tab, with A's posts */
	private ListView friendTab() throws Exception {
		news = openNews(app, b, "secretB");
		news.getTabWidget().getChildTabViewAt(0).performClick();
		ListView friend = list(news.getCurrentActivity());
		Backend.waitFor(() -> rows(friend).getCount() > 0);
		// the tab's loads have all come in, and said so, before the test taps
		Backend.settle();
		return friend;
	}

	/** the user taps the comment box and types */
	private static void write(NewCommentActivity comments, String text) {
		EditText box = (EditText) comments.findViewById(R.id.comment_et_content);
		box.requestFocus();
		// Robolectric keeps the activity's focus apart from its window's
		shadowOf(comments).setCurrentFocus(box);
		box.setText(text);
	}

	@Test
	public void likeAndUnlikeAPostThenCommentOnItAndDeleteTheComment() throws Exception {
		post(app, "求推荐路线", 0);
		ListView friend = friendTab();
		row(friend, "求推荐路线").findViewById(R.id.praise_btn).performClick();
		Backend.waitFor(() -> "赞(1)".equals(text(row(friend, "求推荐路线"), R.id.praise_btn)));
		assertEquals("太好啦,它又被赞了!", toast());
		row(friend, "求推荐路线").findViewById(R.id.praise_btn).performClick();
		Backend.waitFor(() -> "赞(0)".equals(text(row(friend, "求推荐路线"), R.id.praise_btn)));
		Button praise = (Button) row(friend, "求推荐路线").findViewById(R.id.praise_btn);
		assertEquals(app.getColor(R.color.news_infomation), praise.getCurrentTextColor());

		row(friend, "求推荐路线").findViewById(R.id.comment_btn).performClick();
		NewCommentActivity comments = next(NewCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		Backend.waitFor(() -> "暂无评论!".equals(toast()));
		comments.findViewById(R.id.comment_btn_send).performClick();
		assertEquals("评论内容不能为空", toast());
		write(comments, "走G4");
		comments.findViewById(R.id.comment_btn_send).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("评论成功!", toast());
		assertEquals("走G4", text(rows(list).getView(0, null, list), R.id.new_comment__comtent_text2));

		list.performItemClick(null, 1, 0);
		NewtCommentDeleteActivity delete = next(NewtCommentDeleteActivity.class);
		assertEquals("删除评论", text(delete.getWindow().getDecorView(), R.id.comment_delete_text));
		delete.findViewById(R.id.comment_delete_text).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 0);
		assertEquals("删除评论成功!", toast());
	}

	@Test
	public void aCommentOfBlanksIsRefusedByTheServerAndTheNextCommentShows() throws Exception {
		post(app, "周末有活吗", 0);
		ListView friend = friendTab();
		row(friend, "周末有活吗").findViewById(R.id.comment_btn).performClick();
		NewCommentActivity comments = next(NewCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		Backend.waitFor(() -> "暂无评论!".equals(toast()));
		write(comments, "   ");
		ShadowToast.reset();
		comments.findViewById(R.id.comment_btn_send).performClick();
		assertNull(toast());
		Backend.waitFor(() -> "评论内容不能为空".equals(toast()));
		write(comments, "有，去成都");
		comments.findViewById(R.id.comment_btn_send).performClick();
		Backend.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("有，去成都", text(rows(list).getView(0, null, list), R.id.new_comment__comtent_text2));
	}

	@Test
	public void relayAPostIntoBothCirclesThenShareItToQqSpaceQqAndSms() throws Exception {
		String id = post(app, "车队招人", 0);
		ListView friend = friendTab();
		row(friend, "车队招人").findViewById(R.id.transpond_btn).performClick();
		next(NewtDetailForwordActivity.class).findViewById(R.id.my_friend_text).performClick();
		RelayNewsActivity relay = next(RelayNewsActivity.class);
		assertEquals("车队招人", text(relay.getWindow().getDecorView(), R.id.news_content));
		((EditText) relay.findViewById(R.id.transpond_content)).setText("转给大家");
		relay.findViewById(R.id.release_friend_area_btn).performClick();
		relay.findViewById(R.id.tab_top_right_tv).performClick();
		Backend.waitFor(relay::isFinishing);
		assertEquals("哇塞,你又分享了一条好动态", toast());
		back(news);
		View relayed = rows(friend).getView(0, null, friend);
		assertEquals("转发一条动态", text(relayed, R.id.relay_flag));
		assertEquals("转给大家", text(relayed, R.id.relay_content));
		assertEquals("车队招人", text(relayed, R.id.news_content));
		relayed.performClick();
		View detail = next(NewsDetailDriverActivity.class).getWindow().getDecorView();
		assertEquals("转发了一条动态", text(detail, R.id.new_detail_zf_text));
		assertEquals("转给大家", text(detail, R.id.new_detail_relay_text));
		assertEquals("车队招人", text(detail, R.id.new_detail_text));
		assertEquals("删除", text(detail, R.id.tab_top_right_tv));
		news.getTabWidget().getChildTabViewAt(1).performClick();
		ListView hot = list(news.getCurrentActivity());
		pull(hot);
		Backend.waitFor(() -> "又发生好多新鲜事啦!".equals(toast()));
		assertTrue(shows(hot, "车队招人"));
		assertEquals("转给大家", text(row(hot, "车队招人"), R.id.relay_content));

		int[] choices = { R.id.platform_qq_space_text, R.id.platform_qq_text, R.id.platform_msg_text };
		List<Intent> shared = new ArrayList<Intent>();
		for (int choice : choices) {
			int original = contents(friend).lastIndexOf("车队招人");
			rows(friend).getView(original, null, friend).findViewById(R.id.transpond_btn).performClick();
			next(NewtDetailForwordActivity.class).findViewById(R.id.other_text).performClick();
			next(NewOtherPlatformActivity.class).findViewById(choice).performClick();
			shared.add(Backend.nextScreen());
		}
		String link = Backend.URL + "web/dymessage_details_url?message_id=" + id;
		for (int i = 0; i < 2; i++) {
			assertEquals(QQShareActivity.class.getName(), shared.get(i).getComponent().getClassName());
			assertEquals(i == 0 ? 3 : 0, shared.get(i).getIntExtra("type", -1));
			assertEquals("车队招人；点击查看详情:", shared.get(i).getStringExtra("status"));
			assertEquals(link, shared.get(i).getStringExtra("dymessage_details_url"));
		}
		assertEquals(Intent.ACTION_SENDTO, shared.get(2).getAction());
		assertEquals("车队招人；点击查看详情:" + link, shared.get(2).getStringExtra("sms_body"));
		Backend.waitFor(() -> shareTypes(id).size() == 3);
		assertEquals(new HashSet<Integer>(Arrays.asList(3, 0, 1)), new HashSet<Integer>(shareTypes(id)));
	}

	@Test
	public void aDriversPostAndACompanysPostInDetailAndTheCompanysProfile() throws Exception {
		post(app, "今天到合肥", 0);
		ListView friend = friendTab();
		row(friend, "今天到合肥").performClick();
		NewsDetailDriverActivity detail = next(NewsDetailDriverActivity.class);
		View page = detail.getWindow().getDecorView();
		assertEquals("发布了一条动态", text(page, R.id.new_detail_zf_text));
		assertEquals("今天到合肥", text(page, R.id.new_detail_text));
		assertEquals("转发", text(page, R.id.new_detail_reply_text));
		detail.findViewById(R.id.new_detail_commend_text).performClick();
		Backend.waitFor(() -> "赞1".equals(text(page, R.id.new_detail_commend_text)));
		assertEquals("赞成功!", toast());

		news.getTabWidget().getChildTabViewAt(1).performClick();
		ListView hot = list(news.getCurrentActivity());
		int company = find(hot, post -> post.getSend_type() == 1);
		DynamicMsgBean companyPost = (DynamicMsgBean) rows(hot).getItem(company);
		rows(hot).getView(company, null, hot).performClick();
		NewsDetailActivity web = next(NewsDetailActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(Backend.URL + "web/dymessage_details_url?message_id=" + companyPost.getMessageId() + "&type=1", url);
		assertTrue(page(companyPost.getMessageId()).contains(companyPost.getContent()));
		shadowOf(view).getWebChromeClient().onJsAlert(view, url, "open=http://alertMsg?msg=已发往合肥", new JsResult(result -> {
		}) {
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已发往合肥", toast());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://api.example:17000/web/show_my_header/");
		HybDetailActivity profile = next(HybDetailActivity.class);
		assertEquals(companyPost.getRealName(), text(profile.getWindow().getDecorView(), R.id.user_info));
		assertTrue(text(profile.getWindow().getDecorView(), R.id.content_one).startsWith("主营线路："));
	}

	@Test
	public void aFriendsPostsInHisProfileAreLikedThereAndInTheirDetail() throws Exception {
		String id = post(app, "G60堵车", 0);
		post(app, "合肥有货", 0);
		// B has not opened the 动态 tab: the posts are not stored on his phone
		logIn(app, b, "secretB");
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.all_friends).performClick();
		ListView friends = (ListView) next(TabDriverFriednsActivity.class).findViewById(R.id.driver_friends_all_list);
		Backend.waitFor(() -> friends.getAdapter().getCount() > 2);
		friends.performItemClick(null, 1, 1);
		FriendDetailActivity profile = next(FriendDetailActivity.class);
		profile.findViewById(R.id.friend_dynamic_btn).performClick();
		ListView posts = list(profile);
		Backend.waitFor(() -> contents(posts).equals(List.of("合肥有货", "G60堵车")));
		for (String shown : new String[] { "赞(1)", "赞(0)" }) {
			row(posts, "G60堵车").findViewById(R.id.praise_btn).performClick();
			Backend.waitFor(() -> shown.equals(text(row(posts, "G60堵车"), R.id.praise_btn)));
			assertTrue(page(id).contains("赞 " + shown.charAt(2)));
		}

		posts.performItemClick(null, 2, 2);
		NewsDetailDriverActivity detail = next(NewsDetailDriverActivity.class);
		assertEquals(NewsContent.FRIEND_TYPE, detail.getIntent().getIntExtra("type", -1));
		detail.findViewById(R.id.new_detail_commend_text).performClick();
		Backend.waitFor(() -> "赞1".equals(text(detail.getWindow().getDecorView(), R.id.new_detail_commend_text)));
		assertTrue(page(id).contains("赞 1"));
	}

	@Test
	public void aPostsPhotosLargeAsAListAndOneByOne() throws Exception {
		String id = post(app, "看看这车", 0);
		for (int width : new int[] { 40, 30 }) {
			Backend.Inbox inbox = new Backend.Inbox();
			AddNewsPhotoRequest photo = new AddNewsPhotoRequest(inbox, app);
			photo.sendRequest(photo, id, ImageUtil.bitmapToString(Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888)));
			assertEquals(0, inbox.next().what);
		}
		ListView friend = friendTab();
		GridView grid = (GridView) row(friend, "看看这车").findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		BigImageListActivity pictures = next(BigImageListActivity.class);
		assertEquals("2/2", text(pictures.getWindow().getDecorView(), R.id.big_img_index));
		Gallery gallery = (Gallery) pictures.findViewById(R.id.big_img_gallery);
		assertEquals(grid.getAdapter().getItem(1), gallery.getAdapter().getItem(1));
		gallery.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pictures.isFinishing());

		// one picture: its local copy, named as NewsDetailActivity and the feeds name it, or by its whole path as HybDetailActivity does
		String url = Backend.URL + "photo/truck.jpg";
		ImageUtil.saveBitmapToData(app, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), "truck", ImageUtil.Extension.jpeg);
		for (String local : new String[] { ImageUtil.getPictureName(url), app.getFileStreamPath("truck.jpeg").getPath() }) {
			Intent intent = new Intent(app, BigImageActivity.class).putExtra("image_url", url).putExtra("local_path", local);
			BigImageActivity picture = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
			Drawable shown = ((ImageView) picture.findViewById(R.id.itemImage)).getDrawable();
			assertEquals(30, ((BitmapDrawable) shown).getBitmap().getWidth());
		}
	}

	/** the platforms (share_type) of the shares of the post that the server recorded */
	private static List<Integer> shareTypes(String id) {
		try {
			Field field = Class.forName("backend.NewsApi").getDeclaredField("shares");
			field.setAccessible(true);
			List<Integer> types = new ArrayList<Integer>();
			synchronized (Class.forName("backend.NewsApi")) {
				for (JSONObject share : (List<JSONObject>) field.get(null)) {
					if (id.equals(share.optString("message_id"))) {
						types.add(share.optInt("share_type"));
					}
				}
			}
			return types;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
