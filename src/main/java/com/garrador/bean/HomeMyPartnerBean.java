/*
 * Holds an offset kept as a string, starting at "0", and a refresh flag starting false. The
 * setters store values without parsing or range checks.
 */
package com.garrador.bean;

public class HomeMyPartnerBean {

	private String org_offset;
	private boolean refresh;

	public HomeMyPartnerBean() {
		this.org_offset = "0";
		this.refresh = false;
	}

	public String getOrg_offset() {
		return org_offset;
	}

	public void setOrg_offset(String org_offset) {
		this.org_offset = org_offset;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
