/*
 * Builds an activity record from a server JSON object. Each known key is copied into a field only
 * when present, so absent keys leave Java defaults (null or 0). The server's numeric status is
 * translated into the nested Status constants, whose values are one higher than the wire codes.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class Activity2 {
  private String title;
  public String description;
  public int amount;
  public int status;
  public String actionUrl;
  public int activityId;

  public Activity2(JsonObject json) {
    if (json.has("title")) {
      this.title = json.get("title").getAsString();
    }
    if (json.has("amount")) {
      this.amount = json.get("amount").getAsInt();
    }
    // Wire code 0 becomes NOT_STARTED (1), 1 becomes ONGOING (2) and 2 becomes ENDED (3). Any
    // other code, and a missing key, also give ENDED, so status is never left at 0.
    if (json.has("status")) {
      switch (json.get("status").getAsInt()) {
        case 0:
          this.status = Status.NOT_STARTED;
          break;
        case 1:
          this.status = Status.ONGOING;
          break;
        case 2:
          this.status = Status.ENDED;
          break;
        default:
          this.status = Status.ENDED;
          break;
      }
    } else {
      this.status = Status.ENDED;
    }
    if (json.has("desc")) {
      this.description = json.get("desc").getAsString();
    }
    if (json.has("getUrl")) {
      this.actionUrl = json.get("getUrl").getAsString();
    }
    if (json.has("actId")) {
      this.activityId = json.get("actId").getAsInt();
    }
  }

  public static final class Status {
    public static final int NOT_STARTED = 1;
    public static final int ONGOING = 2;
    public static final int ENDED = 3;

    private static final int[] VALUES = new int[] {
        NOT_STARTED,
        ONGOING,
        ENDED,
    };

    /**
     * Hands out a copy, so callers cannot change the shared array.
     */
    public static int[] values() {
      return VALUES.clone();
    }

    protected Status() {
    }
  }
}
