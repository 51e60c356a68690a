package com.peldanex.common.utils;

import java.util.Random;

/**
 * 本地图形验证码
 */
public class CheckCodeUtils {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Random random = new Random();

	/**
	 * Four characters drawn at random from digits and letters; the caller compares them
	 * case-sensitively.
	 */
	public static String get4byteCharCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
