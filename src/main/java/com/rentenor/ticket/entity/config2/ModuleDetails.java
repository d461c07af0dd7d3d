/*
 * Parses server module configuration into per-module lists of key/value text pairs, keyed by
 * moduleId, and answers typed lookups against them. putModule takes one JSON object with
 * "moduleId" and a "details" array. It keeps the raw array text and every entry that has both
 * keyText and valueText. For two module ids it also pushes values elsewhere: the invite title and
 * instruction go to the MINE listener, and the order contact image is saved for the service
 * dialog. The getters look up the exact module id, then match the key case-insensitively, and fall
 * back to 0, "" or false.
 */
package com.rentenor.ticket.entity.config2;

import com.rentenor.ticket.activity.dialog.CustomServiceDialog;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.city.NamedPair;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ModuleDetails {
	public HashMap<String, ModuleDetail> moduleDetails = new HashMap<String, ModuleDetail>();

	public ModuleDetails() {
	}

	/**
	 * Objects missing either field are ignored. getAsJsonArray throws if "details" is not an
	 * array.
	 */
	public final void putModule(JsonObject json) {
		if (json.has("moduleId") && json.has("details")) {
			String id = json.get("moduleId").getAsString();
			JsonArray array = json.get("details").getAsJsonArray();
			array.toString();
			ModuleDetail m = new ModuleDetail();
			m.json = array.toString();
			int n = array.size();
			for (int i = 0; i < n; ++i) {
				JsonObject item = array.get(i).getAsJsonObject();
				// Entries missing either text are left out of items but still appear in m.json.
				if (item.has("keyText") && item.has("valueText")) {
					KeyValue kv = new KeyValue(item.get("keyText")
							.getAsString(), item.get("valueText").getAsString());
					m.items.add(kv);
				}
			}

			// Some modules also push their values to other parts of the app
			if (id.equalsIgnoreCase("INVITE_RELATE")) {
				// findValueText gives "" for an absent key, so the pair may carry empty strings.
				String title = findValueText("INVITE_TITLE", array);
				String subtitle = findValueText("INVITE_INSTRUCTION", array);
				final NamedPair entity = new NamedPair(title, subtitle);
				ListenerRegistry.getInstance().dispatchResult(null,
						RequestCodes.RequestType.CUSTOM_INVITE, null,
						ListenerRegistry.ListenerType.MINE, entity);
			}else if (id.equalsIgnoreCase("ORDER_RELATE")) {
				String img = findValueText("ORDER_CONTACT_IMG", array);
				if (!StringUtil.isBlank(img)) {
					CustomServiceDialog.saveBackground(img);
				}
			}

			// The map key is the id exactly as received, so lookups are case-sensitive on the
			// module id even though the checks above ignore case. A repeated id replaces the
			// earlier entry.
			moduleDetails.put(id, m);
		}
	}

	/**
	 * Returns the value of the first entry whose keyText matches case-insensitively. It throws if
	 * any element before the match is not an object.
	 */
	private static String findValueText(String key, JsonArray array) {
		for (JsonElement e : array) {
			JsonObject item = e.getAsJsonObject();
			if (item.has("keyText") && item.has("valueText")) {
				if (key.equalsIgnoreCase(item.get("keyText").getAsString())) {
					return item.get("valueText").getAsString();
				}
			}
		}
		return "";
	}

	public final class KeyValue {
		String key;
		String value;

		public KeyValue(String k, String v) {
			key = k;
			value = v;
		}
	}

	public final class ModuleDetail {
		public String json;
		List<KeyValue> items = new ArrayList<KeyValue>();

		/**
		 * With duplicate keys the first match wins. An absent key gives "".
		 */
		public final String getValue(String key) {
			for (KeyValue kv : items) {
				if (key.equalsIgnoreCase(kv.key)) {
					return kv.value;
				}
			}
			return "";
		}

		// Entries whose value is not a number are skipped
		public final int getIntValue(String key) {
			// The search goes on past a non-numeric match. For items ("A","x") and ("a","5"),
			// getIntValue("A") returns 5. It returns 0 if no match parses.
			for (KeyValue kv : items) {
				if (key.equalsIgnoreCase(kv.key)) {
					try {
						return Integer.parseInt(kv.value);
					} catch (Exception e) {
					}
				}
			}
			return 0;
		}
	}

	public final int getIntValue(String module, String key) {
		if (moduleDetails.containsKey(module)) {
			return moduleDetails.get(module).getIntValue(key);
		}
		return 0;
	}

	public final String getStringValue(String module, String key) {
		if (moduleDetails.containsKey(module)) {
			return moduleDetails.get(module).getValue(key);
		}
		return "";
	}

	/**
	 * Only "yes" or "true", in any case, count as true. A missing module or key yields "", so the
	 * result is false.
	 */
	public final boolean getBooleanValue(String module, String key) {
		String string = getStringValue(module, key);
		return "yes".equalsIgnoreCase(string)
				|| "true".equalsIgnoreCase(string);
	}
}
