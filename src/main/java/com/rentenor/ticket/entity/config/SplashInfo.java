/*
 * Response type that reads splash screen settings from the nested "splashScreen" object after the
 * superclass parse.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public final class SplashInfo extends UserResponse {
	/** 跳转链接 */
	public String openUri;
	/** 启动图片地址 */
	public String splashImg;
	/** 有效期开始时间 */
	public String validStart;
	/** 有效期结束时间 */
	public String validEnd;
	/**
	 * Checksum string for the splash image, copied as sent and never checked here.
	 */
	private String imgMd5;

	public SplashInfo(final JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(final JsonObject jsonObj) {
		super.parseData(jsonObj);

		// Without "splashScreen", every splash field stays null. Inside it, each key is optional
		// and read as a string, including the validity times, which are not parsed into dates.
		if (jsonObj.has("splashScreen")) {
			final JsonObject splashObj = jsonObj.get("splashScreen").getAsJsonObject();

			if (splashObj.has("openUri")) {
				openUri = splashObj.get("openUri").getAsString();
			}
			if (splashObj.has("splashImg")) {
				splashImg = splashObj.get("splashImg").getAsString();
			}
			if (splashObj.has("validStart")) {
				validStart = splashObj.get("validStart").getAsString();
			}
			if (splashObj.has("validEnd")) {
				validEnd = splashObj.get("validEnd").getAsString();
			}
			if (splashObj.has("imgMd5")) {
				imgMd5 = splashObj.get("imgMd5").getAsString();
			}
		}
	}
}
