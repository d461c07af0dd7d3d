/*
 * Creates an order from one or two flight ids and stamps it with the time of serialization.
 */
package com.rentenor.ticket.entity.request.order2;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreateOrderRequest extends BaseRequest {
    private ArrayList<Integer> flightIds = new ArrayList<>();

    /**
     * The list must hold at least one id. The second is kept only when the list has exactly two
     * entries and it is positive: [12, 34] keeps both, [12, 0] keeps 12, and [12, 34, 56] keeps
     * only 12.
     */
    public CreateOrderRequest(ArrayList<Integer> fids) {
        this.flightIds.add(fids.get(0));
        if (fids.size() == 2 && fids.get(1) > 0) {
            this.flightIds.add(fids.get(1));
        }
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("flightIds", new JSONArray(this.flightIds));
        // The timestamp is taken on each toJson call, not at construction.
        json.put("createTime", DateUtil.formatDateLocal(new Date(), "yyyy-MM-dd HH:mm:ss"));
        return json;
    }
}
