/*
 * Defines integer codes for test, pre-release and release environments and fixes mode at release.
 */
package com.ralrazo.mm.config;

/**
 * 接口类
 * 
 */
public interface ApiConfig {
	/**
	 * mode : 0:测试环境 1：预演环境 2：生产环境
	 */
	public static final int MODE_TEST = 0;
	public static final int MODE_PRERELEASE = 1;
	public static final int MODE_RELEASE = 2;
	
	public static final int mode = MODE_RELEASE;
}
