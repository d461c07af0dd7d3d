/*
 * Holds a ratio and a price read from JSON, each staying 0.0 when its key is absent.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class PriceRatio {
  private double ratio;
  private double price;

  public PriceRatio(JsonObject json) {
    if (json.has("ratio")) {
      this.ratio = json.get("ratio").getAsDouble();
    }
    if (json.has("price")) {
      this.price = json.get("price").getAsDouble();
    }
  }
}
