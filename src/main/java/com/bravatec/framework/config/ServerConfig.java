package com.bravatec.framework.config;

public final class ServerConfig {

	/**
	 * Mutable. BaseApiService overwrites it before it builds Retrofit. The system property
	 * shop.api.url, when set, points it at another server.
	 */
	public static String baseUrl = System.getProperty("shop.api.url", "https://api.shop.example");

}
