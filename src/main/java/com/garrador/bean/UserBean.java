/*
 * Mutable profile record covering account, identity, vehicle and bank fields, each with a getter
 * and setter that store and return values as given. The constructor splits the fields into two
 * groups. Most string fields start as empty strings and albums starts as an empty list, while
 * imsi, login_count, car_id, manufacturer, the car image URLs, bank_id, birthday and others start
 * null. Callers must therefore null-check the second group, but can use the first directly until a
 * setter stores null. getUserName is the only accessor with logic: when the stored name is null or
 * empty, it loads the saved login info through SharedUtil and FusionField's global context, keeps
 * that name in the field and returns it.
 */
package com.garrador.bean;

import android.text.TextUtils;

import com.garrador.login.bean.LoginBean;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class UserBean {

	/**
	 * userId, userName and userPass start as empty strings rather than null; userName can also be
	 * filled later by getUserName.
	 */
	private String userId;
	private String userPass;
	private String userName;
	/**
	 * Unlike the fields around it, imsi starts null.
	 */
	private String imsi;
	private String name;
	private String avatar;
	/**
	 * avatar and avatar_big both start empty and are stored independently, so setting one never
	 * updates the other.
	 */
	private String avatar_big;
	/**
	 * Starts as an empty ArrayList, and the getter hands out that same list, not a copy.
	 */
	private List<String> albums;
	private String gender;
	private String token;
	private String idNumber;
	private String idPhoto;
	/**
	 * idPhoto and idPhoto_big are separate strings that both start empty.
	 */
	private String idPhoto_big;
	private String driverLicense;
	private String familyAddress;
	private String city;
	private String city_code;
	private String recomm_share_url;
	private String cooperationCount;

	/**
	 * The fields from here through open_year start null and are typed as String, so any conversion
	 * to numbers or booleans is left to callers.
	 */
	private String login_count;
	private String is_band_auth;
	/**
	 * An array rather than a list. It starts null, and the getter returns the array itself, so
	 * element writes by a caller change this bean.
	 */
	private String[] city_set_info;
	private String is_show_cancel_button;
	// 开车年份
	private String open_year;

	/*********************** 车辆基本信息 *********************************************/
	private String car_id;
	/**
	 * car_id above starts null, while the plate, length, tonnage, pull, body work, type and
	 * direction fields start as empty strings; manufacturer starts null.
	 */
	private String carPlateNumber;
	private String carLength;
	// 吨位
	private String cart_tonnage;
	// 牵引销子
	private String carPull;
	// 车身工艺
	private String carBodyWork;
	// 车的类型
	private String type;
	// 方向
	private String direction;
	// 车的制造商
	private String manufacturer;

	/**
	 * The four car image URLs, in plain and big forms, all start null, unlike the avatar and id
	 * photo pairs, which start empty.
	 */
	private String car_head_url;
	private String car_head_url_big;
	private String car_body_url;
	private String car_body_big;

	/*********************** 银行卡信息 *********************************************/
	private String bank_id;
	/**
	 * bank_id above starts null, but bankName and bankAccount start as empty strings.
	 */
	private String bankName;
	private String bankAccount;

	/*********************** 用户信息 *********************************************/
	private String birthday;
	private String idcard_address;

	/**
	 * The only primitive field; it starts false and uses isLLDriver and setLLDriver as its
	 * accessors.
	 */
	private boolean isLLDriver;

	/**
	 * The explicit null assignments only repeat Java defaults; the empty-string assignments and
	 * the new list are what a fresh instance gains over default values.
	 */
	public UserBean() {
		this.userId = "";
		this.userName = "";
		this.userPass = "";
		this.imsi = null;
		this.name = "";
		this.avatar = "";
		this.avatar_big = "";
		this.albums = new ArrayList<String>();
		this.gender = "";
		this.token = "";
		this.idNumber = "";
		this.idPhoto = "";
		this.idPhoto_big = "";
		this.driverLicense = "";
		this.familyAddress = "";
		this.city = "";
		this.city_code = "";
		this.recomm_share_url = "";
		this.cooperationCount = "";
		this.login_count = null;
		this.is_band_auth = null;
		this.city_set_info = null;
		this.is_show_cancel_button = null;
		this.open_year = null;
		this.car_id = null;
		this.carPlateNumber = "";
		this.carLength = "";
		this.cart_tonnage = "";
		this.carPull = "";
		this.carBodyWork = "";
		this.type = "";
		this.direction = "";
		this.manufacturer = null;
		this.car_head_url = null;
		this.car_head_url_big = null;
		this.car_body_url = null;
		this.car_body_big = null;
		this.bank_id = null;
		this.bankName = "";
		this.bankAccount = "";
		this.birthday = null;
		this.idcard_address = null;
		this.isLLDriver = false;
	}

	public boolean isLLDriver() {
		return isLLDriver;
	}

	public void setLLDriver(boolean isLLDriver) {
		this.isLLDriver = isLLDriver;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getIdPhoto_big() {
		return idPhoto_big;
	}

	public void setIdPhoto_big(String idPhoto_big) {
		this.idPhoto_big = idPhoto_big;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdcard_address() {
		return idcard_address;
	}

	public void setIdcard_address(String idcard_address) {
		this.idcard_address = idcard_address;
	}

	public String getRecomm_share_url() {
		return recomm_share_url;
	}

	public void setRecomm_share_url(String recomm_share_url) {
		this.recomm_share_url = recomm_share_url;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getCart_tonnage() {
		return cart_tonnage;
	}

	public void setCart_tonnage(String cart_tonnage) {
		this.cart_tonnage = cart_tonnage;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	// 用户名为空时从保存的登录信息中取
	public String getUserName() {
		// TextUtils.isEmpty is true for both null and "", so this fallback runs on a fresh
		// instance, whose userName starts as "".
		if (TextUtils.isEmpty(userName)) {
			// The saved LoginBean's name is written back into the field, so later calls skip this
			// lookup if that name is non-empty; if it is empty too, every call repeats the lookup.
			LoginBean loginBean = SharedUtil.getLoginInfo(FusionField.mGlobalContext);
			userName = loginBean.getUserName();
		}

		return userName;
	}

	/**
	 * Storing null or "" here does not hold for reads, because the next getUserName call replaces
	 * it with the saved login name.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDriverLicense() {
		return driverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}

	public String getFamilyAddress() {
		return familyAddress;
	}

	public void setFamilyAddress(String familyAddress) {
		this.familyAddress = familyAddress;
	}

	public String getCarPlateNumber() {
		return carPlateNumber;
	}

	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarPull() {
		return carPull;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCarPull(String carPull) {
		this.carPull = carPull;
	}

	public String getCarBodyWork() {
		return carBodyWork;
	}

	public void setCarBodyWork(String carBodyWork) {
		this.carBodyWork = carBodyWork;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the stored list itself; edits through it change this bean.
	 */
	public List<String> getAlbums() {
		return albums;
	}

	public void setAlbums(List<String> albums) {
		this.albums = albums;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getCooperationCount() {
		return cooperationCount;
	}

	public void setCooperationCount(String cooperationCount) {
		this.cooperationCount = cooperationCount;
	}

	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getLogin_count() {
		return login_count;
	}

	public void setLogin_count(String login_count) {
		this.login_count = login_count;
	}

	public String getIs_band_auth() {
		return is_band_auth;
	}

	public void setIs_band_auth(String is_band_auth) {
		this.is_band_auth = is_band_auth;
	}

	public String[] getCity_set_info() {
		return city_set_info;
	}

	/**
	 * Stores the caller's array reference directly, so later changes to that array by the caller
	 * are visible here.
	 */
	public void setCity_set_info(String[] city_set_info) {
		this.city_set_info = city_set_info;
	}

	public String getIs_show_cancel_button() {
		return is_show_cancel_button;
	}

	public void setIs_show_cancel_button(String is_show_cancel_button) {
		this.is_show_cancel_button = is_show_cancel_button;
	}

	public String getOpen_year() {
		return open_year;
	}

	public void setOpen_year(String open_year) {
		this.open_year = open_year;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_head_url() {
		return car_head_url;
	}

	public void setCar_head_url(String car_head_url) {
		this.car_head_url = car_head_url;
	}

	public String getCar_body_url() {
		return car_body_url;
	}

	public void setCar_body_url(String car_body_url) {
		this.car_body_url = car_body_url;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getCar_head_url_big() {
		return car_head_url_big;
	}

	public void setCar_head_url_big(String car_head_url_big) {
		this.car_head_url_big = car_head_url_big;
	}

	public String getCar_body_big() {
		return car_body_big;
	}

	public void setCar_body_big(String car_body_big) {
		this.car_body_big = car_body_big;
	}

}
