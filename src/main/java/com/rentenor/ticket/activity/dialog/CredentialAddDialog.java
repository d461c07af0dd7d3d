/*
 * Bottom-anchored picker dialog for adding a traveller credential type. The constructor copies the
 * configured credential types into a private list and hands it to the picker. Callers prune types
 * already in use with removeTypes. show() hands the pruned list over again before opening, or
 * shows a toast instead when nothing is left. OK reports the chosen type through the callback as a
 * DateRangeEvent tagged with the add-credential button id.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.order.SelectOption;

import java.util.ArrayList;

/**
 * 添加常旅人证件dialog
 */
public final class CredentialAddDialog extends BaseSelectDialog<String> {
	/**
	 * Sent as the third argument of every result event built on OK.
	 */
	private int			         credentialBtnId		     = R.id.add_credential_btn;

	protected TextView			 cancelButton;
	protected TextView			 okButton;
	 protected com.bigkoo.pickerview.d.b_2<SelectOption>	picker;
	 private ArrayList<SelectOption> credentialTypes;

	public CredentialAddDialog(final Context context, final DialogCallback<String> callback) {
		super(context, callback);
		   View view = findViewById(R.id.optionspicker);
		   picker = new com.bigkoo.pickerview.d.b_2<SelectOption>(view);
		   // A separate list, so removing entries here leaves the shared ConfigManager store
		   // unchanged.
		   credentialTypes = new ArrayList<SelectOption>();
		   for (SelectOption option : ConfigManager.getInstance().configStore.credentialTypes) {
			   credentialTypes.add(option);
		   }
		   picker.a(credentialTypes);
		   picker.a();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.dialog_credential_add;
	}

	@Override
	protected final void initViews() {
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				dismiss();
			}
		});

		 okButton = (TextView) findViewById(R.id.ok);
		 okButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public final void onClick(final View view) {
			  // The first element returned by picker.b() is used as an index into credentialTypes,
			  // so it must fall within the list as pruned; the same type string fills both event
			  // fields.
			  String selectedType = credentialTypes.get(picker.b()[0]).type;
			  DateRangeEvent<String> item = new DateRangeEvent<String>(selectedType, selectedType,
					 credentialBtnId);
				 callback.onResult(item);
				 dismiss();
			 }
		 });

	}

	@Override
	protected final void initWindow() {
		// 设置window属性
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
		lp.gravity = Gravity.BOTTOM;

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	 }

	@Override
	public final void show() {
		// Passed again because removeTypes may have shortened the list since construction.
		picker.a(credentialTypes);
		if (credentialTypes.size() > 0) {
		super.show();
		} else {
			Toast.makeText(getContext(), "没有更多证件类型可以添加", Toast.LENGTH_SHORT).show();
	}
	}

	public final void removeTypes(ArrayList<String> types) {
			for (String type : types) {
			// Matching relies on SelectOption.equals accepting an instance built from the type
			// string alone; unknown types are ignored, and at most one entry is removed per given
			// type.
			int pos = credentialTypes.indexOf(new SelectOption(type));
			if (pos >= 0) {
				credentialTypes.remove(pos);
			}
		}
	}
}
