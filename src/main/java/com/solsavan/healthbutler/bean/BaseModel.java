/*
 * Empty serializable base type with a fixed version id.
 */
package com.solsavan.healthbutler.bean;

import java.io.Serializable;

/**
 * 实体基类：可序列化，不带任何字段
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
