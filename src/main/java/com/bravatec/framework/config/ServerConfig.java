package com.bravatec.framework.config;

public final class ServerConfig {

	/**
	 * Mutable. BaseApiService overwrites it before it builds Retrofit.
	 */
	public static String baseUrl = "https://api.shop.example";

}
