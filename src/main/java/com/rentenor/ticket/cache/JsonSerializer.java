/*
 * CacheSerializer that maps values to and from JSON with one shared Gson instance. The Class token
 * given at construction tells Gson which type to build when reading.
 */
package com.rentenor.ticket.cache;

import com.google.gson.Gson;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

/**
 * Stores the caches' entries as JSON text (Gson), for DualCache's RAM and disk layers.
 */
public class JsonSerializer<T> implements CacheSerializer<T> {
    private static final Gson GSON = new Gson();
    /**
     * Needed because T is erased at run time, so Gson can't learn the target type any other way
     * here.
     */
    private final Class<T> type;

    public JsonSerializer(Class<T> type) {
        this.type = type;
    }

    @Override
    public T fromString(String data) {
        return GSON.fromJson(data, type);
    }

    @Override
    public String toString(T object) {
        return GSON.toJson(object);
    }
}
