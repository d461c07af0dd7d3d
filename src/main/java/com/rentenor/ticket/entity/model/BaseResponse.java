/*
 * Base of every server reply. The constructor reads id and state, then hands the data object to
 * the subclass's parseFields. It then reads doumentVerCode and sets success last. The list helpers
 * turn a JSON array into typed objects, and both treat a missing array as empty.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * A server reply {id, state{code,msg,alert}, data, etag} of the live screens. Subclasses read
 * data in parseFields. success stays false when the reply has no state code.
 */
public class BaseResponse {

    /**
     * True only when the whole constructor finishes, subclass parsing included. A missing state or
     * any exception while parsing leaves it false, even when the server code reports success.
     */
    public boolean success;

    public int code;

    public String message;

    /** The request id the server echoes. */
    public String requestId;

    /** state.alert is "yes": show the message in a dialog. */
    public boolean showDialog;

    /** data.doumentVerCode; 100 asks for the doc config again. */
    public int status = 200;

    /**
     * parseFields runs inside this constructor, before a subclass's field initializers and
     * constructor body run. A subclass field with an initializer would therefore overwrite what
     * parseFields set.
     */
    public BaseResponse(JsonObject root) {
        try {
            // A reply without id gets "0".
            requestId = root.has("id") ? root.get("id").getAsString() : "0";
            // Without a state object, state is null and the next line throws; the catch below
            // handles it.
            JsonObject state = root.getAsJsonObject("state");
            code = state.get("code").getAsInt();
            message = state.has("msg") ? state.get("msg").getAsString() : null;
            showDialog = state.has("alert") && "yes".equalsIgnoreCase(state.get("alert").getAsString());
            if (root.has("data") && root.get("data").isJsonObject()) {
                JsonObject data = root.getAsJsonObject("data");
                parseFields(data);
                // Read after parseFields, so a subclass sees the default of 200 while parsing.
                if (data.has("doumentVerCode")) {
                    status = data.get("doumentVerCode").getAsInt();
                }
            }
            success = true;
        } catch (Exception e) {
            // The failure is only printed; callers learn of it through success alone.
            e.printStackTrace();
        }
    }

    protected void parseFields(JsonObject data) {
    }

    /** The elements of data[key], each made by make; empty when the key is missing. */
    protected static <T> ArrayList<T> list(JsonObject data, String key, Function<JsonElement, T> make) {
        return list(data.has(key) ? data.getAsJsonArray(key) : null, make);
    }

    protected static <T> ArrayList<T> list(JsonArray array, Function<JsonElement, T> make) {
        // A null array gives an empty list, never null, and the elements keep the array's order.
        ArrayList<T> out = new ArrayList<T>();
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(make.apply(array.get(i)));
        }
        return out;
    }
}
