/*
 * Serializes a flight price poll. It sends lists of origins and destinations, a date window, a
 * trip length range, a unit price, direct and round-trip flags, optional departure-time filters, a
 * sort field and polling bookkeeping: a history flag, a poll count and a query id. Every field is
 * public and set by the caller. toJson reads them in one pass, writing booleans as "YES"/"NO" and
 * dates as yyyy-MM-dd.
 */
package com.rentenor.ticket.entity.api.request.task;

import com.rentenor.ticket.activity.dialog.FilterDialog;
import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PollQueryRequest extends BaseRequest {
  public List<String> fromLocs; // 出发地
  public List<String> toLocs; // 目的地
  public Date startDate; // 最小出发时间 yyyy-MM-dd
  public Date endDate; // 最大出发时间 yyyy-MM-dd
  public int unitPrice; // 最低价
  public int durationMin; // 最短出行天数
  public int durationMax; // 最长出行天数
  public boolean roundTrip; // 是否往返
  public List<FilterDialog.FilterCondition> goTimeFilters; // 筛选条件
  public int fallbackUnitPrice; // 有筛选条件时使用的最低价
  public String sortBy = "PRICE"; // 排序字段
  public boolean isDirect; // 只查询直飞
  public String nearType = null;
  public boolean isHistory = false;
  public int pollCount = 0;
  public String queryId;

  @Override
  public final JSONObject toJson() throws JSONException {
    JSONObject jsonObject = super.toJson();

    // fromLocs and toLocs must be non-null; their entries are copied in order.
    JSONArray fromLocArray = new JSONArray();
    for (String s : fromLocs) {
      fromLocArray.put(s);
    }
    jsonObject.put("fromLocs", fromLocArray);

    JSONArray toLocArray = new JSONArray();
    for (String s : toLocs) {
      toLocArray.put(s);
    }
    jsonObject.put("toLocs", toLocArray);

    jsonObject.put("startDate", DateUtil.formatDate(startDate, "yyyy-MM-dd"));
    jsonObject.put("endDate", DateUtil.formatDate(endDate, "yyyy-MM-dd"));
    // This value is overwritten below whenever goTimeFilters is non-null.
    jsonObject.put("unitPrice", unitPrice);

    jsonObject.put("durationMin", durationMin);
    jsonObject.put("durationMax", durationMax);

    if (roundTrip) {
      jsonObject.put("roundTrip", "YES");
    } else {
      jsonObject.put("roundTrip", "NO");
    }

    if (isDirect) {
      jsonObject.put("isDirect", "YES");
    } else {
      jsonObject.put("isDirect", "NO");
    }

    // When filters are present, each time condition goes into an outbound or return array, and
    // fallbackUnitPrice replaces unitPrice. For example, roundTrip true, unitPrice 500,
    // fallbackUnitPrice 300 and filters [GO_TIME_MORNING, BACK_TIME_EVENING] give goFlightTime
    // ["MORNING"], backFlightTime ["NIGHT"] and unitPrice 300. An empty filter list still sends an
    // empty goFlightTime and the fallback price.
    if (goTimeFilters != null) {
      JSONArray goArray = new JSONArray();
      JSONArray backArray = new JSONArray();
      JSONArray tagArray = new JSONArray();
      for (FilterDialog.FilterCondition filter : goTimeFilters) {
        switch (filter) {
          // For both directions, dawn maps to "MIDNIGHT" and evening maps to "NIGHT"; morning and
          // afternoon keep their names.
          case GO_TIME_DAWN:
            goArray.put("MIDNIGHT");
            break;
          case GO_TIME_MORNING:
            goArray.put("MORNING");
            break;
          case GO_TIME_AFTERNOON:
            goArray.put("AFTERNOON");
            break;
          case GO_TIME_EVENING:
            goArray.put("NIGHT");
            break;
          case BACK_TIME_DAWN:
            backArray.put("MIDNIGHT");
            break;
          case BACK_TIME_MORNING:
            backArray.put("MORNING");
            break;
          case BACK_TIME_AFTERNOON:
            backArray.put("AFTERNOON");
            break;
          case BACK_TIME_EVENING:
            backArray.put("NIGHT");
            break;
          case TAG_COMPLETE:
            tagArray.put("SAME");
            break;
          case TAG_PRICE:
            tagArray.put("PRICE");
            break;
          case TAG_TIME:
            tagArray.put("TIME");
            break;
          case TAG_AIRLINE:
            tagArray.put("AIRLINE");
            break;
          default:
            break;
        }
      }
      jsonObject.put("goFlightTime", goArray);
      // The return-time array is sent only for round trips, so return filters on a one-way poll
      // are dropped.
      if (roundTrip) {
        jsonObject.put("backFlightTime", backArray);
      }
      jsonObject.put("unitPrice", fallbackUnitPrice);
    }
    jsonObject.put("sortBy", sortBy);

    if (!StringUtil.isBlank(nearType)) {
      jsonObject.put("nearType", nearType);
    }

    if (isHistory) {
      jsonObject.put("isHistory", "YES");
    } else {
      jsonObject.put("isHistory", "NO");
    }

    jsonObject.put("pollCount", pollCount);

    // A blank queryId is sent as an empty string, so the "queryId" key is always present.
    if (StringUtil.isBlank(queryId)) {
      jsonObject.put("queryId", "");
    } else {
      jsonObject.put("queryId", queryId);
    }

    return jsonObject;
  }
}
