/*
 * Holds shared constants for sharing, the app download link and three playback-network codes, plus
 * static version and screen-size fields that start as null and zero.
 */
package com.ralrazo.mm.config;

/**
 * 配置文件，存储配置信息
 *
 */
public class Config {

	public static String VERSION;//版本号
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final String SHARE_WECHAT_ACTION = "com.happyteam.dialectshow.sharewechat";
	public static final String  DUBBINGSHOW_DOWNLOAD_URL = "http://img2.cdn.example/web/app_official.apk";
	public static final int PLAY_WITH_WIFI = 0;
	public static final int PLAY_WITH_ALL = 1;
	public static final int PLAY_WITH_NONE = 2;
	
	public static int screen_width;
	public static int screen_height;
}
