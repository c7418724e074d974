/*
 * Gathers several sub-beans, four ReplayBean lists and a list of strings into one object, with a
 * getter and setter for each field. The constructor builds every sub-bean and list up front, so
 * the getters of a new instance never return null. Each setter stores the given reference
 * unchanged, null included. The getters return the stored objects themselves, so changes made
 * through them are seen by everyone holding this bean. Three public string constants are also
 * offered for callers to compare against.
 */
package com.garrador.bean;

import com.garrador.company.bean.HomeLocalCompanyBean;
import com.garrador.friend.bean.HomeAllFriendBean;
import com.garrador.friend.bean.HomeLocalFriendBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {

	/**
	 * The four ReplayBean lists are separate instances, so adding to one never affects the others.
	 */
	private List<ReplayBean> driver2CompanyReplay;
	private List<ReplayBean> driver2DriverReplay;
	private List<ReplayBean> driver2CompanyHello;
	private List<ReplayBean> driver2DriverHello;

	/**
	 * Constants with fixed string values that belong to the class rather than to an instance; they
	 * hold no per-bean state.
	 */
	public static final String TODAY = "today";
	public static final String THREE_DAY_BEFORE = "three_day_before";
	public static final String ONE_MOTH_BEFORE = "one_moth_before";

	private HomeLocalFriendBean homeLocalFriendInfo;
	private HomeLocalCompanyBean homeLocalCompanyInfo;
	private HomeAllFriendBean homeAllFriendInfo;
	private HomeAdminBean homeAdminInfo;
	/**
	 * The HomeSystemConfigBean built in the constructor carries its own default rates, so a new
	 * HomeBean already has refresh and upload intervals.
	 */
	private HomeSystemConfigBean homeSystemConfigInfo;

	/* 本地货源的描述信息 */
	private List<String> local_goods_des;

	/**
	 * HomeLocalFriendBean, HomeLocalCompanyBean and HomeAllFriendBean come from other packages and
	 * are built with their no-argument constructors, so their own defaults apply here.
	 */
	public HomeBean() {
		this.local_goods_des = new ArrayList<String>();
		this.homeLocalFriendInfo = new HomeLocalFriendBean();
		this.homeLocalCompanyInfo = new HomeLocalCompanyBean();
		this.homeAllFriendInfo = new HomeAllFriendBean();
		this.homeAdminInfo = new HomeAdminBean();
		this.homeSystemConfigInfo = new HomeSystemConfigBean();
		this.driver2CompanyReplay = new ArrayList<ReplayBean>();
		this.driver2DriverReplay = new ArrayList<ReplayBean>();
		this.driver2CompanyHello = new ArrayList<ReplayBean>();
		this.driver2DriverHello = new ArrayList<ReplayBean>();
	}

	public HomeLocalFriendBean getHomeLocalFriendInfo() {
		return homeLocalFriendInfo;
	}

	public void setHomeLocalFriendInfo(HomeLocalFriendBean homeLocalFriendInfo) {
		this.homeLocalFriendInfo = homeLocalFriendInfo;
	}

	public HomeLocalCompanyBean getHomeLocalCompanyInfo() {
		return homeLocalCompanyInfo;
	}

	public void setHomeLocalCompanyInfo(HomeLocalCompanyBean homeLocalCompanyInfo) {
		this.homeLocalCompanyInfo = homeLocalCompanyInfo;
	}

	public HomeAllFriendBean getHomeAllFriendInfo() {
		return homeAllFriendInfo;
	}

	public void setHomeAllFriendInfo(HomeAllFriendBean homeAllFriendInfo) {
		this.homeAllFriendInfo = homeAllFriendInfo;
	}

	public HomeAdminBean getHomeAdminInfo() {
		return homeAdminInfo;
	}

	public void setHomeAdminInfo(HomeAdminBean homeAdminInfo) {
		this.homeAdminInfo = homeAdminInfo;
	}

	public HomeSystemConfigBean getHomeSystemConfigInfo() {
		return homeSystemConfigInfo;
	}

	public void setHomeSystemConfigInfo(HomeSystemConfigBean homeSystemConfigInfo) {
		this.homeSystemConfigInfo = homeSystemConfigInfo;
	}

	public List<ReplayBean> getDriver2CompanyReplay() {
		return driver2CompanyReplay;
	}

	public void setDriver2CompanyReplay(List<ReplayBean> driver2CompanyReplay) {
		this.driver2CompanyReplay = driver2CompanyReplay;
	}

	public List<ReplayBean> getDriver2DriverReplay() {
		return driver2DriverReplay;
	}

	public void setDriver2DriverReplay(List<ReplayBean> driver2DriverReplay) {
		this.driver2DriverReplay = driver2DriverReplay;
	}

	public List<ReplayBean> getDriver2CompanyHello() {
		return driver2CompanyHello;
	}

	public void setDriver2CompanyHello(List<ReplayBean> driver2CompanyHello) {
		this.driver2CompanyHello = driver2CompanyHello;
	}

	public List<ReplayBean> getDriver2DriverHello() {
		return driver2DriverHello;
	}

	public void setDriver2DriverHello(List<ReplayBean> driver2DriverHello) {
		this.driver2DriverHello = driver2DriverHello;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits through it change this bean directly.
	 */
	public List<String> getLocal_goods_des() {
		return local_goods_des;
	}

	/**
	 * Replacing the list with this setter drops anything other holders added to the old list
	 * through the getter.
	 */
	public void setLocal_goods_des(List<String> local_goods_des) {
		this.local_goods_des = local_goods_des;
	}

}
