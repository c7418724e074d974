/*
 * Pairs one default AdminBean with a list of AdminBean entries. The constructor creates both, so
 * the getters return non-null objects until a setter stores null. The setters keep whatever
 * references they are given.
 */
package com.garrador.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeAdminBean {

	private AdminBean default_info;// 默认
	private List<AdminBean> manager_list;

	public HomeAdminBean() {
		this.default_info = new AdminBean();
		this.manager_list = new ArrayList<AdminBean>();
	}

	public AdminBean getDefault_info() {
		return default_info;
	}

	public void setDefault_info(AdminBean default_info) {
		this.default_info = default_info;
	}

	public List<AdminBean> getManager_list() {
		return manager_list;
	}

	public void setManager_list(List<AdminBean> manager_list) {
		this.manager_list = manager_list;
	}
}
