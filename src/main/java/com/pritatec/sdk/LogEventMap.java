/*
 * Collects string key-value pairs that are logged together as one event.
 */
package com.pritatec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏脚本填写的log数据
 */
public class LogEventMap {
	private Map<String, String> map = new HashMap<String, String>();

	public void put(String key, String value) {
		map.put(key, value);
	}

	/**
	 * Returns the live map, not a copy, so later puts still show in it.
	 */
	public Map<String, String> toMap() {
		return map;
	}
}
