package com.garrador.company.bean;

/**
 * A partner company. A row with type "0" is a divider whose describe holds the divider text.
 */
public class CompanyBean {

	// 本地数据库中的序号
	private int id;
	// 企业ID
	private String companyId;
	private String companyName;
	// 所在城市
	private String location;
	// 线路信息
	private String companyLine;
	// 区域
	private String area;
	// 联系人
	private String contact_name;
	private String contact_telephone;
	private String contact_mobile;
	private String org_type;
	private String is_del;
	// 好评数
	private String good_count;
	// 中评数
	private String mod_count;
	// 差评数
	private String bad_count;
	private String is_registered;
	// 企业相册
	private String album;
	// 合作的好友
	private String friendNames;
	// 分享人账号
	private String fromUserName;
	private String describe;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCompanyLine() {
		return companyLine;
	}

	public void setCompanyLine(String companyLine) {
		this.companyLine = companyLine;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_telephone() {
		return contact_telephone;
	}

	public void setContact_telephone(String contact_telephone) {
		this.contact_telephone = contact_telephone;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getOrg_type() {
		return org_type;
	}

	public void setOrg_type(String org_type) {
		this.org_type = org_type;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getGood_count() {
		return good_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public String getMod_count() {
		return mod_count;
	}

	public void setMod_count(String mod_count) {
		this.mod_count = mod_count;
	}

	public String getBad_count() {
		return bad_count;
	}

	public void setBad_count(String bad_count) {
		this.bad_count = bad_count;
	}

	public String getIs_registered() {
		return is_registered;
	}

	public void setIs_registered(String is_registered) {
		this.is_registered = is_registered;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getFriendNames() {
		return friendNames;
	}

	public void setFriendNames(String friendNames) {
		this.friendNames = friendNames;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setType(String type) {
		this.type = type;
	}
}
