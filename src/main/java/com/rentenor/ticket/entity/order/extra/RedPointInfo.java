/*
 * Parses the "redPoints" object into a SortOrder built from its "index", "order", "msg" and "i"
 * integers. When "redPoints" is missing, the field stays null.
 */
package com.rentenor.ticket.entity.order.extra;

import com.rentenor.ticket.entity.order.SortOrder;
import com.rentenor.ticket.entity.order.UserResponse;
import com.google.gson.JsonObject;

public class RedPointInfo extends UserResponse {
	
	public SortOrder redPoints;
	
	public RedPointInfo(JsonObject json) {
		super(json);
	}
	
	@Override
	protected final void parseData(JsonObject json) {
		super.parseData(json);
		
		if(json != null){
			if(json.has("redPoints")){
				JsonObject sortOrder = json.getAsJsonObject("redPoints");
				// All four keys must be present. If any one is missing, a no-argument SortOrder is
				// used instead of the partial values.
				if(sortOrder.has("index") && sortOrder.has("order") && sortOrder.has("msg") && sortOrder.has("i")){
					redPoints = new SortOrder(sortOrder.get("index").getAsInt(), sortOrder.get("order").getAsInt(), sortOrder.get("msg").getAsInt(), sortOrder.get("i").getAsInt());
					
				}else{
					redPoints = new SortOrder();
				}
			}
		}
	}
}
