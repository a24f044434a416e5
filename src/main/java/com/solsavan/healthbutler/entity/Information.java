/*
 * Carries one news item for display: its text, its sender, its counters and the current reader's
 * praise and read flags. Counts such as praiseAmount are held as strings, so incrementing one
 * means parsing it, adding to it and formatting it back. The only constructor takes all fourteen
 * values, and the setters then replace single fields.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 资讯展示Bean类
 */

public class Information implements Serializable{

	private static final long serialVersionUID = 1L; // 序列化版本标识

	private String id; // ID号
	private String title; // 主题
	private String content; // 内容
	private String date; // 日期时间
	/**
	 * Stored as text such as "12"; nothing checks that it is numeric or non-negative.
	 */
	private String praiseAmount; // 点赞数量
	private String collectAmount; // 收藏数量
	private String shareAmount; // 分享数量
	private String imgTop; // 标题图片
	private String sendPersonId; // 发送人ID
	private String sendPersonName; // 发送人名字
	private String isPraise; // 是否点赞并收藏
	private String commentAmount;//评论数
	/**
	 * Read flag as raw text; its possible values come from the data source, not from this class.
	 */
	private String readed;//是否阅读
	private String link;//资讯链接

	/**
	 * All fourteen parameters are Strings, so passing them out of order still compiles and
	 * silently puts, say, the title into content. The order matches the field declarations, with
	 * commentAmount, readed and link last.
	 */
	public Information(String id, String title, String content, String date,
			String praiseAmount, String collectAmount, String shareAmount,
			String imgTop, String sendPersonId, String sendPersonName,
			String isPraise,String commentAmount,String readed,String link) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.date = date;
		this.praiseAmount = praiseAmount;
		this.collectAmount = collectAmount;
		this.shareAmount = shareAmount;
		this.imgTop = imgTop;
		this.sendPersonId = sendPersonId;
		this.sendPersonName = sendPersonName;
		this.isPraise = isPraise;
		this.commentAmount = commentAmount;
		this.readed = readed;
		this.link = link;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPraiseAmount() {
		return praiseAmount;
	}

	public void setPraiseAmount(String praiseAmount) {
		this.praiseAmount = praiseAmount;
	}

	public String getCollectAmount() {
		return collectAmount;
	}

	public void setCollectAmount(String collectAmount) {
		this.collectAmount = collectAmount;
	}

	public String getShareAmount() {
		return shareAmount;
	}

	public void setShareAmount(String shareAmount) {
		this.shareAmount = shareAmount;
	}

	public String getImgTop() {
		return imgTop;
	}

	public void setImgTop(String imgTop) {
		this.imgTop = imgTop;
	}

	public String getSendPersonId() {
		return sendPersonId;
	}

	public void setSendPersonId(String sendPersonId) {
		this.sendPersonId = sendPersonId;
	}

	public String getSendPersonName() {
		return sendPersonName;
	}

	public void setSendPersonName(String sendPersonName) {
		this.sendPersonName = sendPersonName;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getCommentAmount() {
		return commentAmount;
	}

	public void setCommentAmount(String commentAmount) {
		this.commentAmount = commentAmount;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	/**
	 * Static accessor for the serialization version constant; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The link is held as given; nothing here checks that it is a valid URL.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
