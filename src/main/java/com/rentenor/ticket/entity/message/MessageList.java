/*
 * Parses a message list response into unread and read RedPointItem lists, plus a red-point count
 * and a from value. parseFields fills both lists through parseMessage, which maps message keys
 * onto RedPointItem fields under different names.
 */
package com.rentenor.ticket.entity.message;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.RedPointItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 * 
 * 
 */
public final class MessageList extends BaseResponse {
	public List<RedPointItem> unreads;// 未阅读数据
	public List<RedPointItem> reads;// 已经读过数据
	
	public int redPoints;
	public int from;
	
	public MessageList(JsonObject json) {
		super(json);
	}

	@Override
	protected final void parseFields(JsonObject json) {
		unreads = new ArrayList<RedPointItem>();
		reads = new ArrayList<RedPointItem>();
		
		if(json.has("unreads")){
			JsonArray array = json.get("unreads").getAsJsonArray();
			int size = array.size();
			for(int i = 0;i < size;i++){
				unreads.add(parseMessage(array.get(i).getAsJsonObject()));
			}
		}
		
		if(json.has("reads")){
			JsonArray array = json.get("reads").getAsJsonArray();
			int size = array.size();
			for(int i = 0;i < size;i++){
				reads.add(parseMessage(array.get(i).getAsJsonObject()));
			}
		}
		
		if(json.has("redPoints")){
			redPoints = json.get("redPoints").getAsInt();
		}else{
			redPoints = 0;
		}
		
		if(json.has("from")){
			from = json.get("from").getAsInt();
		}
	}
	
	/**
	 * Key mapping: action becomes title, title becomes subtitle, content becomes remark, msgId
	 * becomes ticketId, and redPoint goes through setNewFlag.
	 */
	private static RedPointItem parseMessage(JsonObject jsonObj) {
		RedPointItem messageItem = new RedPointItem();
		if(jsonObj.has("action")){
			messageItem.title = jsonObj.get("action").getAsString();
		}
		
		if(jsonObj.has("title")){
			messageItem.subtitle = jsonObj.get("title").getAsString();
		}
		
		if(jsonObj.has("content")){
			messageItem.remark = jsonObj.get("content").getAsString();
		}
		
		if(jsonObj.has("redPoint")){
			messageItem.setNewFlag(jsonObj.get("redPoint").getAsString());
		}
		
		if(jsonObj.has("timestamp")){
			// Read as milliseconds since the epoch, as Date(long) expects; 1000 gives one second
			// after the epoch.
			long timestamp = jsonObj.get("timestamp").getAsLong();
			messageItem.date = new Date(timestamp);
		}
		
		if(jsonObj.has("msgId")){
			messageItem.ticketId = jsonObj.get("msgId").getAsLong();
		}
		
		return messageItem;
	}
}
