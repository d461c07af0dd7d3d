/*
 * Pairs a request type with a request so that items can be matched on both.
 */
package com.rentenor.ticket.entity.item;

import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.request.BaseRequest;

/**
 * 双键值配合易于索引
 */
@SuppressWarnings("rawtypes")
public class KeyedItem<T extends BaseRequest> extends BaseEntity {
    public RequestType type;// 第一主键
    public String label;
    public T value;// 第二主键

    public KeyedItem(RequestType type, 
                        T request, 
                        EventType source) {
        super(source);
        this.type = type;
        this.value = request;
    }

    /**
     * Equal when the other item is the same object, or when its type is equal and its value's
     * toJson text matches this value's toString ignoring case. Any exception while comparing the
     * values counts as unequal, and label and source are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeyedItem) {
            if (obj == this)
                return true;

            boolean isEqualObj = false;
            try {
                isEqualObj = ((KeyedItem) obj).value.toJson().toString().equalsIgnoreCase(value.toString());
            } catch (Exception e) {
            }
            if (((KeyedItem) obj).type.equals(this.type) && isEqualObj) {
                return true;
            }
        }
        return false;
    }
}
