/*
 * Plain group member row whose four fields are public strings.
 */
package com.solsavan.healthbutler.bean;

/**
 * 群成员；avatar 为 "1"、"2" 的是加人、减人的格子
 */
public class GroupMember {
	public String uid;
	public String nickName;
	public String role;
	public String avatar;
}
