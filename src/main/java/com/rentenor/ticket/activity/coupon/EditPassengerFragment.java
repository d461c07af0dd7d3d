/*
 * Shows a form for adding or editing one passenger's name, birthday, gender, email, nationality
 * and a list of credential rows, then saves it through a signed API request. onCreateView wires
 * the widgets and option dialogs, onViewCreated empties the form, and the first onResume after a
 * view is built calls applyArguments, which for a positive passenger_id asks the server for the
 * stored record. Picker dialogs report back through onResult, keyed by the view id of the control
 * that opened them. Server replies arrive in onConfigLoaded, which either fills the form from a
 * PassengerResponse or handles an IdResponse. The save button validates the fields in a fixed
 * order and shows a summary in a confirm dialog; only that dialog's OK button builds and sends the
 * Passenger.
 */
package com.rentenor.ticket.activity.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.PassengerListAdapter;
import com.rentenor.ticket.activity.dialog.CredentialAddDialog;
import com.rentenor.ticket.activity.dialog.DaySelectDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.SavePassengerConfirmDialog;
import com.rentenor.ticket.activity.dialog.SelectListDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.CredentialItemView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.activity.widget.SelectItemEditText;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.IdRequest;
import com.rentenor.ticket.entity.request.common.PassengerInfoRequest;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.SelectOption;
import com.rentenor.ticket.entity.order.TypedDesc;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.response.IdResponse;
import com.rentenor.ticket.entity.model.response.PassengerResponse;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the callback for its own picker and credential dialogs (DialogCallback) and for delete
 * taps on credential rows (DeleteListener), so all of their results come back to onResult and
 * onDelete.
 */
public final class EditPassengerFragment extends BaseFragment implements DialogCallback, CredentialItemView.DeleteListener {
    /**
     * Read from the is_normal_back argument in applyArguments, defaulting to true; onCreateView
     * resets it to true for each new view.
     */
    public boolean isNormalBack;
    /**
     * Id of the passenger being edited, taken from the passenger_id argument; it stays 0 for a new
     * passenger and is copied unchanged into the Passenger sent on save.
     */
    public int passengerId;
    /**
     * Set from id2 of an IdResponse received in onConfigLoaded.
     */
    public int resultId;
    /**
     * Whether credential rows are currently in their delete state; toggled by the delete button
     * and reset to false for each new view.
     */
    private boolean deleteMode;
    /**
     * Passenger list mode from the from_channel argument, SETTING when that argument is absent; a
     * value of 0 makes applyArguments skip the credential section setup.
     */
    public int fromChannel;

    /**
     * Makes applyArguments run once per created view: onCreateView sets it and the first onResume
     * clears it, so later resumes keep the user's edits instead of reapplying arguments or
     * reloading the record.
     */
    private boolean needsLoad = true;

    private NavigationTopBar topBar;
    private SelectItemEditText familyNameInput;
    private SelectItemEditText lastNameInput;
    private SelectItemEditText emailInput;
    private SelectItemDialog birthdayDialog;
    private SelectItemDialog nationalityDialog;
    private TextView genderTitle;
    private RadioGroup genderGroup;
    private TextView hintArea;
    private TextView credentialInstruction;

    public EditPassengerFragment() {
    }

    public EditPassengerFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is passed through wrapRootView
        // before it is returned.
        View view = inflater.inflate(R.layout.fragment_my_edit_passenger, container, false);
        emailInput = (SelectItemEditText) view.findViewById(R.id.email);
        nationalityDialog = (SelectItemDialog) view.findViewById(R.id.nationality);
        genderTitle = (TextView) view.findViewById(R.id.gender_title);
        genderGroup = (RadioGroup) view.findViewById(R.id.gender_choice);
        birthdayDialog = (SelectItemDialog) view.findViewById(R.id.birthday);
        familyNameInput = (SelectItemEditText) view.findViewById(R.id.family_name);
        lastNameInput = (SelectItemEditText) view.findViewById(R.id.last_name);

        deleteMode = false;
        isNormalBack = true;

