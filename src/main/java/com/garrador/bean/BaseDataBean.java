/*
 * Plain data holder for many string settings (a version string, several number and key strings,
 * and a long run of URL strings) plus one list of string-to-string maps. Each field has a matching
 * getter and setter that store and return the value as given, with no parsing, checks or
 * conversion. Only the constructor sets defaults: four URL fields are set to null and the ad photo
 * list becomes an empty ArrayList. Every other field keeps Java's default of null until a setter
 * fills it in.
 */
package com.garrador.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDataBean {

	// 数据版本号
	private String dataVersion;
	// 联通发送端的号码
	private String smsNumberInfoUnicom;
	// 移动发送端的号码
	private String smsNumberInfoMobile;
	// 电信发送端的号码
	private String smsNumberInfoTelecom;
	/**
	 * These two filter strings have no default and read as null until set; no code here links them
	 * to the number fields above.
	 */
	private String smsFilterInfoMobile;
	/**
	 * Like every other setting here, this value is stored and returned unchanged, and no field in
	 * this class is computed from another.
	 */
	private String smsFilterInfoSmsKey;

	private String explain_url;
	private String identification_url;
	// 积分商城
	private String integral_url;

	/**
	 * These URL strings are never checked for format, so any string, including an empty string or
	 * null, is accepted and returned as is.
	 */
	private String recruit_company_url;
	private String recruit_company_detail_url;
	private String lgInfo_url;
	private String hybInfo_url;
	private String lgExperience_url;

	// 获取登记短信关键字
	private String enlist_sms_key;

	// 我的合作伙伴
	private String my_partner_info_url;
	private String my_friend_info_url;
	private String hot_photo_url;
	private String auth_photo_url;
	/**
	 * Each entry maps string keys to string values. The list starts empty rather than null, so
	 * callers can iterate it without a null check unless a setter has replaced it with null.
	 */
	private List<HashMap<String, String>> ad_photo_info;

	/**
	 * Kept as a string rather than a boolean, so its meaning depends on the values callers compare
	 * it against; it starts null.
	 */
	private String send_message_flag;

	/**
	 * Setting the four URL fields to null only repeats their default values; the step that changes
	 * anything is creating the empty list.
	 */
	public BaseDataBean() {
		this.my_partner_info_url = null;
		this.my_friend_info_url = null;
		this.hot_photo_url = null;
		this.auth_photo_url = null;
		this.ad_photo_info = new ArrayList<HashMap<String, String>>();
	}

	public String getSend_message_flag() {
		return send_message_flag;
	}

	public void setSend_message_flag(String send_message_flag) {
		this.send_message_flag = send_message_flag;
	}

	/**
	 * These four fields are declared after the constructor, but they are still initialised before
	 * it runs, so they also start null.
	 */
	private String dymessage_details_url;
	private String dyhot_sort_conditions;
	private String new_goods_info_url;
	private String org_goods_info_url;

	public String getDymessage_details_url() {
		return dymessage_details_url;
	}

	public void setDymessage_details_url(String dymessage_details_url) {
		this.dymessage_details_url = dymessage_details_url;
	}

	public String getDyhot_sort_conditions() {
		return dyhot_sort_conditions;
	}

	public void setDyhot_sort_conditions(String dyhot_sort_conditions) {
		this.dyhot_sort_conditions = dyhot_sort_conditions;
	}

	public String getNew_goods_info_url() {
		return new_goods_info_url;
	}

	public void setNew_goods_info_url(String new_goods_info_url) {
		this.new_goods_info_url = new_goods_info_url;
	}

	public String getOrg_goods_info_url() {
		return org_goods_info_url;
	}

	public void setOrg_goods_info_url(String org_goods_info_url) {
		this.org_goods_info_url = org_goods_info_url;
	}

	public String getMy_partner_info_url() {
		return my_partner_info_url;
	}

	public void setMy_partner_info_url(String my_partner_info_url) {
		this.my_partner_info_url = my_partner_info_url;
	}

	public String getMy_friend_info_url() {
		return my_friend_info_url;
	}

	public void setMy_friend_info_url(String my_friend_info_url) {
		this.my_friend_info_url = my_friend_info_url;
	}

	public String getHot_photo_url() {
		return hot_photo_url;
	}

	public void setHot_photo_url(String hot_photo_url) {
		this.hot_photo_url = hot_photo_url;
	}

	public String getAuth_photo_url() {
		return auth_photo_url;
	}

	public void setAuth_photo_url(String auth_photo_url) {
		this.auth_photo_url = auth_photo_url;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through the result
	 * changes this bean.
	 */
	public List<HashMap<String, String>> getAd_photo_info() {
		return ad_photo_info;
	}

	/**
	 * Stores the given reference directly; passing null discards the empty list created by the
	 * constructor.
	 */
	public void setAd_photo_info(List<HashMap<String, String>> ad_photo_info) {
		this.ad_photo_info = ad_photo_info;
	}

	public String getEnlist_sms_key() {
		return enlist_sms_key;
	}

	public void setEnlist_sms_key(String enlist_sms_key) {
		this.enlist_sms_key = enlist_sms_key;
	}

	/**
	 * The version is stored as an opaque string, and no code here parses or compares it.
	 */
	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getSmsNumberInfoUnicom() {
		return smsNumberInfoUnicom;
	}

	public void setSmsNumberInfoUnicom(String smsNumberInfoUnicom) {
		this.smsNumberInfoUnicom = smsNumberInfoUnicom;
	}

	public String getSmsNumberInfoMobile() {
		return smsNumberInfoMobile;
	}

	public void setSmsNumberInfoMobile(String smsNumberInfoMobile) {
		this.smsNumberInfoMobile = smsNumberInfoMobile;
	}

	public String getSmsNumberInfoTelecom() {
		return smsNumberInfoTelecom;
	}

	public void setSmsNumberInfoTelecom(String smsNumberInfoTelecom) {
		this.smsNumberInfoTelecom = smsNumberInfoTelecom;
	}

	public String getSmsFilterInfoMobile() {
		return smsFilterInfoMobile;
	}

	public void setSmsFilterInfoMobile(String smsFilterInfoMobile) {
		this.smsFilterInfoMobile = smsFilterInfoMobile;
	}

	public String getSmsFilterInfoSmsKey() {
		return smsFilterInfoSmsKey;
	}

	public void setSmsFilterInfoSmsKey(String smsFilterInfoSmsKey) {
		this.smsFilterInfoSmsKey = smsFilterInfoSmsKey;
	}

	public String getIdentification_url() {
		return identification_url;
	}

	public void setIdentification_url(String identification_url) {
		this.identification_url = identification_url;
	}

	public String getExplain_url() {
		return explain_url;
	}

	public void setExplain_url(String explain_url) {
		this.explain_url = explain_url;
	}

	public String getIntegral_url() {
		return integral_url;
	}

	public void setIntegral_url(String integral_url) {
		this.integral_url = integral_url;
	}

	public String getRecruit_company_url() {
		return recruit_company_url;
	}

	public void setRecruit_company_url(String recruit_company_url) {
		this.recruit_company_url = recruit_company_url;
	}

	public String getRecruit_company_detail_url() {
		return recruit_company_detail_url;
	}

	public void setRecruit_company_detail_url(String recruit_company_detail_url) {
		this.recruit_company_detail_url = recruit_company_detail_url;
	}

	public String getLgInfo_url() {
		return lgInfo_url;
	}

	public void setLgInfo_url(String lgInfo_url) {
		this.lgInfo_url = lgInfo_url;
	}

	public String getHybInfo_url() {
		return hybInfo_url;
	}

	public void setHybInfo_url(String hybInfo_url) {
		this.hybInfo_url = hybInfo_url;
	}

	public String getLgExperience_url() {
		return lgExperience_url;
	}

	public void setLgExperience_url(String lgExperience_url) {
		this.lgExperience_url = lgExperience_url;
	}
}
