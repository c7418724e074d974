package com.garrador.company.bean;

import java.util.List;

/**
 * Home-screen description of local companies.
 */
public class HomeLocalCompanyBean {

	private List<String> local_company_des;
	private String local_company_tittle1;
	private String local_company_tittle2;
	private String local_company_tittle3;

	public List<String> getLocal_company_des() {
		return local_company_des;
	}

	public void setLocal_company_des(List<String> local_company_des) {
		this.local_company_des = local_company_des;
	}

	public void setLocal_company_tittle1(String local_company_tittle1) {
		this.local_company_tittle1 = local_company_tittle1;
	}

	public void setLocal_company_tittle2(String local_company_tittle2) {
		this.local_company_tittle2 = local_company_tittle2;
	}

	public void setLocal_company_tittle3(String local_company_tittle3) {
		this.local_company_tittle3 = local_company_tittle3;
	}
}
