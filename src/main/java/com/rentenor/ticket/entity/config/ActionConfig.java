/*
 * Turns three optional string flags from a JSON object into booleans, where a flag is true only
 * when its value matches "YES" in any case.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

/**
 * 一些操作配置信息
 * 
 */
public final class ActionConfig {
	private boolean create;
	private boolean detail;
	private boolean showInstructionDialog;

	public ActionConfig(JsonObject json) {
		if (json.has("create")) {
			String create = json.get("create").getAsString();
			if ("YES".equalsIgnoreCase(create)) {
				this.create = true;
			} else {
				this.create = false;
			}
		} else {
			this.create = false;
		}

		if (json.has("detail")) {
			String detail = json.get("detail").getAsString();
			if ("YES".equalsIgnoreCase(detail)) {
				this.detail = true;
			} else {
				this.detail = false;
			}
		} else {
			this.detail = false;
		}

		if (json.has("showInstructionDialog")) {
			String showInstructionDialog = json.get("showInstructionDialog").getAsString();
			if ("YES".equalsIgnoreCase(showInstructionDialog)) {
				this.showInstructionDialog = true;
			} else {
				this.showInstructionDialog = false;
			}
		} else {
			// Unlike create and detail, a missing key here means show: {} gives true, while
			// {"showInstructionDialog":"no"} gives false.
			this.showInstructionDialog = true;
		}
	}
}
