/*
 * Holds a key/value pair and records at construction whether the key is non-blank according to
 * StringUtil.isBlank; a blank key gives valid false.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.util.StringUtil;

/**
 * key和value的配置
 * 
 */
public final class ValidatedPair {
	public String key;
	public String value;
	
	private boolean valid;// 判断key是否合法
	
	public ValidatedPair(String key, String value) {
		this.key = key;
		this.value = value;

		if (!StringUtil.isBlank(this.key)) {// 判断key是否合法
			this.valid = true;
		} else {
			this.valid = false;
		}
	}
}
