/*
 * Parses a paged list of routes into SeatInfo objects, reusing that model's fields to hold route
 * data. It then builds a Paging record when page info is present; otherwise the inherited pageInfo
 * is left as it was.
 */
package com.rentenor.ticket.entity.flight.result;

import com.rentenor.ticket.entity.model.SeatInfo;
import com.rentenor.ticket.entity.model.BaseListEntity;
import com.rentenor.ticket.entity.request.Paging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class RouteListResult extends BaseListEntity {
	private List<SeatInfo> routes;

	public RouteListResult(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseFields(JsonObject json) {
		super.parseFields(json);

		this.routes = new ArrayList<SeatInfo>();

		// 解析 info 列表
		if (json.has("info")) {
			JsonArray array = json.getAsJsonArray("info");
			final int size = array.size();
			for (int i = 0; i < size; i++) {
				// SeatInfo fields carry other meanings here: destination in name, origin in code,
				// the round-trip flag in selected, the helping count in count, the two prices in
				// lowestPrice and highestPrice, the success ratio in stock and the picture URL in
				// label.
				SeatInfo seat = new SeatInfo();
				JsonObject item = array.get(i).getAsJsonObject();

				if (item.has("toLoc")) {
					seat.name = item.get("toLoc").getAsString();
				}

				if (item.has("fromLoc")) {
					seat.code = item.get("fromLoc").getAsString();
				}

				if (item.has("roundTrip")) {
					String roundTrip = item.get("roundTrip").getAsString();
					// Any case of yes gives true and any other text gives false; a missing key
					// leaves the SeatInfo default.
					seat.selected = "yes".equalsIgnoreCase(roundTrip);
				}

				if (item.has("helpingCount")) {
					seat.count = item.get("helpingCount").getAsInt();
				}

				if (item.has("lowPrice")) {
					seat.lowestPrice = item.get("lowPrice").getAsDouble();
				}

				if (item.has("recommendPrice")) {
					seat.highestPrice = item.get("recommendPrice").getAsDouble();
				}

				if (item.has("successRatio")) {
					seat.stock = item.get("successRatio").getAsInt();
				}

				if (item.has("displayPictureUrl")) {
					seat.label = item.get("displayPictureUrl").getAsString();
				}

				routes.add(seat);
			}
		}

		// 解析分页信息
		if (json.has("page")) {
			// Inside page, page and size are read without a presence check, so a page object
			// missing either makes the getter throw; only totalSize is optional.
			int page = json.getAsJsonObject("page").get("page").getAsInt();
			int pageSize = json.getAsJsonObject("page").get("size").getAsInt();
			int totalSize = 0;
			if (json.getAsJsonObject("page").has("totalSize")) {
				totalSize = json.getAsJsonObject("page").get("totalSize").getAsInt();
			}
			// For example, page 2 and size 20 with no totalSize gives Paging(2, 20, 0).
			this.pageInfo = new Paging(page, pageSize, totalSize);

		}

	}

	@Override
	protected final void parseArray(JsonArray array) {

	}
}
