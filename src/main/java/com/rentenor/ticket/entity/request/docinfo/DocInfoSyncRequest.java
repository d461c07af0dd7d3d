/*
 * Sends the time of the last document-info sync to the server on top of the BaseRequest fields.
 */
package com.rentenor.ticket.entity.request.docinfo;

import com.rentenor.ticket.entity.request.BaseRequest;
import com.rentenor.ticket.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅客信息同步请求实体类
 *
 */
public final class DocInfoSyncRequest extends BaseRequest {
    /**
     * 最后一次同步时间
     */
    private String docInfoLastSyn;

    /**
     * 最后一次同步时间
     *
     * @param docInfoLastSyn docInfoLastSyn
     */
    public DocInfoSyncRequest(String docInfoLastSyn) {
        this.docInfoLastSyn = docInfoLastSyn;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A value that StringUtil.isBlank accepts is replaced by an empty string, so
        // docInfoLastSyn is always present in the body; any other value is sent unchanged.
        if (StringUtil.isBlank(docInfoLastSyn)) {
            json.put("docInfoLastSyn", "");
        } else {
            json.put("docInfoLastSyn", docInfoLastSyn);
        }
        return json;
    }
}
