/*
 * Parses server module configuration, where each module has an id and a details array of
 * keyText/valueText pairs, into a map from id to ModuleDetail. parseModule also triggers side
 * effects for two module ids. The getters look a value up first by module id and then by key, and
 * fall back to an empty string, 0 or false.
 */
package com.rentenor.ticket.entity.config2;

import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.config.ValidatedPair;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ModuleDetailsParser {
	public HashMap<String, ModuleDetail> modules = new HashMap<String, ModuleDetail>();
	public ModuleDetailsParser() {}
	
	/**
	 * Objects lacking moduleId or details are ignored. A later module with the same id replaces
	 * the earlier one; the special-case ids are matched ignoring case, but the map key is
	 * case-sensitive.
	 */
	public final void parseModule(JsonObject jsonObj) {
		if (jsonObj.has("moduleId") && jsonObj.has("details")) {
			String moduleId = jsonObj.get("moduleId").getAsString();
			JsonArray detailsArr = jsonObj.get("details").getAsJsonArray();
			detailsArr.toString();
			
			ModuleDetail module = new ModuleDetail();
			module.json = detailsArr.toString();
			
			String key, value;
			for (int i = 0, size = detailsArr.size(); i < size; i++) {
				JsonObject pair = detailsArr.get(i).getAsJsonObject();
				// Entries missing either field are skipped silently, but an entry that is not an
				// object makes getAsJsonObject throw.
				if (pair.has("keyText") && pair.has("valueText")) {
					key = pair.get("keyText").getAsString();
					value = pair.get("valueText").getAsString();
					
					info o = new info(key, value);
					module.pairs.add(o);
				}
			}
			
			if (moduleId.equalsIgnoreCase("INVITE_RELATE")) {
				// Missing keys give empty strings, so the dispatched pair can hold blanks.
				String title = findValue("INVITE_TITLE", detailsArr);
				String excerpt = findValue("INVITE_INSTRUCTION", detailsArr);
				ValidatedPair vPair = new ValidatedPair(title, excerpt);
				EventDispatcher.getInstance().dispatch(null, RequestType.CUSTOM_INVITE, null, EventType.MINE, vPair);
			}
			else if (moduleId.equalsIgnoreCase("ORDER_RELATE")) {
				String imgUrl = findValue("ORDER_CONTACT_IMG", detailsArr);
				if (!StringUtil.isBlank(imgUrl)) {
					CustomServiceDialog.saveBackground(imgUrl);
				}
			}
			
			this.modules.put(moduleId, module);
		}
	}
	
	/**
	 * Searches the raw array ignoring case and returns the first match, or an empty string when
	 * there is none.
	 */
	private final static String findValue(String key, JsonArray detailsArr) {
		for (JsonElement element : detailsArr) {
			JsonObject pair = element.getAsJsonObject();
			if (pair.has("keyText") && pair.has("valueText")) {
				String orig_key = pair.get("keyText").getAsString();
				if (key.equalsIgnoreCase(orig_key)) {
					return pair.get("valueText").getAsString();
				}
			}
		}
		return "";
	}
	
	public final int getIntValue(String moduleId, String key) {
		if (this.modules.containsKey(moduleId)) {
			return this.modules.get(moduleId).getIntValue(key);
		}
		return 0;
	}

	public final String getValue(String moduleId, String key) {
		if (this.modules.containsKey(moduleId)) {
			return this.modules.get(moduleId).getValue(key);
		}
		return "";
	}
	
	/** Callers' other names for getValue, getIntValue and getBoolean. */
	public final String getString(String moduleId, String key) {
		return getValue(moduleId, key);
	}

	public final String getConfigString(String moduleId, String key) {
		return getValue(moduleId, key);
	}

	public final int getInt(String moduleId, String key) {
		return getIntValue(moduleId, key);
	}

	public final int getConfigInt(String moduleId, String key) {
		return getIntValue(moduleId, key);
	}

	public final boolean isEnabled(String moduleId, String key) {
		return getBoolean(moduleId, key);
	}

	/**
	 * Only yes or true, in any case, count as true; values such as 1, an empty string or a missing
	 * module give false.
	 */
	public final boolean getBoolean(String moduleId, String key) {
		String value = this.getValue(moduleId, key);
		return ("yes".equalsIgnoreCase(value)) || ("true".equalsIgnoreCase(value));
	}
	
	public final class info {
		String key, value;
		
		public info(String k, String v) {
			this.key = k;
			this.value = v;
		}
	}

	public final class ModuleDetail {
		public String json;
		List<info> pairs = new ArrayList<info>();
		
		public ModuleDetail() {}
		
		public final String getValue(String key) {
			for (info o : pairs) {
				// Keys are compared ignoring case, and the first match wins when a key repeats.
				if (key.equalsIgnoreCase(o.key)) return o.value;
			}
			return "";
		}
		
		/**
		 * A match that is not a valid integer is skipped and the search continues, so the pairs
		 * (MAX, abc) and (max, 5) give 5; with no valid match the result is 0.
		 */
		public final int getIntValue(String key) {
			for (info o : pairs) {
				if (key.equalsIgnoreCase(o.key)) {
					try {
						int value = Integer.parseInt(o.value);
						return value;
					} catch (Exception ex) {} // do nothing when parse integer failed.
				}
			}
			return 0;
		}
	}
}
