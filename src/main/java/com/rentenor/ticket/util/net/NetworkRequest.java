/*
 * Builds a Retrofit call for a request type and queues it through ApiRequester. send turns the
 * envelope into JSON, sends a few types to their own service methods and hands the rest to
 * ApiRequester.createCall. The reply and any exception reach the JsonCallback together with the
 * request type. The tag given with a call is what cancelRequests later matches.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;

import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.util.net.client.ApiClient;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;

import retrofit2.Call;

/**
 * Sends a request of the live screens: the type picks the service method (shared with
 * ApiRequester), the reply goes to the JsonCallback. Calls are kept by tag in ApiRequester's map.
 */
public final class NetworkRequest<T> {

    private JsonCallback listener;

    public NetworkRequest(Context context, JsonCallback listener) {
        this.listener = listener;
    }

    /** Builds the services, so the first request does not pay for it. */
    public static void init() {
        ApiClient.initServices();
    }

    public static void cancelRequests(Object tag) {
        ApiRequester.cancelByTag(tag);
    }

    public final void send(ApiConstants.RequestType type, RequestEnvelope<?> envelope, Object tag) {
        send(type, envelope, tag, null);
    }

    /** url is the pay address of JS_PAY; other types take none. */
    public final void send(final ApiConstants.RequestType type, RequestEnvelope<?> envelope, Object tag, String url) {
        // The envelope is serialized before the switch, so every branch gets the same params.
        JsonObject params = envelope.toJsonObject();
        ApiClient.initServices();
        Call<JsonObject> call;
        switch (type) {
            case INIT_TOP_BAR_CONFIG:
                call = ApiClient.appService.getTopBarConfig(params);
                break;
            case I_GET_CONTACT_INFO:
                call = ApiClient.myProfileService.getUserContactInfo(params);
                break;
            case I_UPDATE_CONTACT_INFO:
                call = ApiClient.myProfileService.updateUserContactInfo(params);
                break;
            case ORDER_GET_CONTACT_INFO:
                call = ApiClient.orderService.getOrderContactInfo(params);
                break;
            case ORDER_UPDATE_CONTACT_INFO:
                call = ApiClient.orderService.updateOrderContactInfo(params);
                break;
            case USER_ADD_FAV:
                call = ApiClient.myProfileService.addFav(params);
                break;
            case USER_REMOVE_FAV:
                call = ApiClient.myProfileService.reomveFav(params);
                break;
            default:
                // Every type not listed above needs a same-named constant in
                // RequestCodes.RequestType, or valueOf throws IllegalArgumentException.
                call = ApiRequester.createCall(RequestCodes.RequestType.valueOf(type.name()), params, url);
                break;
        }
        ApiRequester.enqueue(call, tag, listener == null ? null : new BiConsumer<JsonObject, Exception>() {
            public void accept(JsonObject json, Exception ex) {
                // type is the one this send was given, so one callback can tell replies to
                // different requests apart.
                listener.onResponse2(json, type, ex);
            }
        });
    }
}
