package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.network.request.model.ContactUpdateRequest;
import com.rentenor.ticket.entity.network.response.model.ContactInfo;
import com.rentenor.ticket.manager.SessionManager;
import com.rentenor.ticket.util.StringUtil;

/**
 * Contact Input 布局
 * 名字，手机，邮箱
 */
public class ContactInputLayout extends LinearLayout {
    private SelectItemEditText nameInput;
    private SelectItemEditText mobileInput;
    private SelectItemEditText emailInput;


    /**
     * Only this constructor inflates the layout and binds the three inputs. The other methods
     * dereference them, so they need this constructor to have run.
     */
    public ContactInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // inflater layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * value must not be null. Name and email are copied as given. An empty mobile is replaced as
     * described below.
     */
    public final void setContactInfo(ContactInfo value) {
        emailInput.setText(value.email);
        nameInput.setText(value.name);
        // fall back to the session user's mobile when the contact has none
        if (StringUtil.isEmpty(value.mobile)) {
            // With no session user the mobile field is cleared, so it never keeps a value from an
            // earlier call.
            if (SessionManager.getInstance().userInfo != null) {
                mobileInput.setText(SessionManager.getInstance().userInfo.mobile);
            } else {
                mobileInput.setText("");
            }
        } else {
            mobileInput.setText(value.mobile);
        }
    }


    /**
     * Builds a new request from the current field text on each call, with no trimming or
     * validation.
     */
    public ContactUpdateRequest getUpdateContactInfo() {
        ContactUpdateRequest info = new ContactUpdateRequest();
        info.name = nameInput.getText();
        info.mobile = mobileInput.getText();
        info.email = emailInput.getText();
        return info;
    }


    /**
     * True only when all three fields are non-empty by StringUtil.isEmpty.
     */
    public final boolean isAllFilled() {
        return !StringUtil.isEmpty(nameInput.getText()) && !StringUtil.isEmpty(mobileInput.getText()) && !StringUtil.isEmpty(emailInput.getText());
    }
}