        // Nation descriptions in config order; the same desc string serves as both the shown and
        // the actual value, and the save handler maps a desc back to its type code.
        List<String> nations = new ArrayList<>();
        for (TypedDesc val : ConfigManager.getInstance().appConfig.nations) {
            nations.add(val.desc);
        }
        String[] strings = new String[nations.size()];
        nationalityDialog.setSelectDialog(new SelectListDialog(getActivity(), EditPassengerFragment.this, nations.toArray(strings), getPleaseChooseHint(R.string.mine_list_passenger_add_nationality)));
        // Preselects the first nation through the same onResult path a user choice takes; with an
        // empty nations list nothing is preselected, so the nationality check on save fails until
        // the user picks one.
        if (strings.length > 0) {
            onResult(new DateRangeEvent(strings[0], strings[0], R.id.nationality));
        }

        List<String> creditEntries = new ArrayList<>();
        for (SelectOption val : ConfigManager.getInstance().appConfig.credentialTypes) {
            creditEntries.add(val.desc);
        }
        // Passing R.id.birthday routes this dialog's result to the birthday branch of onResult.
        DaySelectDialog dialog = new DaySelectDialog(getActivity(), EditPassengerFragment.this, getPleaseChooseHint(R.string.mine_list_passenger_add_birthday), R.id.birthday);
        dialog.checkInfantAge = true;
        birthdayDialog.setSelectDialog(dialog);

        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back button does nothing except call the base class's refresh.
                refresh();
            }
        });
        // Save button: checks family name, first name, birthday, gender, email, nationality and
        // then the credential rows, in that order, and stops at the first failure, so each tap
        // shows at most one toast.
        topBar.setRightBtnLinstener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (StringUtil.isBlank(familyNameInput.getText())) {
                    // Each of the first six failures shows a please-choose toast and recolours the
                    // hint text of the email, first name, birthday and family name inputs in the
                    // asterisk colour; the nationality hint and the gender group are not
                    // recoloured.
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_family_name), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }

                if (StringUtil.isBlank(lastNameInput.getText())) {
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_first_name), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }

                if (birthdayDialog.getSelectedActualValue() == null) {
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_birthday), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }

                // -1 means no radio button is checked; onCreateView checks male by default, and a
                // loaded gender that is neither male nor female leaves the current check in place.
                if (genderGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_gender), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }
                final String email = emailInput.getText();
                Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                Matcher matcher = pattern.matcher(email);
                if (!matcher.matches()) {
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_email), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }
                // The actual value is null only when no nation has been chosen, because onResult
                // always sets both values together.
                if (nationalityDialog.getSelectedActualValue() == null) {
                    Toast.makeText(AppContext.appContext, getPleaseChooseHint(R.string.mine_list_passenger_add_nationality), Toast.LENGTH_LONG).show();
                    emailInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    lastNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    birthdayDialog.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
                    familyNameInput.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
                    return;
                }


                // Every credential row needs a non-blank number and an expiry date, and the scan
                // stops at the first incomplete row. With no rows the check passes, so credentials
                // are optional.
                boolean credentialFullfill = true;
                for (CredentialItemView credentialItemView : credentialViews) {
                    if (StringUtil.isBlank(credentialItemView.getCredentialNo()) || credentialItemView.getCredentialValid() == null) {
                        credentialFullfill = false;
                        break;
                    }
                }

                if (!credentialFullfill) {
                    // Unlike the field checks above, this failure shows a short toast and
                    // recolours no hints.
                    Toast.makeText(AppContext.appContext, "证件信息有缺漏，如果你不需要添加证件，请先删除该证件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Confirm-dialog summary: the upper-cased full name, the birthday as shown, a
                // gender label, the email and the nationality each take one line. Each credential
                // then gets an extra newline followed by number / yyyy-MM-dd in Shanghai time,
                // with - for a missing part.
                StringBuilder sb = new StringBuilder();
                sb.append(familyNameInput.getText() == null ? "" : familyNameInput.getText().toUpperCase());
                sb.append(" ").append(lastNameInput.getText() == null ? "" : lastNameInput.getText().toUpperCase()).append("\n");
                sb.append(birthdayDialog.getSelectedShowValue()).append("\n");
                // The female button maps to one label; any other checked button maps to the other.
                sb.append(genderGroup.getCheckedRadioButtonId() == -1 ? "" : (genderGroup.getCheckedRadioButtonId() == R.id.radio_btn_female ? "女" : "男")).append("\n");
                sb.append(emailInput.getText()).append("\n");
                sb.append(nationalityDialog.getSelectedShowValue()).append("\n");
                for (CredentialItemView credentialItemView : credentialViews) {
                    sb.append("\n").append(StringUtil.isBlank(credentialItemView.getCredentialNo()) ? "-" : credentialItemView.getCredentialNo()).append(" / ").append(credentialItemView.getCredentialValid() == null ? "-" : DateUtil.formatInShanghai(credentialItemView.getCredentialValid(), "yyyy-MM-dd"));
                }

                // Parallel text with one newline-prefixed line per row, in credentialViews order,
                // holding the configured description of that row's type. A type not found in
                // config (compared ignoring case) leaves its line empty.
                StringBuilder credentialTypeDescs = new StringBuilder();
                for (CredentialItemView credentialItemView : credentialViews) {
                    credentialTypeDescs.append("\n");
                    for (SelectOption val : ConfigManager.getInstance().appConfig.credentialTypes) {
                        if (credentialItemView.getCredentialType().equalsIgnoreCase(val.type)) {
                            credentialTypeDescs.append(val.desc);
                            break;
                        }
                    }
                }

                {
                    // Nothing is sent until OK is tapped; the handler reads every field again at
                    // that moment instead of reusing the values captured for the summary.
                    final SavePassengerConfirmDialog dialog = new SavePassengerConfirmDialog(getActivity(), sb.toString(), credentialTypeDescs.toString());
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            String familyName = familyNameInput.getText();
                            String firstName = lastNameInput.getText();
                            String email = emailInput.getText();
                            Passenger p = new Passenger();
                            p.passengerId = EditPassengerFragment.this.passengerId;
                            // The birthday is sent twice: as milliseconds via toShanghaiMillis and
                            // as the selected Date itself.
                            p.birthdayMillis = DateUtil.toShanghaiMillis((Date) birthdayDialog.getSelectedActualValue());
                            p.birthdayDate = (Date) birthdayDialog.getSelectedActualValue();
                            // credentialEntries is rebuilt from the rows on each confirmed save,
                            // so it mirrors credentialViews in order and replaces whatever
                            // onConfigLoaded put there.
                            credentialEntries.clear();
                            for (CredentialItemView credentialItemView : credentialViews) {
                                // A throwaway Passenger is needed only as the enclosing instance,
                                // because Credential is created with np.new as a non-static inner
                                // class.
                                Passenger np = new Passenger();
                                String credentialType = credentialItemView.getCredentialType();
                                String credentialNo = credentialItemView.getCredentialNo();
                                Date credentialValid = credentialItemView.getCredentialValid();
                                Passenger.Credential credential = np.new Credential();
                                credential.expireDate = credentialValid;
                                credential.credentialNumber = credentialNo;
                                credential.credentialType = credentialType;
                                credentialEntries.add(credential);
                            }
                            p.credentials = credentialEntries;
                            // The nationality's actual value is its description; the first config
                            // entry whose desc matches it, ignoring case, supplies the type code,
                            // and with no match p.nation keeps its default.
                            String nationName = (String) nationalityDialog.getSelectedActualValue();
                            for (TypedDesc n : ConfigManager.getInstance().appConfig.nations) {
                                if (n.desc.equalsIgnoreCase(nationName)) {
                                    p.nation = n.type;
                                    break;
                                }
                            }
                            p.email = email;
                            p.setFamilyName(familyName);
                            p.firstName = firstName;
                            // Any checked id other than the female button, including the default
                            // male, is sent as MALE.
                            p.gender = genderGroup.getCheckedRadioButtonId() == R.id.radio_btn_female ? "FEMALE" : "MALE";
                            // Without a controller the save is skipped with no message; otherwise
                            // the request goes out with the controller's fragment data, and
                            // onRefresh runs immediately, before any reply arrives.
                            if (getController() != null) {
                                PassengerInfoRequest request = new PassengerInfoRequest(p);
                                SignedRequest<PassengerInfoRequest> sreq = new SignedRequest<>(request);
                                new ApiRequester<PassengerInfoRequest>(AppContext.appContext, EditPassengerFragment.this).send(RequestCodes.RequestType.I_SAVE_PASSENGER, sreq, getController().getFragmentData());
                                onRefresh();
                            }
                        }
                    };
                    // The confirm dialog's OK button gets this listener, so dismissing by other
                    // means sends nothing.
                    dialog.okButton.setOnClickListener(l);
                    dialog.show();
                }
            }


        });

        // Names are upper-cased when their input loses focus, matching the upper-casing used in
        // the summary; setText replaces the stored text, not just its display.
        familyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (familyNameInput.getText() != null) {
                        familyNameInput.setText(familyNameInput.getText().toUpperCase());
                    }
                }
            }
        });

        lastNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (lastNameInput.getText() != null) {
                        lastNameInput.setText(lastNameInput.getText().toUpperCase());
                    }
                }
            }
        });

        // Ensures the next onResume applies the arguments for this newly built view.
        needsLoad = true;

        // SETTING is the default mode; a from_channel argument replaces it with the mode returned
        // by fromIndex.
        fromChannel = PassengerListAdapter.PassengerListMode.SETTING;
        if (getArguments() != null && getArguments().containsKey("from_channel")) {
            fromChannel = PassengerListAdapter.PassengerListMode.fromIndex(getArguments().getInt("from_channel"));
        }

        // Colours the asterisk in the title of each required field.
        markRequiredField(birthdayDialog.getTitleTextView());
        markRequiredField(familyNameInput.getTitleTextView());
        markRequiredField(lastNameInput.getTitleTextView());
        markRequiredField(genderTitle);
        markRequiredField(emailInput.getTitleTextView());
        markRequiredField(nationalityDialog.getTitleTextView());

        hintArea = (TextView) view.findViewById(R.id.hint_area);
        // The top notice appears only when channel config has a non-blank PASSENGE_INFO_RELATE /
        // TOP_NOTICE value; otherwise the area is hidden.
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("PASSENGE_INFO_RELATE", "TOP_NOTICE"))) {
            hintArea.setVisibility(View.VISIBLE);
            hintArea.setText(ConfigManager.getInstance().channelConfig.getValue("PASSENGE_INFO_RELATE", "TOP_NOTICE"));
        } else {
            hintArea.setVisibility(View.GONE);
        }

        // Both lists and credentialsLayout are created here, before onViewCreated calls
        // clearInputs, which uses all three.
        credentialViews = new ArrayList<>();
        credentialsLayout = (LinearLayout) view.findViewById(R.id.crednetials_layout);

        addCredentialBtn = (LinearLayout) view.findViewById(R.id.add_credential_btn);
        // Passes the types of the existing rows to removeTypes before showing the dialog; the
        // chosen type comes back through onResult and becomes a new row.
        addCredentialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> l = new ArrayList<String>();
                for (CredentialItemView credentialItemView : credentialViews) {
                    l.add(credentialItemView.getCredentialType());
                }
                credentialDialog.removeTypes(l);
                credentialDialog.show();
            }
        });

        delCredentialBtn = (LinearLayout) view.findViewById(R.id.del_credential_btn);
        // Toggles delete mode for every existing row; when there are no rows it only shows a toast
        // and leaves deleteMode unchanged.
        delCredentialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (credentialViews.size() > 0) {
                    deleteMode = !deleteMode;
                    for (CredentialItemView credentialItemView : credentialViews) {
                        credentialItemView.setDelState(deleteMode);
                    }
                } else {
                    Toast.makeText(AppContext.appContext, "没有添加任何证件信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // applyArguments makes this visible unless fromChannel is 0.
        editCredentialLayout = (LinearLayout) view.findViewById(R.id.edit_credential_layout);

        // The fragment is the dialog's callback, so a chosen type reaches onResult.
        credentialDialog = new CredentialAddDialog(getActivity(), this);
        credentialInstruction = (TextView) view.findViewById(R.id.credential_instruction);

        credentialEntries = new ArrayList<>();

        // A new form starts with male checked.
        genderGroup.check(R.id.radio_btn_male);

        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView and before onResume, so the form starts empty before
        // applyArguments loads any record.
        clearInputs();
    }

    @Override
    protected String getFragmentName() {
        return "EditPassengerFragment";
    }

    @Override
    protected String getPageName() {
        return "edit_passenger";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a view is created applies arguments; see needsLoad.
        if (needsLoad) {
            applyArguments();
            needsLoad = false;
        }
    }

    /**
     * Reads passenger_id and is_normal_back, then sets up the credential instruction for the
     * channel. A positive id sends I_PASSENGER_INFO with an IdRequest for that id, shows the
     * loading view and sets the edit title; onConfigLoaded handles the reply. A zero or negative
     * id clears the form. With no controller, no request is made and the title is left unchanged.
     */
    public void applyArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("passenger_id")) {
                // A missing or zero value counts as a new passenger.
                passengerId = getArguments().getInt("passenger_id", 0);
                if (passengerId > 0) {
                    int version = passengerId;
                    if (getController() != null) {
                        if (version > 0) {
                            IdRequest messageRequest = new IdRequest(version);
                            SignedRequest<IdRequest> sreq = new SignedRequest<>(messageRequest);
                            new ApiRequester<IdRequest>(AppContext.appContext, EditPassengerFragment.this).send(RequestCodes.RequestType.I_PASSENGER_INFO, sreq, getController().getFragmentData());
                            getController().showLoadingEmpty();
                            topBar.setTitle(getActivity().getResources().getString(R.string.mine_list_passenger_edit));
                        } else {
                            lastNameInput.setText("");
                            familyNameInput.setText("");
                            emailInput.setText("");
                            topBar.setTitle(getActivity().getResources().getString(R.string.mine_list_passenger_add_title));
                        }
                    }
                } else {
                    clearInputs();
                }
            }

            if (getArguments().containsKey("is_normal_back")) {
                isNormalBack = getArguments().getBoolean("is_normal_back", true);
            }
        }

        // 0 stands for no channel
        if (fromChannel == 0) {
            // Returning here leaves credentialInstruction and editCredentialLayout with the
            // visibility set in the layout.
            return;
        }

        // A non-empty init_credential_types list selects the missing-credential instruction.
        // Otherwise every mode except MANAGE gets the insurance hint, and MANAGE hides the text.
        // Both texts come from channel config and are parsed as HTML.
        if (getArguments().containsKey("init_credential_types") && getArguments().getStringArrayList("init_credential_types").size() > 0) {
            for (String s : getArguments().getStringArrayList("init_credential_types")) {
            }
            credentialInstruction.setVisibility(View.VISIBLE);
            credentialInstruction.setText(Html.fromHtml(ConfigManager.getInstance().channelConfig.getValue("PASSENGE_INFO_RELATE", "INSTRUCTION_MISSING_CREDENTIAL")));
        } else if (fromChannel != PassengerListAdapter.PassengerListMode.MANAGE){
            credentialInstruction.setVisibility(View.VISIBLE);
            credentialInstruction.setText(Html.fromHtml(ConfigManager.getInstance().channelConfig.getValue("PASSENGE_INFO_RELATE", "INSTRUCTION_INSURANCE_HINT")));
        } else {
            credentialInstruction.setVisibility(View.GONE);
        }
        editCredentialLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the three text inputs and removes every credential row from both the layout and
     * credentialViews, along with the loaded entries; the birthday, gender and nationality
     * selections are left as they are.
     */
    private void clearInputs() {
        familyNameInput.setText("");
        lastNameInput.setText("");
        emailInput.setText("");
        credentialsLayout.removeAllViews();
        credentialViews.clear();
        credentialEntries.clear();
    }

    /**
     * The item.viewId field carries the view id of the control that opened the dialog, not a
     * colour, and that id picks the branch. For R.id.add_credential_btn, item.showValue is the chosen
     * credential type, and a new empty row is appended to the list and the layout in that order.
     */
    @Override
    public void onResult(DateRangeEvent item) {
        switch (item.viewId) {
            case R.id.nationality:
                // Both values are set because the save checks and the Passenger use the actual
                // value, while the summary uses the shown one.
                nationalityDialog.setSelectedShowValue(item.showValue);
                nationalityDialog.setSelectedActualValue(item.value);
                break;
            case R.id.birthday:
                birthdayDialog.setSelectedShowValue(item.showValue);
                birthdayDialog.setSelectedActualValue(item.value);
                break;
            case R.id.add_credential_btn:
                String credentialType = item.showValue;
                CredentialItemView vg = new CredentialItemView(getActivity(), credentialType, EditPassengerFragment.this);
                credentialViews.add(vg);
                credentialsLayout.addView(vg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * Joins the please-choose prefix with the hint text after removing every asterisk and
     * trimming. For example, a label of Birthday * becomes the prefix followed by Birthday.
     */
    private static String getPleaseChooseHint(int hint) {
        return AppContext.appContext.getResources().getString(R.string.mine_list_passenger_add_please_choose) + AppContext.appContext.getResources().getString(hint).replace("*", "").trim();
    }

    @Override
    public void onResponse2(JsonObject result, RequestCodes.RequestType type, Exception ex) {
        // Every response, whatever its type or error, goes through the base handler and then
        // onCancel2.
        super.onResponse2(result, type, ex);
        onCancel2();
    }

    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);
        if (response instanceof IdResponse) {
            IdResponse r = (IdResponse) response;
            Toast.makeText(AppContext.appContext, "更新成功", Toast.LENGTH_LONG).show();
            resultId = r.id2;

            refresh();
        }  else if (response instanceof PassengerResponse) {
            PassengerResponse r = (PassengerResponse) response;
            Passenger p = r.passenger;
            // The family name is shown as received and the first name is upper-cased; the family
            // name is upper-cased only once its input loses focus.
            familyNameInput.setText(p.familyName);
            lastNameInput.setText(p.firstName.toUpperCase());
            birthdayDialog.setSelectedActualValue(p.birthdayDate);
            birthdayDialog.setSelectedShowValue(DateUtil.formatDate(p.birthdayDate, "yyyy-MM-dd"));
            // A gender matching neither male nor female, ignoring case, leaves the current check
            // (male by default).
            if ("male".equalsIgnoreCase(p.gender)) {
                genderGroup.check(R.id.radio_btn_male);
            } else if ("female".equalsIgnoreCase(p.gender)) {
                genderGroup.check(R.id.radio_btn_female);
            }
            // There is no break, so if several nations share a type code the last match wins. The
            // desc is used as both values, matching what onResult stores.
            for (TypedDesc s : ConfigManager.getInstance().appConfig.nations) {
                if (s.type.equalsIgnoreCase(p.nation)) {
                    nationalityDialog.setSelectedShowValue(s.desc);
                    nationalityDialog.setSelectedActualValue(s.desc);
                }
            }
            emailInput.setText(p.email);

            // 证件信息
            credentialEntries.clear();
            // credentialEntries is replaced with the server's list, in the server's order.
            credentialEntries.addAll(p.credentials);
            // Each credential updates an existing row of the same type, compared ignoring case, or
            // else gets a new row prefilled from it. clearInputs has already removed earlier rows,
            // so rows are normally all new. If the list holds two credentials of one type, the
            // second overwrites the first row's number and expiry.
            for (Passenger.Credential c : p.credentials) {
                String credentialType = c.credentialType;
                boolean found = false;
                for (CredentialItemView vg : credentialViews) {
                    if (vg.getCredentialType().equalsIgnoreCase(credentialType)) {
                        vg.credentialNoView.setText(c.credentialNumber);
                        vg.credentialValidView.setSelectedShowValue(DateUtil.formatDate(c.expireDate, "yyyy-MM-dd"));
                        vg.credentialValidView.setSelectedActualValue(c.expireDate);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    CredentialItemView vg = new CredentialItemView(getActivity(), credentialType, c, EditPassengerFragment.this);
                    credentialViews.add(vg);
                    credentialsLayout.addView(vg);
                }
            }
        }
    }

    private LinearLayout addCredentialBtn;
    private LinearLayout delCredentialBtn;

    private LinearLayout editCredentialLayout;

    /**
     * Rows are added to credentialViews and to this layout together, and removed from both, so the
     * two stay in the same order.
     */
    private LinearLayout credentialsLayout;
    private CredentialAddDialog credentialDialog;

    /**
     * One row per credential in display order; the validation, the summary and the save all
     * iterate over it.
     */
    private ArrayList<CredentialItemView> credentialViews;

    /**
     * Credentials as last loaded from the server or last built by the OK handler.
     */
    private ArrayList<Passenger.Credential> credentialEntries;

    /**
     * Colours only the first asterisk in the title. For a title of Email *, indexOf gives 6 and
     * the span covers 6 to 7. A title without an asterisk is left unchanged.
     */
    private static void markRequiredField(TextView view) {
        String s = view.getText().toString();
        int pos = s.indexOf("*");
        if (pos >= 0) {
            SpannableString explainString = new SpannableString(s);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fb6975"));
            explainString.setSpan(span, pos, pos + 1, 33);
            view.setText(explainString);
        }
    }

    @Override
    public void onDelete(String credentialType) {
        int pos = -1;
        for (CredentialItemView credentialItemView : credentialViews) {
            if (credentialItemView.getCredentialType().equalsIgnoreCase(credentialType)) {
                credentialsLayout.removeView(credentialItemView);
                pos = credentialViews.indexOf(credentialItemView);
                break;
            }
        }
        if (pos >= 0) {
            credentialViews.remove(pos);
        }
    }
}
