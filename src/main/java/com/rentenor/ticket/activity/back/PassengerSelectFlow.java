/*
 * Handles back navigation from the passenger edit page, backed by an EditPassengerFragment. When
 * the base route returns false, route first stores the chosen credential type and the fragment's
 * updatedId as flow arguments. It then picks the next page from three inputs: whether the flow
 * started on MY, the fragment's isNormalBack flag and its fromChannel mode. Before opening most
 * targets it hands over the edited passenger, through addPassengerToList when isNormalBack is
 * false or addNewPassengerId when it is true.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.EditPassengerFragment;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase;
import com.rentenor.ticket.util.StringUtil;
import java.util.ArrayList;

import static com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode.*;

public final class PassengerSelectFlow extends EventPageController {
    public PassengerSelectFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new EditPassengerFragment(destination);
        } else {
            this.destination = fragment;
        }
    }

    public PassengerSelectFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void requestLogin() {
        // The base login step runs first, and only then does the fragment re-read its own
        // arguments.
        super.requestLogin();
        ((EditPassengerFragment) destination).restoreState(destination.getArguments());
    }

    /**
     * Flags a passenger created on this page: the id is stored only when updatedId is positive and
     * passengerId is zero. For example, passengerId 0 with updatedId 42 puts 42 under
     * "new_add_passenger_id", while passengerId 7 stores nothing.
     */
    private void addNewPassengerId() {
        int passengerId = ((EditPassengerFragment) destination).passengerId;
        int updatedId = ((EditPassengerFragment) destination).updatedId;
        if (updatedId > 0 && passengerId == 0) {
            flow.putIntArgument("new_add_passenger_id", updatedId);
        }
    }

    @Override
    public boolean route(boolean tryPop) {
        if (!super.route(tryPop)) {

            String selectedCredentialType = null;
            // A non-null selected value is cast to String, so the credential control's actual
            // values must be strings.
            if (((EditPassengerFragment) destination).credentialType.getSelectedActualValue() != null) {
                selectedCredentialType = (String) ((EditPassengerFragment) destination).credentialType.getSelectedActualValue();
            }

            int selectedCredentialIdPid = ((EditPassengerFragment) destination).updatedId;
            // Type and id are stored together, and only when StringUtil.isBlank reports the type
            // as not blank.
            if (!StringUtil.isBlank(selectedCredentialType)) {
                flow.putStringArgument("selected_credential_type", selectedCredentialType);
                flow.putIntArgument("selected_credential_type_pid", selectedCredentialIdPid);
            }

            // Both start-state branches share one shape, an isNormalBack test followed by a choice
            // by fromChannel, but their targets differ.
            if (flow.getStartState().equals(NavigationController.PageType.MY)) {
                if (!((EditPassengerFragment) destination).isNormalBack) {
                    // With isNormalBack false, both wait-pay modes go to ORDER_INSURANCE without
                    // adding the passenger. Every other mode adds it first, and unlisted modes end
                    // on ORDER_MODIFY.
                    switch (((EditPassengerFragment) destination).fromChannel) {
                        case MODE_WAIT_PAY_A:
                        case MODE_WAIT_PAY_B:
                            flow.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                            break;
                        case MODE_PAY_LATER:
                            addPassengerToList();
                            flow.openDestination(BaseFlow.Destination.REALTIME_ONE_YUAN_MATCH_DETAIL, true, null);
                            break;
                        case MODE_SELECT_ADULT:
                            addPassengerToList();
                            flow.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                            break;
                        default:
                            addPassengerToList();
                            flow.openDestination(BaseFlow.Destination.ORDER_MODIFY, true, null);
                            break;
                    }
                } else {
                    // On a normal back, the new id is recorded instead of the passenger list.
                    // MODE_SELECT_ADULT opens the adult chooser, and every other mode opens
                    // LIST_PASSENGER.
                    addNewPassengerId();
                    if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        flow.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        flow.openDestination(BaseFlow.Destination.LIST_PASSENGER, true, null);
                    }
                }
            } else {
                if (!((EditPassengerFragment) destination).isNormalBack) {
                    // Outside MY, MODE_EDIT returns to REAL_TIME_ORDER_DETAIL and unlisted modes
                    // to HUNT_DETAIL, both after adding the passenger. The wait-pay modes still
                    // skip the add.
                    if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_EDIT) {
                        addPassengerToList();
                        flow.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, true, null);
                    } else if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_WAIT_PAY_A) {
                        flow.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                    } else if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_WAIT_PAY_B) {
                        flow.openDestination(BaseFlow.Destination.ORDER_INSURANCE, true, null);
                    } else if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        addPassengerToList();
                        flow.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        addPassengerToList();
                        flow.openDestination(BaseFlow.Destination.HUNT_DETAIL, true, null);
                    }
                } else {
                    // Same normal-back handling as the MY branch.
                    addNewPassengerId();
                    if (((EditPassengerFragment) destination).fromChannel == PassengerAdapterBase.PassengerMode.MODE_SELECT_ADULT) {
                        flow.openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, true, null);
                    } else {
                        flow.openDestination(BaseFlow.Destination.LIST_PASSENGER, true, null);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Passes the edited passenger as a one-element list under "key_passenger_to_add". For example,
     * updatedId 42 gives [42], while an updatedId of zero or less stores nothing.
     */
    private void addPassengerToList() {
        int selectedCredentialIdPid = ((EditPassengerFragment) destination).updatedId;
        if (selectedCredentialIdPid > 0) {
            ArrayList<Integer> passengerIds = new ArrayList<Integer>();
            passengerIds.add(Integer.valueOf(selectedCredentialIdPid));
            flow.putIntegerListArgument("key_passenger_to_add", passengerIds);
        }
    }
}
