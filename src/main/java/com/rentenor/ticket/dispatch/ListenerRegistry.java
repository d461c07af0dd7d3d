/*
 * Holds, for one process, the callbacks registered for each ListenerType and delivers task results
 * to them. BackgroundTaskManager calls dispatchResult with the session type of a finished task,
 * and uses hasListeners to decide whether an APK download starts. A list is created on the first
 * register for a type. The list stays in the map after its last unregister, so hasListeners checks
 * whether a type was ever registered, not whether it still has callbacks.
 */
package com.rentenor.ticket.dispatch;

import android.os.Process;

import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListenerRegistry {
    public enum ListenerType {
        HOMEPAGE_ROUTINE,
        ORDER_DETAIL,
        MESSAGE_RED_POINT,
        ORDER_RED_POINT,
        DOWNLOAD_APK,
        SHARE_COUPON_NOTIFY,
        UPLOAD_LOG,
        SKIP_LOGIN,
        WEIXIN_PAYMENT,
        MINE,
        DISCOVER_CHANNEL,
        WEIXIN_LOGIN,
        OFFICIAL_LOADING,
        REALTIME_CHECK
    }

    private static volatile ListenerRegistry instance;
    /**
     * The map and its lists are not synchronized. dispatchResult iterates a copy of a type's
     * list, so a callback may register or unregister for that type from inside onResult.
     */
    public HashMap<ListenerType, List<ResultCallback>> listeners = new HashMap<>();

    /**
     * Class-level locking means every caller gets the same registry.
     */
    public static synchronized ListenerRegistry getInstance() {
        ListenerRegistry listenerRegistry;
        synchronized (ListenerRegistry.class) {
            if (instance == null) {
                synchronized (ListenerRegistry.class) {
                    if (instance == null) {
                        instance = new ListenerRegistry();
                    }
                }
            }
            listenerRegistry = instance;
        }
        return listenerRegistry;
    }

    private ListenerRegistry() {
    }

    /**
     * No duplicate check: registering the same callback twice makes it run twice for each result.
     */
    public final void register(ListenerType listewnerType, ResultCallback listener) {
        StringBuilder tid = new StringBuilder("register:");
        tid.append(listewnerType);
        tid.append(", taskid:");
        tid.append(Process.myPid());
        if (this.listeners.containsKey(listewnerType)) {
            this.listeners.get(listewnerType).add(listener);
            return;
        }
        List<ResultCallback> listenerList = new ArrayList<>();
        listenerList.add(listener);
        this.listeners.put(listewnerType, listenerList);
    }

    /**
     * List.remove drops only the first matching entry, so a callback registered twice needs two
     * unregister calls.
     */
    public final void unregister(ListenerType listewnerType, ResultCallback listener) {
        StringBuilder tid = new StringBuilder("unregister:");
        tid.append(listewnerType);
        tid.append(", taskid:");
        tid.append(Process.myPid());
        if (this.listeners.containsKey(listewnerType)) {
            this.listeners.get(listewnerType).remove(listener);
        }
    }

    /**
     * Results for a type with no map entry are discarded silently. The tag is whatever the task
     * supplied, or null.
     */
    public final void dispatchResult(JsonObject json, RequestType type, Exception exception, ListenerType listenerType,
                                     Object tag) {
        if (this.listeners.containsKey(listenerType)) {
            for (ResultCallback listener : new ArrayList<>(this.listeners.get(listenerType))) {
                listener.onResult(json, type, exception, tag);
            }
        }
    }

    public final boolean hasListeners(ListenerType type) {
        for (ListenerType type2 : this.listeners.keySet()) {
            StringBuilder sb = new StringBuilder("type contains :");
            sb.append(type2);
        }
        return this.listeners.containsKey(type);
    }
}
