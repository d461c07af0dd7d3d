/*
 * Back action for the insurance passenger selection page. On a back route the inherited route is
 * tried first. If it returns false, the chosen passenger ids and insurance id are written into the
 * controller's arguments and the pay page matching the fragment's submit mode is opened. After a
 * forward route it sends a passenger list request built from every passenger in the adapter.
 */
package com.rentenor.ticket.activity.back;

import java.util.ArrayList;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ItineraryRequest;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.util.net.NetworkRequest;

public final class SubmitOrderAction extends EventPageController
{
    public SubmitOrderAction(BaseFlow flow, Destination destination)
    {
        this(flow, destination, null);
    }

    public SubmitOrderAction(BaseFlow flow, Destination destination, BaseFragment fragment)
    {
        super(flow, destination);

        if (fragment == null)
        {
            this.destination = new InsurancePassengerFragment(destination);
        }
        else
        {
            this.destination = fragment;
        }
    }

    @Override
    public final boolean route(boolean ignoreAuth)
    {
        if (!super.route(ignoreAuth))
        {
            // Same precondition as the cast in postRouteEvent: destination must be an
            // InsurancePassengerFragment, as the null-fragment constructor path creates.
            InsurancePassengerFragment td = (InsurancePassengerFragment) destination;

            // Stored on the controller before the fragment's own arguments are cleared below, so
            // the selection and insurance id are carried only by the controller's arguments.
            td.getController().putIntegerListArgument("insurance_selected_passengers", td.passengerAdapter.selectedIds);
            td.getController().putIntArgument("insurance_id", td.insuranceId);

            td.getArguments().clear();

            // Each mode returns to the pay page it came from. Any other mode opens nothing, yet the
            // route still returns true.
            switch (((InsurancePassengerFragment) destination).submitMode)
            {
                case ONE_KEY:
                    flow.openDestination(Destination.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;
                case ONE_YUAN:
                    flow.openDestination(Destination.SUBMIT_ORDER_ONE_YUAN, true, null);
                    break;
                case MODIFY_ORDER:
                    flow.openDestination(Destination.ORDER_MODIFY, true, null);
                    break;
                case SWITCH_ONE_YUAN:
                    flow.openDestination(Destination.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                    break;
                case REALTIME:
                    flow.openDestination(Destination.REAL_TIME_PAY, true, null);
                    break;
                case ONE_YUAN_TO_ONE_KEY:
                    flow.openDestination(Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_ORDER_SUBMITTED, true, null);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public final void postRouteEvent(boolean isForward, PageRouter back)
    {
        super.postRouteEvent(isForward, back);
        //请求乘客列表
        if (isForward)
        {
            InsurancePassengerFragment td = (InsurancePassengerFragment) destination;
            ItineraryRequest request = new ItineraryRequest();
            ArrayList<Integer> list = new ArrayList<Integer>();
            // Collects the id of each adapter row, casting every item to PassengerInfo; with no
            // rows the request carries an empty pids list.
            for (int i = 0; i < td.passengerAdapter.getCount(); i++)
            {
                list.add(((PassengerInfo) td.passengerAdapter.getItem(i)).passengerId);
            }
            request.pids = list;
            RequestEnvelope<ItineraryRequest> requestEnvelope = new RequestEnvelope<ItineraryRequest>(request);
            // The fragment is passed as the request's owner and the controller's page data travels
            // with the call, so td.getController() must be non-null here.
            new NetworkRequest<InsurancePassengerFragment>(ApplicationHolder.appContext, td).send(
                    ApiConstants.RequestType.I_PASSENGER_LIST, requestEnvelope, td.getController().getPageData());
            // Called as soon as send returns, not from a response callback.
            td.stopLoading();
        }
    }
}
