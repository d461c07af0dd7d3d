/*
 * Screen for editing an order's contact name, mobile and email. When its view is created it
 * requests the current contact info once and fills the three inputs from an OrderContact response.
 * The top bar's right button validates the inputs and sends an update request, and a SimpleOrder
 * response shows a success toast. Both requests show the default loading indicator, and each
 * response hides it again in onResponse2.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.SelectItemEditText;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ContactRequest;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.booking.detail.OrderContact;
import com.rentenor.ticket.entity.booking.detail.SimpleOrder;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

/**
 * 修改联系信息
 *
 */
public final class ContactInfoFragment extends BaseFragment {
    /**
     * The three inputs are bound in onCreateView; the save listener reads them and onConfigResult
     * writes them.
     */
    private SelectItemEditText contactNameInput;
    private SelectItemEditText contactMobileInput;
    private SelectItemEditText contactEmailInput;

    private boolean infoRequested = false; //是否请求过联系信息

    public ContactInfoFragment() {

    }

    public ContactInfoFragment(Destination destination) {
        super(destination);
    }

    @Override
    protected String getPageName() {
        return "ContactInfoFragment";
    }

    @Override
    protected String getSourceName() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_contact_info, container, false);
        contactNameInput = (SelectItemEditText) view.findViewById(R.id.contact_name);
        contactMobileInput = (SelectItemEditText) view.findViewById(R.id.contact_mobile);
        contactEmailInput = (SelectItemEditText) view.findViewById(R.id.contact_email);

        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        // The back button takes the page's back route.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Saving requires all three inputs to be non-blank; otherwise a toast asks for completion
        // and nothing is sent.
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isBlank(contactEmailInput.getText()) ||
                        StringUtil.isBlank(contactMobileInput.getText()) ||
                        StringUtil.isBlank(contactNameInput.getText())) {
                    Toast.makeText(ApplicationHolder.appContext, "联系信息填写缺漏，请填写完整", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a controller the tap is ignored silently, since the request needs
                    // the controller's page data and loading indicator.
                    if (getController() != null) {
                        ContactRequest request = new ContactRequest();
                        request.contactName = contactNameInput.getText();
                        request.contactMobile = contactMobileInput.getText();
                        request.contactEmail = contactEmailInput.getText();

                        RequestEnvelope<ContactRequest> requestEnvelope = new RequestEnvelope<>(request);
                        new NetworkRequest<BaseFragment>(ApplicationHolder.appContext, ContactInfoFragment.this).send(ApiConstants.RequestType.I_UPDATE_CONTACT_INFO,
                                requestEnvelope, getController().getPageData());
                        // The loading indicator stays up until onResponse2 runs for the update's
                        // response.
                        getController().showDefaultLoading();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the flag here lets each new view request the info again, while repeated
        // loadContactInfo calls on the same view send only once.
        infoRequested = false;
        loadContactInfo();
    }

    public void loadContactInfo() {
        // The flag is set only when a controller exists, so a call made without one leaves it
        // false and a later call can still send.
        if (getController() != null && !infoRequested) {
            infoRequested = true;
            OrderIdRequest request = new OrderIdRequest();
            RequestEnvelope<OrderIdRequest> requestEnvelope = new RequestEnvelope<>(request);
            new NetworkRequest<BaseFragment>(ApplicationHolder.appContext, this).
                    send(ApiConstants.RequestType.I_GET_CONTACT_INFO, requestEnvelope, getController().getPageData());
            getController().showDefaultLoading();
        }
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        if (response instanceof SimpleOrder) {
            Toast.makeText(ApplicationHolder.appContext, "更新联系信息成功", Toast.LENGTH_SHORT).show();
        } else if (response instanceof OrderContact) {
            OrderContact contact = (OrderContact) response;
            contactNameInput.setText(contact.contactName);
            contactMobileInput.setText(contact.contactMobile);
            contactEmailInput.setText(contact.contactEmail);
        }
    }

    @Override
    public void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception err) {
        super.onResponse2(response, requestType, err);
        stopLoading();
    }
}
