package com.garrador.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.garrador.Backend;
import com.garrador.TestApp;
import com.garrador.login.request.LoginRequest;
import com.garrador.register.request.ResetPasswordRequest;
import com.garrador.register.request.SetPasswordRequest;
import com.garrador.register.request.VerfyCodeRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account requests as the register and login screens send them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

	private static final String URL = "http://api.example:17000/";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.reset();
		Backend.start();
		FusionField.isRegist = true;
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String mobile = Backend.newMobile();
		register(mobile, "secret1");

		assertEquals(11, login(mobile, "secret1").what);
		assertEquals(mobile, FusionField.mUserInfo.getUserName());
		assertEquals("1", FusionField.mUserInfo.getLogin_count());
	}

	@Test
	public void wrongPasswordOrCodeIsRefused() throws Exception {
		String mobile = Backend.newMobile();
		register(mobile, "secret1");

		assertEquals(12, login(mobile, "wrong").what);

		// a second registration of the number is refused before a code is sent
		Backend.Inbox codes = new Backend.Inbox();
		VerfyCodeRequest again = new VerfyCodeRequest(app, codes, URL + "getValidateSMS?");
		again.createRequestPara(mobile, "", true);
		HttpUtils.sendGetRequest(again);
		assertEquals(131, codes.next().what);
		assertEquals("该号码已注册，请直接登录", again.msg);

		// a wrong code neither validates nor resets the password
		FusionField.isRegist = false;
		VerfyCodeRequest reset = new VerfyCodeRequest(app, codes, URL + "getValidateSMS?");
		reset.createRequestPara(mobile, "", true);
		HttpUtils.sendGetRequest(reset);
		assertEquals(130, codes.next().what);
		VerfyCodeRequest check = new VerfyCodeRequest(app, codes, URL + "validateSMS?");
		check.createRequestPara(mobile, "000000".equals(Backend.lastSmsCode(mobile)) ? "111111" : "000000", false);
		HttpUtils.sendGetRequest(check);
		assertEquals(133, codes.next().what);

		ResetPasswordRequest resetPass = new ResetPasswordRequest(app, codes, URL + "userResetPass?");
		resetPass.createRequestPara(mobile, "secret2", Backend.lastSmsCode(mobile));
		HttpUtils.sendPostRequest(resetPass);
		assertEquals(20, codes.next().what);
		assertEquals(12, login(mobile, "secret1").what);
		assertEquals(11, login(mobile, "secret2").what);
	}

	/** RegisterActivity, InputSMSCodeActivity and SetPassWordActivity in turn */
	private void register(String mobile, String password) throws Exception {
		Backend.Inbox inbox = new Backend.Inbox();
		VerfyCodeRequest getCode = new VerfyCodeRequest(app, inbox, URL + "getValidateSMS?");
		getCode.createRequestPara(mobile, "", true);
		HttpUtils.sendGetRequest(getCode);
		assertEquals(130, inbox.next().what);
		SharedUtil.saveLoginInfo(app, mobile, "", true, false);

		String code = Backend.lastSmsCode(mobile);
		assertNotNull(code);
		VerfyCodeRequest validate = new VerfyCodeRequest(app, inbox, URL + "validateSMS?");
		validate.createRequestPara(mobile, code, false);
		HttpUtils.sendGetRequest(validate);
		assertEquals(132, inbox.next().what);

		SetPasswordRequest setPassword = new SetPasswordRequest(app, inbox, URL + "userRegister?");
		setPassword.createRequestPara(mobile, password, code);
		HttpUtils.sendPostRequest(setPassword);
		assertEquals(1231, inbox.next().what);
		assertEquals(mobile, FusionField.mUserInfo.getUserName());
		assertEquals("0", FusionField.mUserInfo.getLogin_count());
	}

	private android.os.Message login(String mobile, String password) throws Exception {
		Backend.Inbox inbox = new Backend.Inbox();
		LoginRequest login = new LoginRequest(app, inbox, URL + "userLogin?");
		login.createRequestPara(mobile, password);
		HttpUtils.sendPostRequest(login);
		return inbox.next();
	}
}
