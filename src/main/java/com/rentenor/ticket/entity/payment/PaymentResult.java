/*
 * Reads the outcome of a payment request: the payment type, the channel-specific payment data and
 * a success URL. After BaseResponse parses its own fields, paymentData is turned into a
 * WeixinPayment or an AlipayPayment according to paymentType. paySuccessUrl is stored with a
 * pop_to_root=true query parameter added.
 */
package com.rentenor.ticket.entity.payment;

import com.rentenor.ticket.entity.model.AlipayPayment;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.WeixinPayment;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * 支付结果类
 */
public final class PaymentResult extends BaseResponse {

    public PaymentResult(JsonObject json) {
        super(json);
    }
    
    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        
        if (json.has("paymentType")) {
            paymentType = json.get("paymentType").getAsString();
            
            // paymentData is only read when paymentType is present. The type is compared
            // case-insensitively, and any other type leaves both payment objects null.
            if (json.has("paymentData")) {
                
                JsonObject obj = json.getAsJsonObject("paymentData");
                if("WEIXIN".equalsIgnoreCase(paymentType)){
                    weixinPayment = new WeixinPayment(obj);
                }else if("ALIPAY".equalsIgnoreCase(paymentType)){
                    alipayPayment = new AlipayPayment(obj);
                }
            }
        }
        
        if(json.has("paySuccessUrl")){
            String url= json.get("paySuccessUrl").getAsString();
            
            // Append pop_to_root as the first or an additional query parameter
            try {
                // URI parsing only decides the separator. "/pay/done" becomes
                // "/pay/done?pop_to_root=true", and "/pay/done?id=5" becomes
                // "/pay/done?id=5&pop_to_root=true". A string that URI rejects is stored
                // unchanged.
                URI uri = new URI(url);
                String query = uri.getQuery();
                if (StringUtil.isBlank(query)) {
                    paySuccessUrl = url + "?pop_to_root=true";
                } else {
                    paySuccessUrl = url + "&pop_to_root=true";
                }
            } catch (Exception e) {
                paySuccessUrl = url;
            }
            
        }
    }
    
    public String paySuccessUrl;
    
    public String paymentType;
    
    public WeixinPayment weixinPayment;
    
    public AlipayPayment alipayPayment;
}
