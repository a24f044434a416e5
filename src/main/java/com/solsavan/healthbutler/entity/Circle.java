/*
 * Holds one circle record as fifteen string fields set once through the constructor; only the id
 * and the name can be read back.
 */
package com.solsavan.healthbutler.entity;

import java.io.Serializable;

/**
 * 健康圈子（活动评论时：圈子 ID 为活动 ID，名称为活动名称）
 */
public class Circle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 圈子ID
	private String name; // 名称
	private String content; // 简介
	private String img; // 图片
	private String creatorId; // 创建人ID
	private String creatorName; // 创建人
	private String date; // 创建时间
	private String commentAmount; // 评论数
	private String praiseAmount; // 点赞数
	private String isPraise; // 是否点赞
	private String isJoin; // 是否加入
	private String type; // 类型（活动为"1"）
	private String remark1;
	private String remark2;
	private String memberAmount; // 人数

	/**
	 * Parameters follow field order. Counts and flags such as commentAmount and isJoin arrive as
	 * strings, so any number parsing is left to whoever reads them.
	 */
	public Circle(String id, String name, String content, String img, String creatorId,
			String creatorName, String date, String commentAmount, String praiseAmount,
			String isPraise, String isJoin, String type, String remark1, String remark2,
			String memberAmount) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.img = img;
		this.creatorId = creatorId;
		this.creatorName = creatorName;
		this.date = date;
		this.commentAmount = commentAmount;
		this.praiseAmount = praiseAmount;
		this.isPraise = isPraise;
		this.isJoin = isJoin;
		this.type = type;
		this.remark1 = remark1;
		this.remark2 = remark2;
		this.memberAmount = memberAmount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
