/*
 * Creates a real-time order from the special-offer ids given to start and opens a page chosen by
 * the channel in the reply. prepare reads the ids from the params, keeps them in a field and sends
 * the create request with this router as the response listener. When the base class delivers a
 * parsed result, handleResult fills the activity's arguments and opens either the real-time detail
 * page or the official detail page. Every path ends the route through finishRoute: success after a
 * result, failure when no ids were given.
 */
package com.rentenor.ticket.activity.order.router;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order2.CreateOrderRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order2.OrderIdList;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实时单的订单路由，根据下单结果进入不同页面
 */
public final class RealTimeOrderRouter extends StateRouter {

    /**
     * Set by prepare and read again in handleResult, so the detail page receives the same ids the
     * order was created from.
     */
    private ArrayList<Integer> specialOfferIds;

    public RealTimeOrderRouter(BaseFlow activity, RouterCallback callback) {
        super(activity, callback);
    }

    @Override
    protected final void handleResult(HashMap<String, Object> inputParam, BaseResponse baseResponse) {
        if (baseResponse instanceof OrderIdList) {
            OrderIdList response = (OrderIdList) baseResponse;
            // 如果是非OFFICIAL单，直接进入实时单页面
            if (!"OFFICIAL".equalsIgnoreCase(response.channel)) {
                // A fresh list is handed to the activity rather than the field itself.
                ArrayList<Integer> ids = new ArrayList<>();
                ids.addAll(specialOfferIds);
                activity.putIntegerListArgument("special_offer_id", ids);
                int size = ((OrderIdList) baseResponse).orderIds.size();
                // The non-official page takes one id: of ["A1","B2"] only "A1" is passed on, and
                // an empty list gives "".
                String template = size > 0 ? ((OrderIdList) baseResponse).orderIds.get(0) : "";
                activity.putStringArgument("order_id", template);
                // The channel is copied only when the caller supplied one, so an earlier value set
                // on the activity is not overwritten here.
                if (inputParam.containsKey("channel")) {
                    activity.putStringArgument("channel", (String) inputParam.get("channel"));
                }
                activity.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
            } else {
                // 官方单进入订单详情页面
                ArrayList<String> orderIds = new ArrayList<>();
                // The official page gets every id, as a serializable list under the same
                // "order_id" key the other branch uses for a single string.
                orderIds.addAll(response.orderIds);

                activity.putSerializableArgument("order_id", orderIds);
                activity.putStringArgument("channel", (String) inputParam.get("channel"));
                activity.openDestination(BaseFlow.Destination.OFFICIAL_REALTIME_ORDER_DETAIL, false, null);
            }
        }
        // Runs for any response type, so the route is reported finished with success even when no
        // page was opened.
        finishRoute(true);
    }

    @Override
    protected final void prepare(HashMap<String, Object> params) {
        if (params.containsKey("special_offer_id")) {
            // Unchecked cast: the value must be an ArrayList<Integer>, or this line throws
            // ClassCastException.
            specialOfferIds = (ArrayList<Integer>) params.get("special_offer_id");
            CreateOrderRequest realTimeOrderRequest = new CreateOrderRequest(specialOfferIds);
            RequestEnvelope requestEnvelope = new RequestEnvelope<>(realTimeOrderRequest);
            //请求提交订单接口 ：RequestType.REAL_TIME_CREATE_ORDER
            NetworkRequest request = new NetworkRequest<>(ApplicationHolder.appContext, this);
            // The reply arrives in StateRouter.onResponse2, and handleResult only runs later
            // through onConfigResult.
            request.send(RequestType.REAL_TIME_CREATE_ORDER, requestEnvelope, activity.getPageData());
        } else {
            // Without ids no request is sent; the route ends at once and shows the failure toast.
            finishRoute(false);
        }
    }
}
