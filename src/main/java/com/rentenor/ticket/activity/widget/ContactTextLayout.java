package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.booking.detail.Contact;

/**
 * 联系人详情顶部区域
 */

public class ContactTextLayout extends LinearLayout {
    private TextView infoText;

    public ContactTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.contact_text_layout, this);
        infoText = (TextView) findViewById(R.id.contact_info);
    }

    /**
     * Always produces three newline-separated lines. A null line becomes empty so the text "null"
     * is never shown and the line positions stay fixed. For example, only contactName "A" gives
     * "A\n\n".
     */
    public final void setContact(Contact infoText) {
        String s = String.format("%s\n%s\n%s",
                infoText.contactName == null ? "" : infoText.contactName,
                infoText.contactMobile == null ? "" : infoText.contactMobile,
                infoText.contactEmail == null ? "" : infoText.contactEmail
        );
        // this. is required because the parameter shadows the field.
        this.infoText.setText(s);
    }
}
