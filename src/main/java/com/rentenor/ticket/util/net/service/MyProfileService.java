/*
 * Retrofit endpoints for login, validation codes, user and contact info, passengers, coupons,
 * invitations, credential checks, followed flights and WeChat sign-in. Every method takes its
 * whole request as one Gson JsonObject body and returns an unexecuted Call yielding the JSON
 * reply, so the caller chooses execute() or enqueue(). The interface fixes only each path; the
 * request fields are whatever the caller puts into the JsonObject.
 */
package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MyProfileService {

    @POST("v1/user/login")
    Call<JsonObject> login(@Body JsonObject jsonObject);


    /**
     * Logout is a POST with a JSON body like every other call here, so the caller must supply a
     * JsonObject even if it carries nothing.
     */
    @POST("v1/user/logout")
    Call<JsonObject> logout(@Body JsonObject jsonObject);

    @POST("v6/user/create-validate-code")
    Call<JsonObject> createValidateCode(@Body JsonObject jsonObject);

    /**
     * Posts under the i/ segment rather than user/, as the passenger, coupon-exchange and
     * invitation calls also do.
     */
    @POST("v1/i/update-user-info")
    Call<JsonObject> updateUserInfo(@Body JsonObject jsonObject);

    @POST("v20/i/passenger-list")
    Call<JsonObject> getPassengerList(@Body JsonObject jsonObject);

    /**
     * Deletion stays on the v2 prefix, unlike the v20 list, save and info calls around it.
     */
    @POST("v2/i/delete-passenger")
    Call<JsonObject> deletePassenger(@Body JsonObject jsonObject);

    @POST("v20/i/save-passenger")
    Call<JsonObject> savePassenger(@Body JsonObject jsonObject);

    @POST("v20/i/passenger-info")
    Call<JsonObject> getPassengerInfo(@Body JsonObject jsonObject);

    /**
     * 获取联系人信息
     * @param jsonObject
     * @return
     */
    @POST("v1/user/get-contact")
    Call<JsonObject> getUserContactInfo(@Body JsonObject jsonObject);

    /**
     * 更新联系人信息
     * @param jsonObject
     * @return
     */
    @POST("v1/user/update-contact")
    Call<JsonObject> updateUserContactInfo(@Body JsonObject jsonObject);

    /**
     * 交换优惠券
     * @param jsonObject
     * @return
     */
    @POST("v5/i/exchange-coupons")
    Call<JsonObject> exchangeCoupon(@Body JsonObject jsonObject);


    /**
     * 获取优惠券列表
     * @param jsonObject
     * @return
     */
    @POST("v24/coupon/all")
    Call<JsonObject> getCoupons(@Body JsonObject jsonObject);

    /**
     * Despite the get prefix, this posts to open-invitation.
     */
    @POST("v6/i/open-invitation")
    Call<JsonObject> getInvitation(@Body JsonObject jsonObject);

    /**
     * v35 校验证件号码
     * @param jsonObject
     * @return
     */
    @POST("v35/order/check-credential")
    Call<JsonObject> checkCredential(@Body JsonObject jsonObject);

    /**
     * Follow and unfollow (reomveFav) share the v36 user/flight/focus prefix and differ only in
     * the final create or cancel segment.
     */
    @POST("v36/user/flight/focus/create")
    Call<JsonObject> addFav(@Body JsonObject jsonObject);

    @POST("v36/user/flight/focus/cancel")
    Call<JsonObject> reomveFav(@Body JsonObject jsonObject);

    /**
     * 获取可选的优惠券
     * @param jsonObject
     * @return
     */
    @POST("v23/coupon/select")
    Call<JsonObject> getSelectCoupons(@Body JsonObject jsonObject);

    /**
     * 验证特惠码的合法性
     * @param jsonObject
     * @return
     */
    @POST("v8/i/check-coupons")
    Call<JsonObject> checkSpecialOffCouponValidity(@Body JsonObject jsonObject);

    /**
     * 获取多特惠码的优惠券
     * @param jsonObject
     * @return
     */
     @POST("v8/i/get-act-coupons")
     Call<JsonObject> getSpecialOffCoupons(@Body JsonObject jsonObject);

    /**
     * 微信授权登录
     * @param jsonObject
     * @return
     */
    @POST("v20/user/wx/authorize")
    Call<JsonObject> wxAuthorize(@Body JsonObject jsonObject);

    /**
     * 微信获取验证码后绑定
     * @param jsonObject
     * @return
     */
    @POST("v20/user/wx/bind")
    Call<JsonObject> wxBindMobile(@Body JsonObject jsonObject);
}
