package com.rentenor.ticket.activity.dialog;

import com.rentenor.ticket.entity.event.DateRangeEvent;

/**
 * 通用的dialog回调接口
 */
public interface DialogCallback<T> {

    /** 选择内容返回 */
    void onResult(final DateRangeEvent<T> rangeEvent);

    /**
     * dialog隐藏时触发的回调
     */
    void onDismiss();

}
