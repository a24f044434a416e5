/*
 * Holds one home banner as image address, text and link, each with a plain getter and setter.
 */
package com.solsavan.healthbutler.entity;

/**
 * 首页广告：图片地址、广告文字、点击后打开的链接（放在 type 中）
 */
public class ADInfo {

	private String url;
	private String content;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
