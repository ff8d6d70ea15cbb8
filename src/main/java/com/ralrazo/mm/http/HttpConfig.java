/*
 * Holds the app key, signing value and base server URLs for test, pre-release and production as
 * mutable static strings.
 */
package com.ralrazo.mm.http;

public class HttpConfig {
	
	public static String APPKEY = "YOUR_APP_KEY";
	public static String MD5_SIGN = "YOUR_MD5_SIGN";
	//新测试环境
	public static String NEW_TEST_URL = "http://203.0.113.10:8079/";
	//预发环境
	public static String NEW_PRERELEASE_URL =  "http://203.0.113.10:9094/";
	//新生产环境
	public static String NEW_RELEASE_URL = "http://api1.service.example/";
	
	
	
}
