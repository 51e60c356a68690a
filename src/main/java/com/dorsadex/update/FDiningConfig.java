package com.dorsadex.update;

/**
 * 配置信息，包含调试模式
 *
 */
public class FDiningConfig {

	/**
	 * 调试模式
	 */
	public final static boolean DEBUG = true;
	
	
}
