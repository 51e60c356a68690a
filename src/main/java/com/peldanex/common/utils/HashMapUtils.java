package com.peldanex.common.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HashMapUtils {
	public static String hashMapToJson(HashMap map) {
		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry pairs = (Map.Entry) it.next();
			// Every key and value, numbers and null included, becomes a single-quoted string, its
			// backslashes and quotes escaped. An empty map gives "{}".
			string += "'" + String.valueOf(pairs.getKey()).replace("\\", "\\\\").replace("'", "\\'") + "':";
			string += "'" + String.valueOf(pairs.getValue()).replace("\\", "\\\\").replace("'", "\\'") + "',";
		}
		// 去掉末尾多余的逗号
		if (!map.isEmpty()) {
			string = string.substring(0, string.lastIndexOf(","));
		}
		string += "}";
		return string;
	}
}
