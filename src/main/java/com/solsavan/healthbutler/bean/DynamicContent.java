/*
 * Holds one feed post with its author, counters, image links and reply comments, all as public
 * fields set directly.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条动态：发布人、内容、可见范围（publicstate 即编辑页下拉框的位置）、图片地址与评论
 */
public class DynamicContent implements Serializable {
	public String avatar;
	public int approval;
	public String date;
	public int hits;
	public String id;
	public String msg;
	public int publicstate;
	public int type;
	public String uid;
	public String nickname;
	public ArrayList<String> links;
	public ArrayList<ReplyComment> children;
}
