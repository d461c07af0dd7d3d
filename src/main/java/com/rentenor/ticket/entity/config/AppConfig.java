/*
 * Holds the app-wide configuration read from one JSON response. It lets the UserResponse
 * superclass parse first, then fills its own fields from optional top-level keys. Nested arrays
 * (paths, credential types, nation types, banners) become entity lists, and each raw array text is
 * also kept in the matching Json field. Several other sections are kept only as JSON text for
 * later parsing. Links under "urls" are either joined to the base URL or stored as sent, and the
 * dwf bottom-button link gets a source parameter added.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.entity.order.AppUpdateInfo;
import com.rentenor.ticket.entity.order.SelectOption;
import com.rentenor.ticket.entity.order.SortOrder;
import com.rentenor.ticket.entity.order.TypedDesc;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.city.Permissions;
import com.rentenor.ticket.entity.city.RouteQuery;
import com.rentenor.ticket.entity.model.ActionButton;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class AppConfig extends UserResponse {
	/** 关于我们 */
	private String aboutUrl;
	/** 帮助 */
	private String helpUrl;
	/** 用户协议 */
	private String agreementUrl;
	private AppUpdateInfo version;

	/**
	 * Holds only entries whose isValid() returned true; bannersJson still holds the full array
	 * text. Null when "banner" is absent.
	 */
	public List<ActionButton> banners;

	/**
	 * Stays null when neither "redPoints" nor "redPoint" is present in the response.
	 */
	public SortOrder redPoint;

	private String ticketBottomBtnUrl;
	private String huntCookbookBtnUrl;

	/** 配置的版本编号 */
	public int ver;
	/** 热门城市展示个数 */
	private int hotCityNum;

	/**
	 * True only when the response sends "yes" in any letter case. An absent key or any other text
	 * gives false.
	 */
	public boolean loginAllowSkip;

	public List<RouteQuery> paths;
	public String pathsJson;
	public List<SelectOption> credentialTypes;
	public String credentialTypesJson;
	public List<TypedDesc> nationTypes;
	public String nationTypesJson;
	private String popupInstruction;
	private String numbers;

	private String topNotice;

	private Permissions showOrderIntroduce;

	private String showOrderIntroduceJson;
	private String orderJson;
	public String magicWinJson;
	public String bannersJson;
	private String coupon;
	public String instructionTextJson;

	public String hotCityJson;

	public String homeButtonsJson;
	public String discoverChannelConfigJson;

	public AppConfig(JsonObject jsonObj) {
		super(jsonObj);
	}

	@Override
	protected final void parseData(JsonObject jsonObj) {
		// Superclass fields are parsed first. Every key below is optional: a missing key leaves
		// its field as it was, except ver, hotCityNum and loginAllowSkip, which get defaults.
		super.parseData(jsonObj);
		if (jsonObj.has("paths")) {
			// Each array element must be a JSON object. Gson's getAsJsonObject throws otherwise,
			// which stops the rest of this parse.
			paths = new ArrayList<RouteQuery>();
			JsonArray citiesArr = jsonObj.getAsJsonArray("paths");
			// The raw text is stored before the loop, so pathsJson is set even if building an
			// element later fails.
			pathsJson = citiesArr.toString();
			for (int i = 0; i < citiesArr.size(); i++) {
				RouteQuery cityObj = new RouteQuery(citiesArr.get(i).getAsJsonObject());
				paths.add(cityObj);
			}
		}
		if (jsonObj.has("credentialType")) {
			credentialTypes = new ArrayList<SelectOption>();
			JsonArray citiesArr = jsonObj.getAsJsonArray("credentialType");
			credentialTypesJson = citiesArr.toString();
			for (int i = 0; i < citiesArr.size(); i++) {
				SelectOption cityObj = new SelectOption(citiesArr.get(i).getAsJsonObject());
				credentialTypes.add(cityObj);
			}
		}
		if (jsonObj != null && jsonObj.has("redPoints")) {
			JsonObject redObj = jsonObj.getAsJsonObject("redPoints");
			// All four keys are required. If any one is missing, a default SortOrder is used
			// rather than a partly filled one.
			if (redObj.has("index") && redObj.has("order") && redObj.has("msg") && redObj.has("i")) {
				redPoint = new SortOrder(redObj.get("index").getAsInt(), redObj.get("order").getAsInt(), redObj.get("msg").getAsInt(), redObj.get("i").getAsInt());
			} else {
				redPoint = new SortOrder();
			}
		}
		if (jsonObj != null && jsonObj.has("nationType")) {
			nationTypes = new ArrayList<TypedDesc>();
			JsonArray citiesArr = jsonObj.getAsJsonArray("nationType");
			nationTypesJson = citiesArr.toString();
			for (int i = 0; i < citiesArr.size(); i++) {
				TypedDesc cityObj = new TypedDesc(citiesArr.get(i).getAsJsonObject());
				nationTypes.add(cityObj);
			}
		}
		if (jsonObj.has("urls")) {
			JsonObject urlsObj = jsonObj.getAsJsonObject("urls");

			if (urlsObj.has("about")) {
				// Joins the relative value to the app base URL with one slash; a value "about"
				// becomes the base followed by "/about". The same joining is used for help and
				// agreement.
				aboutUrl = com.rentenor.ticket.AppConfig.getBaseUrl() + "/" + urlsObj.get("about").getAsString();
			}
			if (urlsObj.has("help")) {
				helpUrl = com.rentenor.ticket.AppConfig.getBaseUrl() + "/" + urlsObj.get("help").getAsString();
			}

			if (urlsObj.has("agreement")) {
				agreementUrl = com.rentenor.ticket.AppConfig.getBaseUrl() + "/" + urlsObj.get("agreement").getAsString();
			}

			if (urlsObj.has("ticket_bottom_btn")) {
				// Assigned before the URI is parsed, so a malformed link keeps its raw value and
				// the exception is only printed.
				ticketBottomBtnUrl = urlsObj.get("ticket_bottom_btn").getAsString();

				// dwf 协议的链接附加来源参数
				try {
					URI ticketBottomBtnUri = new URI(ticketBottomBtnUrl);
					String scheme = ticketBottomBtnUri.getScheme();
					if ("dwf".equalsIgnoreCase(scheme)) {
						boolean hasQueryStr = !StringUtil.isBlank(ticketBottomBtnUri.getQuery());
						if (hasQueryStr) {
							ticketBottomBtnUrl += "&innerfrom=hunt_start";
						} else {
							ticketBottomBtnUrl += "?innerfrom=hunt_start";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (urlsObj.has("hunt_cookbook_btn")) {
				// Stored as sent, without the base URL prefix or the source parameter.
				huntCookbookBtnUrl = urlsObj.get("hunt_cookbook_btn").getAsString();
			}
		}

		if (jsonObj.has("version")) {
			version = new AppUpdateInfo(jsonObj.getAsJsonObject("version"));
		}

		// Runs after the "redPoints" block, so when a response has both keys this object replaces
		// the SortOrder built there.
		if (jsonObj.has("redPoint")) {
			redPoint = new SortOrder(jsonObj.getAsJsonObject("redPoint"));
		}

		// 只保留有效的 banner
		if (jsonObj.has("banner")) {
			banners = new ArrayList<ActionButton>();
			JsonArray bannersArr = jsonObj.getAsJsonArray("banner");
			// This text comes from the unfiltered array, so it includes banners that fail
			// isValid().
			bannersJson = bannersArr.toString();

			for (int i = 0; i < bannersArr.size(); i++) {
				ActionButton banner = new ActionButton(bannersArr.get(i).getAsJsonObject());
				if (banner.isValid()) {
					banners.add(banner);
				}
			}
		}

		if (jsonObj.has("ver")) {
			ver = jsonObj.get("ver").getAsInt();
		} else {
			ver = 0;
		}

		// Reset before the lookup, so a missing hotCity or num yields 0. By contrast, hotCityJson
		// is written only when hotCity exists.
		hotCityNum = 0;
		if (jsonObj.has("hotCity")) {
			JsonObject hotCityObj = jsonObj.get("hotCity").getAsJsonObject();
			if (hotCityObj.has("num")) {
				hotCityNum = hotCityObj.get("num").getAsInt();
			}
			hotCityJson = hotCityObj.toString();
		}

		if (jsonObj.has("loginAllowSkip")) {
			if ("yes".equalsIgnoreCase(jsonObj.get("loginAllowSkip").getAsString())) {
				loginAllowSkip = true;
			} else {
				loginAllowSkip = false;
			}
		} else {
			loginAllowSkip = false;
		}

		if (jsonObj.has("showOrderIntroduce")) {
			JsonObject permissionObject = jsonObj.get("showOrderIntroduce").getAsJsonObject();
			// The raw text and the parsed Permissions come from the same object, so they always
			// describe the same data.
			showOrderIntroduceJson = permissionObject.toString();
			showOrderIntroduce = new Permissions(permissionObject);
		}

		// These sections are only turned back into text here, for other code to parse. Each must
		// be a JSON object, except homeButtons, which must be an array; otherwise Gson throws.
		if (jsonObj.has("order")) {
			orderJson = jsonObj.get("order").getAsJsonObject().toString();
		}

		if (jsonObj.has("magicWin")) {
			magicWinJson = jsonObj.get("magicWin").getAsJsonObject().toString();
		}
		if (jsonObj.has("topNotice")) {
			topNotice = jsonObj.get("topNotice").getAsJsonObject().toString();
		}
		if (jsonObj.has("instructionText")) {
			instructionTextJson = jsonObj.get("instructionText").getAsJsonObject().toString();
		}
		if (jsonObj.has("popupInstruction")) {
			popupInstruction = jsonObj.get("popupInstruction").getAsJsonObject().toString();
		}
		if (jsonObj.has("numbers")) {
			numbers = jsonObj.get("numbers").getAsJsonObject().toString();
		}
		if (jsonObj.has("coupon")) {
			coupon = jsonObj.get("coupon").getAsJsonObject().toString();
		}
		if (jsonObj.has("homeButtons")) {
			homeButtonsJson = jsonObj.get("homeButtons").getAsJsonArray().toString();
		}
		if(jsonObj.has("discoverChannelConfig")){
			discoverChannelConfigJson  = jsonObj.get("discoverChannelConfig").getAsJsonObject().toString();
		}
	}

}
