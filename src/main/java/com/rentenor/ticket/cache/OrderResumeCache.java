/*
 * Holds in-progress order data in a lazily created singleton DualCache of OrderResumeEntity
 * objects. Values are serialized as JSON, with a 512 KB memory layer and a 4 MB disk layer. The
 * two fixed keys hold separate entries, and each can be read or deleted without touching the
 * other.
 */
package com.rentenor.ticket.cache;

import com.rentenor.ticket.ApplicationHolder;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 保存购票流程信息的缓存，包含 pay_info 和 realtime_info 两条记录。
 */
public class OrderResumeCache {
    public static final String ORDER_RESUME_CACHE_STRING="order_resume_cache";
    public static final String PAY_INFO_STRING="pay_info";
    public static final String REALTIME_INFO_STRING="realtime_info";
    public DualCache<OrderResumeEntity> cache;
    private static volatile OrderResumeCache instance;
    private OrderResumeCache(){
        JsonSerializer<OrderResumeEntity> schema = new JsonSerializer<>(OrderResumeEntity.class);
        Builder<OrderResumeEntity> builder = new Builder<>(ORDER_RESUME_CACHE_STRING, 1);
        builder.enableLog();
        cache=builder.useSerializerInRam(512 * 1024, schema).useSerializerInDisk(4 * 1024 * 1024, true, schema, ApplicationHolder.appContext).build();
    }

    public static synchronized OrderResumeCache getInstance(){
        if(instance==null){
            synchronized (OrderResumeCache.class){
                if(instance==null){
                    instance=new OrderResumeCache();
                }
            }
        }
        return instance;
    }

    /**
     * Read failures are caught and logged with their cause, giving null, the same result as a
     * missing entry or a null cache.
     */
    public final OrderResumeEntity getPayInfo() {
        OrderResumeEntity orderResumableEntity = null;
        try {
            if (cache != null) {
                orderResumableEntity = cache.get(PAY_INFO_STRING);
            }
        } catch (Exception e) {
            BuglyLog.e("OrderResumableCache", "getPayInfoOrderResumeEntity exception", e.getCause());
        }
        return orderResumableEntity;
    }
    /**
     * Unlike getPayInfo, a failing read here is not caught and reaches the caller. A null result
     * still means no cache or no entry.
     */
    public final OrderResumeEntity getRealtimeInfo(){

        OrderResumeEntity orderResumeEntity=null;
        if(cache!=null) {
            orderResumeEntity= cache.get(REALTIME_INFO_STRING);
        }
        return orderResumeEntity;


    }
    /**
     * Deletes only the realtime entry and leaves the pay entry; clearPayInfo below does the
     * reverse.
     */
    public final void clearRealtimeInfo(){
        if(cache!=null) {
            cache.delete(REALTIME_INFO_STRING);
        }
    }
    public final void clearPayInfo(){
            if(cache!=null) {
                cache.delete(PAY_INFO_STRING);
            }
    }
}
