/*
 * Parses a WeChat sign-in reply in two passes. BaseResponse's constructor first calls parseFields,
 * which builds the account from data.user. The constructor body then builds the start-up config
 * from the whole reply, and only on success. Both fields stay null when their parts are missing.
 */
package com.rentenor.ticket.entity.api.response.user;

import com.rentenor.ticket.entity.home.HomeConfig;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.google.gson.JsonObject;

/**
 * Reply to a WeChat sign-in (USER_WX_AUTH): data.user is the account, the rest of data is the
 * start-up config. Code 20041: the WeChat account is not bound to a mobile number yet.
 */
public final class WxAuthResponse extends BaseResponse {

    public UserAuthInfo account;

    public HomeConfig config;

    public WxAuthResponse(JsonObject json) {
        super(json);
        // Runs after super(json), so parseFields has already run; HomeConfig is given the whole
        // reply, not just data.
        if (success) {
            config = new HomeConfig(json);
        }
    }

    @Override
    protected final void parseFields(JsonObject data) {
        if (data.has("user")) {
            JsonObject user = data.getAsJsonObject("user");
            // A missing uid gives 0 and each missing or JSON-null text gives null, so a partial
            // user object still yields an account.
            account = new UserAuthInfo(user.has("uid") ? user.get("uid").getAsInt() : 0, text(user, "sid"),
                    text(user, "mobile"), text(user, "email"), text(user, "authType"), text(user, "name"),
                    text(user, "iconUrl"));
        }
    }

    private static String text(JsonObject json, String key) {
        // The isJsonNull check matters because Gson's JsonNull fails in getAsString; this way a
        // JSON null reads as null.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
