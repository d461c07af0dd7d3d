/*
 * An option with a type key and a description, built directly or from JSON, and compared by type
 * alone.
 */
package com.rentenor.ticket.entity.order;

import com.bigkoo.pickerview.c.a_2;
import com.google.gson.JsonObject;

/**
 * Description:可以在界面上显示的选项
 */
public final class SelectOption implements a_2 {

    public String type;

    public String desc;


    public SelectOption(String type) {
        this.type = type;
    }


    public SelectOption(JsonObject info) {
        if (info.has("type")) {
            this.type = info.get("type").getAsString();
        }
        if (info.has("desc")) {
            this.desc = info.get("desc").getAsString();
        }
    }

    /**
     * Returns desc, which may be null when the JSON lacked it.
     */
    @Override
    public final String a() {
        return this.desc;
    }


    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof SelectOption) {
                if (this.type != null) {
                    return this.type.equals(((SelectOption) obj).type);
                }
            }
        }
        return false;
    }

}
