/*
 * Inflates a layout with three SelectItemEditText fields for contact name, mobile and email, fills
 * them from an OrderContact, and reads them back into a new ContactRequest. The fields are
 * assigned only by the attribute constructor, so setContactInfo, getUpdateContactInfo and
 * isAllFilled expect that constructor to have run.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.booking.detail.OrderContact;
import com.rentenor.ticket.entity.request.order.ContactRequest;
import com.rentenor.ticket.util.StringUtil;

/**
 * Contact Input 布局
 * 名字，手机，邮箱
 */
public class ContactInputLayout extends LinearLayout {
    private SelectItemEditText nameInput;
    private SelectItemEditText mobileInput;
    private SelectItemEditText emailInput;


    public ContactInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // inflater layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this layout, which lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.contact_input_layout, this);

        // find children View
        nameInput = (SelectItemEditText) findViewById(R.id.contact_name);
        mobileInput = (SelectItemEditText) findViewById(R.id.contact_mobile);
        emailInput = (SelectItemEditText) findViewById(R.id.contact_email);
    }

    public ContactInputLayout(Context context) {
        super(context);
    }


    /**
     * value must be non-null because its fields are read directly. Email and name are copied as
     * given, including null.
     */
    public final void setContactInfo(OrderContact value) {
        emailInput.setText(value.contactEmail);
        nameInput.setText(value.contactName);
        // fall back to the session user's mobile when the contact has none
        if (StringUtil.isEmpty(value.contactMobile)) {
            if (AccountManager.getInstance().account != null) {
                mobileInput.setText(AccountManager.getInstance().account.mobile);
            } else {
                // Writing an empty string clears any mobile text left from an earlier call.
                mobileInput.setText("");
            }
        } else {
            mobileInput.setText(value.contactMobile);
        }
    }


    /**
     * Builds a fresh request from the current text on each call without checking it, so empty
     * fields are passed through unchanged; call isAllFilled first to reject them.
     */
    public ContactRequest getUpdateContactInfo() {
        ContactRequest info = new ContactRequest();
        info.contactName = nameInput.getText();
        info.contactMobile = mobileInput.getText();
        info.contactEmail = emailInput.getText();
        return info;
    }


    /**
     * Checks short-circuit left to right; for example, a filled name and mobile with an empty
     * email gives false.
     */
    public final boolean isAllFilled() {
        return !StringUtil.isEmpty(nameInput.getText()) && !StringUtil.isEmpty(mobileInput.getText()) && !StringUtil.isEmpty(emailInput.getText());
    }
}
