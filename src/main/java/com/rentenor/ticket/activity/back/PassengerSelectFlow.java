package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.EditPassengerFragment;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase;
import com.rentenor.ticket.util.StringUtil;
import java.util.ArrayList;

/**
 * Back handling for the passenger edit page. The return target depends on the start page,
 * isNormalBack and fromChannel, and arguments for that page are stored before it opens.
 */
public final class PassengerSelectFlow extends EventPageController {
    /**
     * A null fragment gets a new EditPassengerFragment. Every method here casts router to
     * EditPassengerFragment, so a fragment passed in must be one.
     */
    public PassengerSelectFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            router = new EditPassengerFragment(destination);
        } else {
            router = fragment;
        }
    }

    public PassengerSelectFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void routeForward() {
        super.routeForward();
        ((EditPassengerFragment) router).restoreState(router.getArguments());
    }

    /**
     * Marks a passenger as newly added only when passengerId is 0 and updatedId is positive. For
     * example, passengerId 0 with updatedId 57 stores 57, while editing passenger 12 stores
     * nothing.
     */
    private void addNewPassengerId() {
        int passengerId = ((EditPassengerFragment) router).passengerId;
        int updatedId = ((EditPassengerFragment) router).updatedId;
        if (updatedId > 0 && passengerId == 0) {
            activity.putIntArgument("new_add_passenger_id", updatedId);
        }
    }

    /**
     * Always returns true. When super.route handles the step, none of the arguments below are
     * written.
     */
    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {

            String selectedCredentialType = null;
            if (((EditPassengerFragment) router).credentialTypeSelector.getSelectedActualValue() != null) {
                selectedCredentialType = (String) ((EditPassengerFragment) router).credentialTypeSelector.getSelectedActualValue();
            }

            int selectedCredentialIdPid = ((EditPassengerFragment) router).updatedId;
            // Type and pid are written as a pair, and only when the type is not blank.
            if (!StringUtil.isBlank(selectedCredentialType)) {
                activity.putStringArgument("selected_credential_type", selectedCredentialType);
                activity.putIntArgument("selected_credential_type_pid", selectedCredentialIdPid);
            }

            // The two start branches differ in their defaults: ORDER_MODIFY from MY, HUNT_DETAIL
            // otherwise. MODE_EDIT reaches REAL_TIME_ORDER_DETAIL only outside MY.
            if (activity.getStartState().equals(NavigationController.PageType.MY)) {
                if (!((EditPassengerFragment) router).isNormalBack) {
                    switch (((EditPassengerFragment) router).fromChannel) {
                        // Wait-pay modes return to insurance without queuing the passenger id.
                        case MODE_WAIT_PAY_A:
                        case MODE_WAIT_PAY_B:
                            activity.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                            break;
                        case MODE_PAY_LATER:
                            addPassengerToList();
                            activity.openDestination(BaseFlow.Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
                            break;
                        case MODE_SELECT_ADULT:
                            addPassengerToList();
                            activity.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                            break;
                        default:
                            addPassengerToList();
                            activity.openDestination(BaseFlow.Destination.ORDER_MODIFY, true, null);
                            break;
                    }
                } else {
                    // A normal back stores only a new passenger's id, never a list entry.
                    addNewPassengerId();
                    if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        activity.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        activity.openDestination(BaseFlow.Destination.LIST_PASSENGER, true, null);
                    }
                }
            } else {
                if (!((EditPassengerFragment) router).isNormalBack) {
                    if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_EDIT) {
                        addPassengerToList();
                        activity.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, true, null);
                    } else if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_WAIT_PAY_A) {
                        activity.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                    } else if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_WAIT_PAY_B) {
                        activity.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                    } else if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        activity.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        addPassengerToList();
                        activity.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
                    }
                } else {
                    addNewPassengerId();
                    if (((EditPassengerFragment) router).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        activity.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        activity.openDestination(BaseFlow.Destination.LIST_PASSENGER, true, null);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Queues updatedId as a one-element list under key_passenger_to_add. An id of zero or below
     * writes nothing.
     */
    private void addPassengerToList() {
        int selectedCredentialIdPid = ((EditPassengerFragment) router).updatedId;
        if (selectedCredentialIdPid > 0) {
            ArrayList<Integer> passengerIds = new ArrayList<Integer>();
            passengerIds.add(Integer.valueOf(selectedCredentialIdPid));
            activity.putIntegerListArgument("key_passenger_to_add", passengerIds);
        }
    }
}
