/*
 * Describes one server-side group whose identity is its group number alone, so lookups in sets and
 * lists ignore every other field.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;

/**
 * 服务器上的群：groupID 是服务器的群号，serverID 是聊天的群 id
 */
public class EaseGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	public String approval;
	public String createdate;
	public String createor;
	public String desc;
	public String groupID;
	public String groupName;
	public String isPublic;
	public String managerid;
	public String maxUser;
	/** 1 直接加入，2 需申请，3、4 私有群 */
	public String publicState;
	public String serverID;
	public String sys;
	public String usernum;

	/** 同一个群号即同一个群 */
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null groupID into "null", so two groups with null numbers are
		// equal instead of throwing; hashCode uses the same conversion.
		return o instanceof EaseGroup && String.valueOf(groupID).equals(String.valueOf(((EaseGroup) o).groupID));
	}

	@Override
	public int hashCode() {
		return String.valueOf(groupID).hashCode();
	}
}
