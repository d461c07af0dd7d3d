/*
 * Maps one cash-coupon JSON object onto fields, reading each key on its own except the three core
 * values. Missing keys leave Java defaults, apart from count.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * Description:现金券
 */
public final class Coupon {

    /**
     * 面值
     */
    public int price;

    /**
     * 状态
     */
    public String status;

    /**
     * 到期时间
     */
    private long expiredTime;

    /**
     * 显示数量
     */
    public int count;

    public String exclusiveMark;

    /**
     * 到期时间的显示
     */
    private String expiredTimeStr;

    private int actId;

    public String relatedOrderId;

    /**
     * 是否要支持跳转
     */
    public boolean needJump;

    public int couponId;

    private String name;

    private String type;

    /**
     * 现金券状态显示
     */
    public String statusName;

    /**
     * 字体颜色
     */
    public String color;

    /**
     * 使用限制
     */
    public String useLimit;


    public Coupon(JsonObject json) {
        // price, status and expiredTime are read only as a group: if any one is missing, all three
        // stay at 0 or null even when the others are present.
        if (json.has("price") && json.has("status") && json.has("expiredTime")) {
            this.price = json.get("price").getAsInt();
            this.status = json.get("status").getAsString();
            this.expiredTime = json.get("expiredTime").getAsLong();
        }

        // count defaults to 1, so a coupon without the key still stands for a single unit.
        if (json.has("count")) {
            this.count = json.get("count").getAsInt();
        } else {
            this.count = 1;
        }

        if (json.has("exclusiveMark")) {
            this.exclusiveMark = json.get("exclusiveMark").getAsString();
        }

        if (json.has("expiredTimeStr")) {
            this.expiredTimeStr = json.get("expiredTimeStr").getAsString();
        }

        if (json.has("actId")) {
            this.actId = json.get("actId").getAsInt();
        }

        if (json.has("relatedOrderId")) {
            this.relatedOrderId = json.get("relatedOrderId").getAsString();
        }

        // needJump is true only for "YES" compared case-insensitively, e.g. "yes" or "Yes"; any
        // other value, or no key, leaves false.
        if (json.has("needJump")) {
            String value = json.get("needJump").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                this.needJump = true;
            } else {
                this.needJump = false;
            }
        }

        if (json.has("couponId")) {
            this.couponId = json.get("couponId").getAsInt();
        }

        if (json.has("statusName")) {
            this.statusName = json.get("statusName").getAsString();
        }

        if (json.has("color")) {
            this.color = json.get("color").getAsString();
        }

        if (json.has("name")) {
            this.name = json.get("name").getAsString();
        }

        if (json.has("type")) {
            this.type = json.get("type").getAsString();
        }

        if (json.has("useLimit")) {
            this.useLimit = json.get("useLimit").getAsString();
        }

    }


}
