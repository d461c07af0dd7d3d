package com.rentenor.ticket.cache;

import com.rentenor.ticket.ApplicationHolder;
import com.i.a.a.a.a_2;
import com.i.a.a.a.c_2;
import com.i.a.a.a.g;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * 保存购票流程信息的缓存，包含 pay_info 和 realtime_info 两条记录。
 */
public class OrderResumeCache {
    public static final String ORDER_RESUME_CACHE_STRING="order_resume_cache";
    public static final String PAY_INFO_STRING="pay_info";
    public static final String REALTIME_INFO_STRING="realtime_info";
    public c_2<OrderResumeEntity> cache;
    private static volatile OrderResumeCache instance;
    private OrderResumeCache(){
        g<OrderResumeEntity> schema = new g<>(OrderResumeEntity.class);
        a_2<OrderResumeEntity> builder = new a_2<>(ORDER_RESUME_CACHE_STRING);
        builder.a = true;
        cache=builder.a(schema).a(schema, ApplicationHolder.appContext).a();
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

    public final OrderResumeEntity getPayInfo() {
        OrderResumeEntity orderResumableEntity = null;
        try {
            if (cache != null) {
                orderResumableEntity = cache.a(PAY_INFO_STRING);
            }
        } catch (Exception e) {
            BuglyLog.e("OrderResumableCache", "getPayInfoOrderResumeEntity exception", e.getCause());
        }
        return orderResumableEntity;
    }
    public final OrderResumeEntity getRealtimeInfo(){

        OrderResumeEntity orderResumeEntity=null;
        if(cache!=null) {
            orderResumeEntity= cache.a(REALTIME_INFO_STRING);
        }
        return orderResumeEntity;


    }
    public final void clearRealtimeInfo(){
        if(cache!=null) {
            cache.b(REALTIME_INFO_STRING);
        }
    }
    public final void clearPayInfo(){
            if(cache!=null) {
                cache.b(PAY_INFO_STRING);
            }
    }
}
