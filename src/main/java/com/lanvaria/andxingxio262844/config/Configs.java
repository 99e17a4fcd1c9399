/*
 * Mutable cache lifetimes in minutes: 5 for lists, 4320 (three days) for content and the default,
 * and 21600 (fifteen days) for images.
 */
package com.lanvaria.andxingxio262844.config;

public class Configs {
	/**
	 * 内容列表接口缓存时间配置（单位为分钟，默认5分钟）
	 */
	public static int Content_ListCacheTime=5;
	/**
	 * 内容信息接口缓存时间配置（单位为分钟，默认3天）
	 */
	public static int Content_ContentCacheTime=3*24*60;
	/**
	 * 图片的缓存时间（单位为分钟，默认15天）
	 */
	public static int ImageCacheTime=15*24*60;
	/**
	 * 默认缓存时间
	 */
	public static int Content_DefaultCacheTime=3*24*60;

}
