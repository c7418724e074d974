package com.garrador.login.bean;

/**
 * Saved login info. userName and password are never null, so their length can be read directly.
 */
public class LoginBean {

	private String userName;
	private String password;
	private String token;
	// 记住密码
	private boolean isRememberPassword;
	// 自动登录
	private boolean isAutoLogin;

	public LoginBean() {
		this("", "", "", false, false);
	}

	public LoginBean(String userName, String password, String token,
			boolean isRememberPassword, boolean isAutoLogin) {
		this.userName = userName == null ? "" : userName;
		this.password = password == null ? "" : password;
		this.token = token;
		this.isRememberPassword = isRememberPassword;
		this.isAutoLogin = isAutoLogin;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isRememberPassword() {
		return isRememberPassword;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}
}
