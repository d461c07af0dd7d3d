/*
 * Reads three permission flags from JSON, and each flag is true only when its value equals YES,
 * ignoring case.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class Permissions {
    private boolean create;
    private boolean detail;
    private boolean showInstructionDialog;

    //    =========constructors=========
    public Permissions(JsonObject json) {
        // A present key with any other value, such as NO or an empty string, gives false.
        if (json.has("create")) {
            if ("YES".equalsIgnoreCase(json.get("create").getAsString())) {
                create = true;
            } else {
                create = false;
            }
        } else {
            create = false;
        }
        if (json.has("detail")) {
            if ("YES".equalsIgnoreCase(json.get("detail").getAsString())) {
                detail = true;
            } else {
                detail = false;
            }
        } else {
            detail = false;
        }
        if (json.has("showInstructionDialog")) {
            if ("YES".equalsIgnoreCase(json.get("showInstructionDialog").getAsString())) {
                showInstructionDialog = true;
            } else {
                showInstructionDialog = false;
            }
        } else {
            // Unlike create and detail, a missing showInstructionDialog key defaults to true, so
            // the dialog is on unless the JSON sends some value other than YES.
            showInstructionDialog = true;
        }
    }


}
