package com.rentenor.ticket;

/**
 * The app's own server setting. The address comes from the system properties
 * "ticket.server.host" (default 127.0.0.1) and "ticket.server.port" (default 18080), the same
 * setting that the server in stubs/ binds to; all API calls and H5 pages go below "/app".
 */
public final class AppConfig {

    /** Departure city used until a location fix names one; the home tabs store the located city here. */
    public static String LOCATION_FALLBACK = "广州";

    private AppConfig() {
    }

    public static String getBaseUrl() {
        return "http://" + System.getProperty("ticket.server.host", "127.0.0.1") + ":"
                + System.getProperty("ticket.server.port", "18080") + "/app";
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    /** Key that request ids are signed with (md5 of id + key). */
    public static String getApiKey() {
        return System.getProperty("ticket.server.key", "loopback");
    }

    public static String getAppSecret() {
        return getApiKey();
    }
}
