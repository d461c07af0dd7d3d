/*
 * Builds one passenger-credential row: it inflates its layout into itself, shows the description
 * for the given credential type, and pairs an expiry field with a day-picker dialog. The dialog
 * reports back through onResult, which writes both the display string and the actual value into
 * the expiry widget; the second constructor reuses that path to prefill a stored expiry. Getters
 * read the number text and the expiry Date back out, and a delete icon reports the row's type to
 * the DeleteListener.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DaySelectDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.SelectOption;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 乘机人证件信息区域<br/>
 * 展示证件类型，编号和有效期
 */
public final class CredentialItemView extends LinearLayout implements DialogCallback {
    private TextView typeView;
    public SelectItemEditText credentialNoView;
    public SelectItemDialog credentialValidView;
    private DaySelectDialog datePicker;
	protected String credentialType;
    private ImageView deleteButton;
    private DeleteListener deleteCallback;
    protected FrameLayout typeFixContainer;

	/**
	 * callback may be null; a delete click then does nothing.
	 */
	public CredentialItemView(Context context, String credentialType, DeleteListener callback) {
        super(context);
        this.deleteCallback = callback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_credential_area, this);
        typeView = (TextView) findViewById(R.id.credential_type);
        credentialNoView = (SelectItemEditText) findViewById(R.id.credential_no);

        credentialValidView = (SelectItemDialog) findViewById(R.id.credential_valid);
        // The dialog title is the "please choose" string followed by the expiry label, with every
        // asterisk removed and surrounding spaces trimmed.
        String title = AppContext.appContext.getResources().getString(R.string.mine_list_passenger_add_please_choose) + AppContext.appContext.getResources().getString(R.string.mine_list_passenger_add_credential_valid).replace("*", "").trim();
        // R.id.credential_valid is passed as the view id so results from this dialog match the
        // case in onResult.
        datePicker = new DaySelectDialog(context, this, title, R.id.credential_valid);
        // 可选年份从今年到 2035 年，默认选中今天
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        datePicker.dateWheel.startYear = calendar.get(Calendar.YEAR);
        datePicker.dateWheel.endYear = 2035;
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        datePicker.dateWheel.setSelectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		credentialValidView.setSelectDialog(datePicker);

		this.credentialType = credentialType;
		typeView.setText(findDescription(credentialType));
        typeFixContainer = (FrameLayout) findViewById(R.id.credential_type_fix);
        deleteButton = (ImageView) findViewById(R.id.del);
        // Reads credentialType when the click happens, so a later change to the protected field
        // changes the type that is reported.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteCallback != null){
                    deleteCallback.onDelete(CredentialItemView.this.credentialType);
                }
            }
        });

    }

    public CredentialItemView(Context context, String credentialType, Passenger.Credential credential, DeleteListener callback) {
        // Runs the full setup first, so the widgets exist before prefilling; a null credential
        // leaves the row empty.
        this(context, credentialType, callback);

        if(credential != null){
            credentialNoView.setText(credential.credentialNumber);
            if(credential.expireDate != null){
                // Goes through onResult rather than setting the widget directly, so a prefilled
                // expiry is stored the same way as a picked date, shown as yyyy-MM-dd.
                onResult(new DateRangeEvent(DateUtil.formatDateLocal(credential.expireDate, "yyyy-MM-dd"), credential.expireDate, R.id.credential_valid));
            }
        }
    }

	/**
     * 根据证件类型查找描述值
     */
    private static String findDescription(String i) {
        // Linear scan of the configured credential types, matched case-insensitively, and the
        // first match wins; with no match, including a null type, the result is an empty string.
        for (SelectOption s : ConfigManager.getInstance().configStore.credentialTypes) {
            if (s.type.equalsIgnoreCase(i)) {
                return s.desc;
            }
        }
        return "";
    }
    public String getCredentialDesc(){
        return findDescription(credentialType);
    }

	public SelectItemEditText getCredentialNoWidget(){
        return (credentialNoView);
    }
    public SelectItemDialog getCredentialValidWidget(){
        return (credentialValidView);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button gives up its layout space.
     */
    public void setDelState(boolean isEnable){
        if(isEnable){
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }

    }
	@Override
    public void onDismiss() {
    }

    @Override
    public void onResult(DateRangeEvent item) {
        // Only events tagged with the expiry field's id are applied; any other id is ignored.
        int id = item.viewId;
        switch (id) {
            case R.id.credential_valid:
                credentialValidView.setSelectedShowValue(item.showValue);
                credentialValidView.setSelectedActualValue(item.value);
                break;
        }
    }

	public String getCredentialType() {
		return credentialType;
	}


    public String getCredentialNo() {
        return credentialNoView.getText();
    }


    /**
     * Returns whatever actual value onResult last stored, cast to Date.
     */
    public Date getCredentialValid() {
        return (Date) credentialValidView.getSelectedActualValue();
    }
    public static interface DeleteListener{
        public void onDelete(String type);
    }
}
