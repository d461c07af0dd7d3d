/*
 * Handles back navigation for InsuranceFragment. When its flag is true, onShow collects the
 * passengerId of every adapter item into a PassengerIdsRequest. It sends that request signed as
 * I_PASSENGER_LIST through ApiRequester, with the fragment as receiver, then refreshes the
 * fragment. routeToScreen stores the selected passengers and insurance id on the controller,
 * clears the fragment arguments and navigates according to the order type.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.order.detail.InsuranceFragment;
import com.rentenor.ticket.api.ApiConfig.RequestType;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.PassengerIdsRequest;
import com.rentenor.ticket.entity.api.response.PassengerInfo;
import com.rentenor.ticket.util.net.ApiRequester;

import java.util.ArrayList;

public final class PassengerSelectBack extends ActivityBackAction
{
    public PassengerSelectBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public PassengerSelectBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new InsuranceFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final void onShow(final boolean b, final PageState pageState) {
        if (b) {
            final InsuranceFragment insuranceFragment = (InsuranceFragment)this.screenType;
            final PassengerIdsRequest passengerIdsRequest = new PassengerIdsRequest();
            final ArrayList<Integer> pids = new ArrayList<>();
            // Ids are taken in adapter order; an empty adapter yields an empty list, and the
            // request is still sent.
            for (int i = 0; i < insuranceFragment.passengerAdapter.getCount(); ++i) {
                pids.add(((PassengerInfo)insuranceFragment.passengerAdapter.getItem(i)).passengerId);
            }
            passengerIdsRequest.pids = pids;
            // The controller's fragment data is sent along with the request, and onRefresh runs as
            // soon as send returns.
            new ApiRequester<>(AppContext.appContext, insuranceFragment).send(RequestType.I_PASSENGER_LIST, new SignedRequest<>(passengerIdsRequest), insuranceFragment.getController().getFragmentData());
            insuranceFragment.onRefresh();
        }
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            final InsuranceFragment insuranceFragment = (InsuranceFragment)this.screenType;
            // Both values are put on the controller under these keys before the arguments are
            // cleared and navigation starts.
            insuranceFragment.getController().putObject("insurance_selected_passengers", insuranceFragment.passengerAdapter.selectedPassengers);
            insuranceFragment.getController().putObject("insurance_id", insuranceFragment.insuranceId);
            // getArguments must be non-null here, because clear() is called on it directly.
            insuranceFragment.getArguments().clear();
            switch (((InsuranceFragment)this.screenType).orderType) {
                // ONE_KEY and ONE_YUAN_TO_ONE_KEY both lead to the one-key submit screen; an order
                // type not listed causes no navigation, and the method still returns true.
                case ONE_KEY: {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;
                }
                case ONE_YUAN: {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_ONE_YUAN, true, null);
                    break;
                }
                case MODIFY_ORDER: {
                    this.controller.navigateTo(Screen.ORDER_MODIFY, true, null);
                    break;
                }
                case SWITCH_ONE_YUAN: {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, true, null);
                    break;
                }
                case REALTIME: {
                    this.controller.navigateTo(Screen.REAL_TIME_PAY, true, null);
                    break;
                }
                case ONE_YUAN_TO_ONE_KEY: {
                    this.controller.navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, true, null);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return true;
    }
}
