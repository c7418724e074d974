package com.garrador.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.login.request.LoginRequest;
import com.garrador.more.request.ModifyPasswordRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" and "more" requests as their screens send them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest {

	private Application app;
	private Backend.Inbox inbox;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		inbox = new Backend.Inbox();
	}

	@Test
	public void cardFieldAndPlateAreKeptForTheNextLogin() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		// ModifySelfInfoActivity (key "deiver_license"), then ModifyCarNummber
		FusionField.mUserInfo.setDriverLicense("340104200001");
		assertEquals(524, modify(false).what);
		FusionField.mUserInfo.setCarPlateNumber("皖A12345");
		assertEquals(524, modify(true).what);

		FusionField.mUserInfo.setDriverLicense("");
		FusionField.mUserInfo.setCarPlateNumber("");
		Backend.logIn(app, mobile, "secret1");
		assertEquals("340104200001", FusionField.mUserInfo.getDriverLicense());
		assertEquals("皖A12345", FusionField.mUserInfo.getCarPlateNumber());
	}

	@Test
	public void idCardIsVerifiedAndAWrongNumberRefused() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		// IdCardAuthActivity
		FusionField.mUserInfo.setName("张明");
		FusionField.mUserInfo.setIdNumber("340104198801010010");
		assertEquals(524, modify(false).what);
		assertEquals("1", FusionField.mUserInfo.getIs_band_auth());
		assertEquals("1988-01-01", FusionField.mUserInfo.getBirthday());
		assertEquals("安徽公安机关", FusionField.mUserInfo.getIdcard_address());

		FusionField.mUserInfo.setIdNumber("340104198801010011");
		Message refused = modify(false);
		assertEquals(525, refused.what);
		assertEquals("身份证号码有误", refused.obj);

		Backend.logIn(app, mobile, "secret1");
		assertEquals("340104198801010010", FusionField.mUserInfo.getIdNumber());
		assertEquals("1", FusionField.mUserInfo.getIs_band_auth());
	}

	@Test
	public void uploadedAvatarReplacesTheOldOne() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		uploadAvatar(Color.RED);
		Backend.logIn(app, mobile, "secret1");
		String first = FusionField.mUserInfo.getAvatar();
		assertTrue(first, first.startsWith(Backend.URL + "photo/"));

		uploadAvatar(Color.BLUE);
		Backend.logIn(app, mobile, "secret1");
		assertNotEquals(first, FusionField.mUserInfo.getAvatar());
		assertTrue(FusionField.mUserInfo.getAvatar().startsWith(Backend.URL + "photo/"));
	}

	@Test
	public void passwordChangeThenFeedbackAndLogout() throws Exception {
		String mobile = Backend.newUser(app, "secret1");
		// ModifyPasswordActivity
		ModifyPasswordRequest change = new ModifyPasswordRequest(app, inbox);
		change.createPara("wrong", "secret2");
		HttpUtils.sendGetRequest(change);
		assertEquals(-5111, inbox.next().what);
		assertEquals("原密码错误", change.msg);

		change.createPara("secret1", "secret2");
		HttpUtils.sendGetRequest(change);
		assertEquals(5110, inbox.next().what);
		SharedUtil.saveLoginInfo(app, mobile, "secret2", true, true);
		assertEquals(12, login(mobile, "secret1"));

		// FeedbackActivity, signed with the saved new password
		FeelBackRequest feedback = new FeelBackRequest(app, inbox);
		feedback.createPara("定位不准", "10001", "");
		HttpUtils.sendGetRequest(feedback);
		assertEquals(61, inbox.next().what);

		// OtherAppSettingActivity clears the saved login before it sends the logout
		FusionField.loginoutUserName = FusionField.mUserInfo.getUserName();
		SharedUtil.clearLoginInfo(app);
		LogoutRequest logout = new LogoutRequest(app, inbox);
		logout.createPara();
		HttpUtils.sendGetRequest(logout);
		assertEquals(5131, inbox.next().what);

		assertEquals(11, login(mobile, "secret2"));
	}

	/** ModifyUserInfoRequest as the profile and truck screens send it */
	private Message modify(boolean onlyCarInfo) throws Exception {
		ModifyUserInfoRequest modify = new ModifyUserInfoRequest(app, inbox);
		modify.createPara(FusionField.mUserInfo, onlyCarInfo);
		HttpUtils.sendPostRequest(modify);
		return inbox.next();
	}

	/** MySelfInfoActivity: a picked picture becomes the avatar */
	private void uploadAvatar(int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		UpLoadPhoto upload = new UpLoadPhoto(app, inbox);
		upload.createPara("avatar", "2", picture);
		HttpContaxt hct = new HttpContaxt();
		hct.setResponseZip(true);
		HttpUtils.sendPostRequestZip(upload, hct);
		assertEquals(11111111, inbox.next().what);
	}

	private int login(String mobile, String password) throws Exception {
		LoginRequest login = new LoginRequest(app, inbox, Backend.URL + "userLogin?");
		login.createRequestPara(mobile, password);
		HttpUtils.sendPostRequest(login);
		return inbox.next().what;
	}
}
