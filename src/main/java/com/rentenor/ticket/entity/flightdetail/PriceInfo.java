/*
 * Parses price figures for a flight: a recommended price, a success ratio, two further single
 * prices, a discount and a list of titled market prices. Scalar values keep their default of zero
 * when their key is missing. The market list is always created, so it is empty rather than null
 * without "marketPrice".
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.order.BaseResponse;
import com.rentenor.ticket.entity.order.NameCount;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class PriceInfo extends BaseResponse {
    public int recommendPrice;
    public ArrayList<NameCount> marketPrices;
    public int successRatio;
    private int qunarPrice;
    private int ctripPrice;
    private double discount;

    public PriceInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("recommendPrice")) {
            this.recommendPrice = json.get("recommendPrice").getAsInt();
        }

        if (json.has("successRatio")) {
            this.successRatio = json.get("successRatio").getAsInt();
        }

        if (json.has("qunarPrice")) {
            this.qunarPrice = json.get("qunarPrice").getAsInt();
        }

        if (json.has("ctripPrice")) {
            this.ctripPrice = json.get("ctripPrice").getAsInt();
        }

        marketPrices = new ArrayList<>();

        if (json.has("marketPrice")) {
            JsonArray array = json.get("marketPrice").getAsJsonArray();

            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();

                // Entries that lack either "title" or "price" are skipped; for example,
                // {"title":"x"} adds nothing to the list.
                if (item.has("title") && item.has("price")) {
                    NameCount count = new NameCount(item.get("title").getAsString(),
                                                    item.get("price").getAsInt());
                    marketPrices.add(count);
                }
            }
        }

        // Unlike the integer prices, discount is read as a double.
        if (json.has("discount")) {
            this.discount = json.get("discount").getAsDouble();
        }
    }
}
