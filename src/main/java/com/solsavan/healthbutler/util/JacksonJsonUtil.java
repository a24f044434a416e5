/*
 * Maps JSON text to an instance of a given class through one shared Jackson ObjectMapper.
 */
package com.solsavan.healthbutler.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON 转实体，忽略实体没有的字段
 */
public class JacksonJsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static Object jsonToBean(String json, Class<?> cls) throws Exception {
		// Parse and mapping errors are thrown to the caller, and the returned Object must be cast
		// to cls.
		return mapper.readValue(json, cls);
	}
}
