/*
 * Lets the user pick passengers for an order and then attach them to it. When the view is created
 * it reads the order and route arguments, sets up the "next" button and a header banner, and sends
 * a credential-configuration request built from the route's cities. Each response arrives in
 * onConfigResult. A credential response installs the document rules in the adapter. An
 * order-submit response forwards the selected passengers and order details to the submitted-order
 * destination. Each network reply also ends in onResponse2, which stops the loading indicator that
 * the "next" button started.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.PassengerAdapter;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.fragment.PassengerListFragment;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order2.PassengerOrderRequest;
import com.rentenor.ticket.entity.request.search.FlightSearchRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.order.CredentialTypesResponse;
import com.rentenor.ticket.entity.api.response.oneyuan.submit.OrderSubmitResponse;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class OneYuanToOneKeyChoosePassengerFragment extends PassengerListFragment {
    /**
     * Argument keys for the departure and arrival city lists; callers must use these same keys
     * when building this fragment's arguments.
     */
    public static String fromLocKey = "from_loc";
    public static String toLocKey = "to_loc";
    /**
     * Order that the chosen passengers are added to. It stays null when the "order_id" argument is
     * absent.
     */
    private String orderId;
    private boolean isRoundtrip;
    private String orderDetailContent;
    private ArrayList<String> fromLocs;
    private ArrayList<String> toLocs;
    /**
     * Hidden until a banner bitmap with a non-zero width has loaded.
     */
    private ImageView headerBanner;

    public OneYuanToOneKeyChoosePassengerFragment() {
    }

    public OneYuanToOneKeyChoosePassengerFragment(Destination parentDestination) {
        super(parentDestination);
    }

    @Override
    public String getPageName() {
        return "OneYuanToOneKeyChoosePassengerFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every argument is optional and read only if present, so fields for missing keys keep
        // their defaults: null, or false for isRoundtrip.
        Bundle data = getArguments();
        if (null != data){
            if (data.containsKey("order_id")){
                orderId = data.getString("order_id");
            }
            if (data.containsKey("is_roundtrip")){
                isRoundtrip = data.getBoolean("is_roundtrip");
            }
            if (data.containsKey("order_detail_content")){
                orderDetailContent = data.getString("order_detail_content");
            }
            if (data.containsKey(fromLocKey)){
                fromLocs = data.getStringArrayList(fromLocKey);
            }
            if (data.containsKey(toLocKey)){
                toLocs = data.getStringArrayList(toLocKey);
            }
            // Both location lists feed the credential request at the end of this method. If either
            // is null or empty, the page goes back and a toast is shown.
            if (null == fromLocs || fromLocs.size() == 0 || null == toLocs || toLocs.size() == 0){
                goBack();
                Toast.makeText(getActivity(), "参数有误，无法获取证件配置", Toast.LENGTH_SHORT).show();
            }
        }

        // The right button label is coloured across its whole length with a single span.
        SpannableString ss = new SpannableString("下一步");
        int cyan = Color.parseColor("#32c47c");
        ForegroundColorSpan fcs = new ForegroundColorSpan(cyan);
        ss.setSpan(fcs, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topBar.setRightBtnText(ss);
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The casts to PassengerAdapter hold because setupPassengerAdapter is what creates
                // the adapter. With nothing selected, only a toast is shown and no request is
                // sent.
                if (((PassengerAdapter) passengerAdapter).getSelectedIds().size() > 0) {
                    PassengerOrderRequest request = new PassengerOrderRequest(orderId,
                            ((PassengerAdapter) passengerAdapter).getSelectedIds());
                    RequestEnvelope<PassengerOrderRequest> envelope = new RequestEnvelope<PassengerOrderRequest>(
                            request);
                    NetworkRequest<PassengerOrderRequest> netRequest = new NetworkRequest<PassengerOrderRequest>(
                            getActivity(), OneYuanToOneKeyChoosePassengerFragment.this);
                    // The request carries the order id and the selected passenger ids. Its
                    // response is handled in onConfigResult as an OrderSubmitResponse.
                    netRequest.send(RequestType.ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY, envelope,
                            getController().getPageData());
                    // Loading starts only after a request has been sent, and onResponse2 ends it
                    // when any reply comes back.
                    startLoading();
                }else{
                    Toast.makeText(ApplicationHolder.appContext, "请选择乘机人", Toast.LENGTH_SHORT).show();
                }
            }
        });

        headerBanner = (ImageView) view.findViewById(R.id.header_banner);
        if (!StringUtil.isBlank("drawable://2130837862")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage("drawable://2130837862", new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        if (width == 0) {
                            return;
                        }
                        // The banner keeps the bitmap's aspect ratio at full screen width. For
                        // example, a 750×300 bitmap on a 1080-pixel-wide screen gives a ratio of
                        // 0.4 and a height of 432. The width check above keeps the division from
                        // producing an infinite or undefined ratio.
                        double ratio = (double) height / (double) width;
                        int headerHeight = (int) (ratio * DisplayUtil.screenWidth);
                        headerBanner.getLayoutParams().height = headerHeight;
                        headerBanner.setVisibility(View.VISIBLE);
                        headerBanner.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // 获取证件配置
        FlightSearchRequest request = new FlightSearchRequest();
        // The credential configuration is requested for the city lists read from the arguments.
        // Its CredentialTypesResponse reaches onConfigResult.
        request.setFromLocs(fromLocs);
        request.setToLocs(toLocs);
        RequestEnvelope<FlightSearchRequest> envelope = new RequestEnvelope<FlightSearchRequest>(
                request);
        NetworkRequest<FlightSearchRequest> netRequest = new NetworkRequest<FlightSearchRequest>(
                getActivity(), this);
        netRequest.send(RequestType.ORDER_CHECK_CREDENTIAL, envelope,
                getController().getPageData());
    }

    @Override
    public void onConfigResult(BaseResponse result) {
        super.onConfigResult(result);
        if (result instanceof OrderSubmitResponse) {
            getController().putStringArgument("order_id", orderId);
            ArrayList<PassengerInfo> realPass = new ArrayList<PassengerInfo>();
            // Each selected id is matched with the first adapter item that has the same
            // passengerId. The result follows the order of the selected ids, and ids with no
            // matching item are left out. The search is a nested scan, so it grows with the
            // product of the selection size and the list size.
            for (int id : ((PassengerAdapter) passengerAdapter).getSelectedIds()) {
                for (int i = 0; i < passengerAdapter.getCount(); i++) {
                    PassengerInfo info = passengerAdapter.getItem(i);
                    if (info.passengerId == id) {
                        realPass.add(info);
                        break;
                    }
                }
            }
            // These arguments are stored on the controller before openDestination, so the
            // submitted-order page can read them.
            getController().putSerializableArgument("passengers", realPass);
            getController().putBooleanArgument("is_roundtrip", isRoundtrip);
            getController().putStringArgument("order_detail_content",
                    orderDetailContent);
            getController().openDestination(Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, false, null);
        } else if (result instanceof CredentialTypesResponse) {
            // Rules must be set before the re-add below, so that passengers already listed are
            // checked against the new credential groups.
            passengerAdapter.setRules(((CredentialTypesResponse) result).groups);
            // Passengers loaded before the rules arrived are resolved again with them.
            passengerAdapter.addAll(new ArrayList<PassengerInfo>());
        }
    }

    @Override
    public void onResponse2(JsonObject jsonResult, RequestType requestType, Exception exception) {
        super.onResponse2(jsonResult, requestType, exception);
        stopLoading();
    }

    @Override
    public void setupPassengerAdapter() {
        // Only PassengerAdapter is ever created here, which the casts in this class depend on.
        passengerAdapter = new PassengerAdapter(
                getActivity(), this, this);
    }
}
