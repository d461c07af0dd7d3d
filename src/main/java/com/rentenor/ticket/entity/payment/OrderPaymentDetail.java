/*
 * Reads the payment summary for an order from a response JSON object: amounts, passenger and
 * coupon counts, tips, insurance products, coupons, and which of two payment channels are offered.
 * After BaseResponse parses its own fields, each key is checked with has and copied when present,
 * so absent scalars keep 0, false or null. Two kinds of value are derived rather than copied. The
 * supportsWeixin and supportsAlipay flags come from the payment string array. hasMonitorDiscount
 * compares the two monitor charges once both have been read.
 */
package com.rentenor.ticket.entity.payment;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Promotion;
import com.rentenor.ticket.entity.model.TicketProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付详情
 */
public final class OrderPaymentDetail extends BaseResponse {

    public OrderPaymentDetail(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);
        
        if(json.has("headInfo")){
            this.headInfo = json.get("headInfo").getAsString();
        }
        
        // Amounts such as unitPrice, payingAmount and totalPrice are read as doubles, while
        // couponUse and serviceFee are read as ints.
        if (json.has("unitPrice")) {
            this.unitPrice = json.get("unitPrice").getAsDouble();
        }
        
        if (json.has("passengerNum")) {
            this.passengerNum = json.get("passengerNum").getAsInt();
        }
                
        if (json.has("couponUse")) {
            this.couponUse = json.get("couponUse").getAsInt();
        }
        
        if (json.has("payingAmount")) {
            this.payingAmount = json.get("payingAmount").getAsDouble();
        }
        
        // Each payment entry is matched case-insensitively, so "WeiXin" also sets supportsWeixin.
        // Unknown entries are ignored and duplicates are harmless. Without the key, neither flag
        // is set. getAsJsonArray throws if the value is not an array.
        if (json.has("payment")) {
            
            JsonArray array = json.getAsJsonArray("payment");
            
            int lenth = array.size();
            
            for(int i=0; i<lenth; i++){
                // getAsString on a numeric primitive returns its text, so a number in the array
                // matches neither name, while an object entry throws.
                String pay = array.get(i).getAsString();
                
                if("weixin".equalsIgnoreCase(pay)){
                    supportsWeixin = true;
                }
                if("alipay".equalsIgnoreCase(pay)){
                    supportsAlipay = true;
                }
                
            }
        }          
        
        if (json.has("prestoreTips")) {
            this.prestoreTips = json.get("prestoreTips").getAsString();
        }
        
        if (json.has("airlineCompanyCharge")) {
            this.airlineCompanyCharge = json.get("airlineCompanyCharge").getAsDouble();
        }
        
        if (json.has("totalPrice")) {
            this.totalPrice = json.get("totalPrice").getAsDouble();
        }
        
        if (json.has("serviceFee")) {
            this.serviceFee = json.get("serviceFee").getAsInt();
        }
        
        // insurances is always replaced with a new list, so it is empty rather than null when the
        // key is missing. Each element must be a JSON object, which is passed to TicketProduct.
        insurances =  new ArrayList<TicketProduct>();
        
        if (json.has("insurances")) {       
            
            JsonArray array = json.get("insurances").getAsJsonArray();
            
            int lenth = array.size();
            
            for(int i=0; i<lenth; i++){
                JsonObject obj = array.get(i).getAsJsonObject();
                TicketProduct tp = new TicketProduct(obj);
                
                insurances.add(tp);
            }        

        }
        
        if (json.has("baggagePrice")) {
            this.baggagePrice = json.get("baggagePrice").getAsDouble();
        }
        
        // Same parsing as in FlightDetail: the singular key exclusiveCoupon fills
        // exclusiveCoupons, which stays null when the key is absent.
        if (json.has("exclusiveCoupon")) {
            exclusiveCoupons = new ArrayList<Promotion>();
            JsonArray array = json.get("exclusiveCoupon").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                Promotion f = new Promotion(jsonElement.getAsJsonObject());
                exclusiveCoupons.add(f);
            }
        }
        
        if (json.has("monitorCharge")) {
            this.monitorCharge = json.get("monitorCharge").getAsDouble();
        }
        
        if (json.has("monitorChargeBeforePreferential")) {
            this.monitorChargeBeforePreferential = json.get("monitorChargeBeforePreferential").getAsDouble();
        }
        
        // This must run after both monitor fields are parsed. For example, 30.0 before the
        // preferential and 20.0 after it gives true. Equal values, or both keys absent so both are
        // 0, give false.
        if (monitorChargeBeforePreferential > monitorCharge) {
            this.hasMonitorDiscount = true;
        } else {
            this.hasMonitorDiscount = false;
        }
        
        if (json.has("hadPayedAmount")) {
            this.hadPayedAmount = json.get("hadPayedAmount").getAsDouble();
        }
        
        // couponGet and hasCouponNums are integer counts and keep 0 when absent.
        if (json.has("couponGet")) {
            this.couponGet = json.get("couponGet").getAsInt();
        }
        
        if (json.has("hasCouponNums")) {
            this.hasCouponNums = json.get("hasCouponNums").getAsInt();
        }
    }
    
    /**
     * 头部信息
     */
    public String headInfo;
    /**
     * The unit price.
     */
    public double unitPrice;
    
    /**
     * The number of passenger.
     */
    public int passengerNum;
    
    /**
     * Used coupon
     */
    public int couponUse;
    
    /**
     * 需要支付的金额
     */
    public double payingAmount;
    
    /**
     * 是否支持微信
     */
    public boolean supportsWeixin;
    
    /**
     * 是否支持支付宝
     */
    public boolean supportsAlipay;
    
    /**
     * 预定虚拟账户提示
     */
    public String prestoreTips;
    
    /**
     * 航空公司代缴费用
     */
    public double airlineCompanyCharge;
    
    /**
     * 总价格
     */
    public double totalPrice;
    
    /**
     * 服务费
     */
    public int serviceFee;
    
    /**
     * 保险产品
     */
    public List<TicketProduct> insurances;
    
    /**
     * 行李价格
     */
    public double baggagePrice;
    
    /**
     * 独享RP
     */
    public List<Promotion> exclusiveCoupons;
    
    /**
     * 监票手续费
     */
    public double monitorCharge;
    
    /**
     * 是否有监票优惠
     */
    public boolean hasMonitorDiscount;
    
    /**
     * 优惠前监票手续费
     */
    public double monitorChargeBeforePreferential;
    
    /**
     * 已支付金额
     */
    public double hadPayedAmount;
    
    /**
     * 成功支付可获得的RP
     */
    public int couponGet;
    
    /**
     * 可用RP次数
     */
    public int hasCouponNums;
}
