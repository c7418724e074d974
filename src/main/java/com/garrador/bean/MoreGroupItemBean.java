package com.garrador.bean;

/**
 * One item of a settings or my-info group. title and module start as "", since callers trim them.
 */
public class MoreGroupItemBean {

	// 模块
	private String module;
	// 标题
	private String title;
	// 链接地址
	private String url;

	public MoreGroupItemBean() {
		this.module = "";
		this.title = "";
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
