/*
 * Holds one static base address; resolveUrl appends the relative path with no separator added, and
 * setBaseUrl must run first.
 */
package com.ralvatra.xy.web;

/**
 * 仅用于保存API请求基地址
 * 
 */
public class BaseUrl {

	private static String baseUrl;

	public static String resolveUrl(String urlRelative) {
		return baseUrl.concat(urlRelative);
	}

	public static void setBaseUrl(String baseUrl) {
    		BaseUrl.baseUrl = baseUrl;
    	}
}
