/*
 * Reads one page of transactions: BaseListEntity parses the page info and passes data.dataList
 * here, and each element becomes an OrderBrief.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseListEntity;
import com.rentenor.ticket.entity.order.OrderBrief;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.function.Function;

/**
 * One page of the user's transactions (ORDER_TRADE_LIST): {page, dataList[OrderBrief]}.
 */
public final class TransactionListResponse extends BaseListEntity {

    public List<OrderBrief> items;

    public TransactionListResponse(com.google.gson.JsonObject json) {
        super(json);
    }

    @Override
    protected void parseArray(JsonArray array) {
        // A missing dataList gives an empty list; items stays null only when the reply has no data
        // object.
        items = list(array, new Function<JsonElement, OrderBrief>() {
            public OrderBrief apply(JsonElement e) {
                return new OrderBrief(e.getAsJsonObject());
            }
        });
    }
}
