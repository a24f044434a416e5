/*
 * One comment on a post, kept as four public strings set directly.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;

/**
 * 动态的一条评论；回复别人的评论时 msg 为 "回复人-c-被回复人-c-内容"
 */
public class ReplyComment implements Serializable {
	public String id;
	public String msg;
	public String uid;
	public String nickname;
}
