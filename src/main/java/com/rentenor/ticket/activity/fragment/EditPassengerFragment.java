/*
 * Runs a form that adds or edits a frequent passenger: name (with an optional pinyin conversion
 * from a Chinese name), birthday, gender, nationality and one credential's type, number and
 * expiry. On resume it reads its arguments once. A positive passenger id starts a detail request,
 * and the PassengerOrder reply fills the form. Every dialog choice comes back through onResult,
 * keyed by view id, which also drives the cascades: a nationality choice rebuilds the
 * credential-type list and picks a credential, and a type choice loads the matching stored
 * credential. The passengerCredentials list is shared state: filled from the server, updated in
 * place on save and emptied by clearForm.
 */
package com.rentenor.ticket.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DatePickDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.ListSelectDialog;
import com.rentenor.ticket.activity.dialog.SavePassengerConfirmDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.passenger.PassengerAdapterBase.PassengerMode;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.activity.widget.SelectItemEditText;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.CredentialType;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.model.PassengerInfo.PassengerCredential;
import com.rentenor.ticket.entity.model.ServiceItem2;
import com.rentenor.ticket.entity.booking.detail.IdOrder;
import com.rentenor.ticket.entity.booking.detail.PassengerOrder;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.entity.order.CredentialRule;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.IdRequest;
import com.rentenor.ticket.entity.request.order.PassengerInfoRequest;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加常用乘机人
 *
 */
public final class EditPassengerFragment extends BaseFragment implements
        DialogCallback {
    /**
     * Shows the TOP_NOTICE text from cityConfig and is hidden when that value is blank.
     */
    private TextView hintArea;
    /**
     * Wraps the ID card field. It is shown only while the nationality's display name is "中国", both
     * in onResult and in onConfigResult.
     */
    private LinearLayout idCardLayout;

    {
        // Makes the first onResume apply the arguments; onCreateView sets the flag again so each
        // new view reapplies them once.
        needsInit = true;
    }

    /**
     * Each selector keeps a shown value and a separate actual value; validation and save read the
     * actual value. For nationality the actual value is the description text, and the code is
     * looked up in configStore.nationTypes when needed; birthday and credentialValid hold Date
     * values.
     */
    private SelectItemDialog nationality, birthday, credentialValid;
    /**
     * The shown value is the configured credential name, and the actual value is its code, set in
     * onResult after a name match.
     */
    public SelectItemDialog credentialType;
    /**
     * Given a year range and today's date in onCreateView, then handed to credentialValid as its
     * picker.
     */
    private DatePickDialog credentialValidDialog;

    /**
     * 乘机人id，默认为0
     */
    public int passengerId;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public EditPassengerFragment() {
    }

    public EditPassengerFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    /**
     * The lastName field holds the given name; savePassenger sends it as firstName.
     */
    private SelectItemEditText familyName, lastName, credentialNo, idCard,
            contactMobile, cnName;
    private TextView credentialInstruction;
    private Button switchPinyinButton;
    private TextView genderTitle;
    private RadioGroup genderGroup;
    /**
     * Credentials of the loaded passenger, or an empty list for a new one. savePassenger updates
     * or appends the selected credential here and sends the whole list.
     */
    private ArrayList<PassengerCredential> passengerCredentials;
    private boolean edited;

    /**
     * 初始化传递的证件类型
     */
    private String defaultCredentialType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view is returned wrapped by
        // wrapRootView.
        final View v = inflater.inflate(
                R.layout.fragment_my_edit_passenger, container, false);

        nationality = (SelectItemDialog) v.findViewById(R.id.nationality);
        genderTitle = (TextView) v.findViewById(R.id.gender_title);
        genderGroup = (RadioGroup) v.findViewById(R.id.gender_choice);
        birthday = (SelectItemDialog) v.findViewById(R.id.birthday);
        familyName = (SelectItemEditText) v.findViewById(R.id.family_name);
        lastName = (SelectItemEditText) v.findViewById(R.id.last_name);
        idCard = (SelectItemEditText) v.findViewById(R.id.id_card);
        contactMobile = (SelectItemEditText) v.findViewById(R.id.contact_mobile);
        cnName = (SelectItemEditText) v.findViewById(R.id.cn_name);
        switchPinyinButton = (Button) v.findViewById(R.id.switch_pinyin);
        credentialNo = (SelectItemEditText) v.findViewById(R.id.credential_no);
        credentialValid = (SelectItemDialog) v.findViewById(R.id.credential_valid);
        // The picker reports back through this fragment's onResult with the credential_valid view
        // id.
        credentialValidDialog = new DatePickDialog(getActivity(), this,
                buildHint(R.string.mine_list_passenger_add_credential_valid), R.id.credential_valid);
        // 有效期可选范围：今年至2035年，默认选中今天
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(System.currentTimeMillis()));
        credentialValidDialog.datePicker.minYear = startCalendar.get(Calendar.YEAR);
        credentialValidDialog.datePicker.maxYear = 2035;
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        // Calendar.MONTH is passed unchanged and counts from 0, so March arrives as 2.
        credentialValidDialog.datePicker.setDate(todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        credentialValid.setSelectDialog(credentialValidDialog);
        credentialType = (SelectItemDialog) v.findViewById(R.id.credential_type);
        idCardLayout = (LinearLayout) v.findViewById(R.id.id_card_layout);
        switchPinyinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first character becomes the family name and the rest the given name. For a
                // three-character name that gives one character and two. A one-character name
                // leaves the given name empty.
                String name = cnName.getText();
                if (StringUtil.isBlank(name)) return; // 不存在直接转换的必要

                String familyNameSegment = name.substring(0, 1);
                String lastNameSegment = name.length() > 1 ? name.substring(1, name.length()) : "";

                // Uppercased to match what the focus listeners do to typed names.
                familyName.setText(StringUtil.toPinyin(familyNameSegment).toUpperCase());
                lastName.setText(StringUtil.toPinyin(lastNameSegment).toUpperCase());

                // 给用户一个提醒，一定要自己再核实一遍，可能极端场景会有坑
                Toast.makeText(getActivity(), "转拼音的结果仅供参考，请务必再次确认", Toast.LENGTH_SHORT).show();
            }
        });

        edited = false;
        isNormalBack = true;
        initDateComponents(); // 初始化Nationality、证件类型、Birthday

        initTopBar(v);

        // Names are uppercased when the field loses focus. Uppercasing is also done for the
        // confirm message, but savePassenger sends the raw text.
        familyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && familyName.getText() != null) {
                    familyName.setText(familyName.getText().toUpperCase());
                }
            }
        });
        lastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && lastName.getText() != null) {
                    lastName.setText(lastName.getText().toUpperCase());
                }
            }
        });

        // The from_channel argument is stored one lower than the mode, so 1 is added back here; an
        // argument of 0 gives 1. When the key is absent, MODE_ORDER_CHANGE is kept.
        needsInit = true;
        fromChannel = PassengerMode.MODE_ORDER_CHANGE;
        if (getArguments() != null && getArguments().containsKey("from_channel")) {
            fromChannel = getArguments().getInt("from_channel") + 1;
        }

        // Colours the asterisk in each required label; the layout's label text must contain "*"
        // for this to show.
        markRequiredLabel(birthday.getTitleTextView());
        markRequiredLabel(familyName.getTitleTextView());
        markRequiredLabel(lastName.getTitleTextView());
        markRequiredLabel(genderTitle);
        markRequiredLabel(nationality.getTitleTextView());

        // 增加乘客信息注意事项提示区域
        hintArea = (TextView) v.findViewById(R.id.hint_area);
        // The same config key is read once for the check and again for the text.
        if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getValue("PASSENGE_INFO_RELATE", "TOP_NOTICE"))) {
            hintArea.setVisibility(View.VISIBLE);
            hintArea.setText(ConfigManager.getInstance().cityConfig.getValue("PASSENGE_INFO_RELATE", "TOP_NOTICE"));
        } else {
            hintArea.setVisibility(View.GONE);
        }
        credentialInstruction = (TextView) v.findViewById(R.id.credential_instruction);
        // A fresh empty list for each created view; clearForm and onConfigResult reuse this same
        // object.
        passengerCredentials = new ArrayList<PassengerCredential>();

        return wrapRootView(v);
    }

    private void initTopBar(View v) {
        topBar = (NavigationTopBar) v.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Checks run in a fixed order: family name, given name, birthday, gender, nationality,
        // then the credential. The first failure shows its toast and highlights the hints. The
        // passenger is saved only after every check passes and OK is pressed in the confirm
        // dialog.
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isBlank(familyName.getText())) {
                    Toast.makeText(ApplicationHolder.appContext,
                            buildHint(R.string.mine_list_passenger_add_family_name), Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                } else if (StringUtil.isBlank(lastName.getText())) {
                    Toast.makeText(ApplicationHolder.appContext,
                            buildHint(R.string.mine_list_passenger_add_first_name), Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                } else if (birthday.getSelectedActualValue() == null) {
                    Toast.makeText(ApplicationHolder.appContext,
                            buildHint(R.string.mine_list_passenger_add_birthday), Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                } else if (genderGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(ApplicationHolder.appContext,
                            buildHint(R.string.mine_list_passenger_add_gender), Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                } else if (nationality.getSelectedActualValue() == null) {
                    Toast.makeText(ApplicationHolder.appContext,
                            buildHint(R.string.mine_list_passenger_add_nationality), Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                } else if (!StringUtil.isBlank(credentialNo.getText()) && credentialType.getSelectedActualValue() != null
                        && credentialValid.getSelectedActualValue() != null) {
                    final SavePassengerConfirmDialog dialog = new SavePassengerConfirmDialog(getActivity(),
                            buildConfirmMessage(), buildConfirmHint());
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View confirmView) {
                            // Dismissed before the save so that the loading indicator shown by
                            // savePassenger is not under the dialog.
                            dialog.dismiss();
                            savePassenger();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(ApplicationHolder.appContext, "请填写好证件信息", Toast.LENGTH_LONG).show();
                    highlightRequiredHints();
                }
            }
        });
    }

    /**
     * 将必填项的提示文字标红
     */
    private void highlightRequiredHints() {
        // Recolours the hint text of these four fields whichever check failed; the gender and
        // nationality controls are not recoloured.
        lastName.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
        birthday.getHintTextView().setHintTextColor(Color.parseColor("#fb6975"));
        familyName.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
        credentialNo.getEditText().setHintTextColor(Color.parseColor("#fb6975"));
    }

    /**
     * 保存前确认框中展示的乘机人信息
     */
    private String buildConfirmMessage() {
        // Produces four lines: "FAMILY GIVEN" in upper case, the birthday and nationality as
        // shown, and the gender. For gender, the female button gives 女, any other checked button
        // gives 男, and no choice gives an empty line.
        return new StringBuilder()
                .append(familyName.getText() == null ? "" : familyName.getText().toUpperCase()).append(" ")
                .append(lastName.getText() == null ? "" : lastName.getText().toUpperCase()).append("\n")
                .append(birthday.getSelectedShowValue()).append("\n")
                .append(genderGroup.getCheckedRadioButtonId() == -1 ? ""
                        : genderGroup.getCheckedRadioButtonId() == R.id.radio_btn_female ? "女" : "男").append("\n")
                .append(nationality.getSelectedShowValue()).append("\n").toString();
    }

    private static String buildConfirmHint() {
        return new StringBuilder().toString();
    }

    /**
     * Copies the form into a new PassengerInfo with passengerId, which is 0 for a new passenger.
     * The nation code is the first nationTypes entry whose description matches the chosen name,
     * and it stays unset if none matches. The reply arrives in onConfigResult as an IdOrder.
     */
    private void savePassenger() {
        String familyNameText = familyName.getText();
        String firstNameText = lastName.getText();
        PassengerInfo passenger = new PassengerInfo();
        passenger.passengerId = passengerId;
        passenger.birthdayDate = (Date) birthday.getSelectedActualValue();
        passenger.idCard = idCard.getText();
        passenger.cnName = cnName.getText();
        passenger.contactMobile = contactMobile.getText();
        passenger.credentials = passengerCredentials;
        String nationName = (String) nationality.getSelectedActualValue();
        for (ServiceItem2 item : ConfigManager.getInstance().configStore.nationTypes) {
            if (item.description.equalsIgnoreCase(nationName)) {
                passenger.nation = item.type;
                break;
            }
        }
        // 更新已有的同类型证件，没有则新增
        boolean found = false;
        // Upsert by type, ignoring case: if the list holds type "X" and X is selected, that
        // entry's number and expiry are overwritten; otherwise a new entry is appended. Either way
        // the shared list itself changes.
        for (PassengerCredential credential : passengerCredentials) {
            if (credential.type != null
                    && credential.type.equalsIgnoreCase((String) credentialType.getSelectedActualValue())) {
                credential.number = credentialNo.getText();
                credential.expireDate = (Date) credentialValid.getSelectedActualValue();
                found = true;
                break;
            }
        }
        if (!found) {
            // PassengerCredential is an inner class, so creating one needs an enclosing
            // PassengerInfo; holder is used only for that.
            PassengerInfo holder = new PassengerInfo();
            String type = (String) credentialType.getSelectedActualValue();
            String number = credentialNo.getText();
            Date expireDate = (Date) credentialValid.getSelectedActualValue();
            PassengerCredential credential = holder.new PassengerCredential();
            credential.expireDate = expireDate;
            credential.number = number;
            credential.type = type;
            passengerCredentials.add(credential);
        }
        passenger.credentials = passengerCredentials;
        passenger.setFamilyName(familyNameText);
        passenger.firstName = firstNameText;
        // Any checked button other than female is sent as MALE; validation has already made sure
        // one is checked.
        passenger.gender = genderGroup.getCheckedRadioButtonId() == R.id.radio_btn_female ? "FEMALE" : "MALE";
        // Without a controller nothing is sent and no loading indicator appears.
        if (getController() != null) {
            PassengerInfoRequest request = new PassengerInfoRequest(passenger);
            RequestEnvelope envelope = new RequestEnvelope<>(request);
            new NetworkRequest<>(ApplicationHolder.appContext, this)
                    .send(ApiConstants.RequestType.I_SAVE_PASSENGER, envelope, getController().getPageData());
            // The loading indicator is stopped in onResponse2 whether the request succeeds or
            // fails.
            getController().showDefaultLoading();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // clearForm runs right after this, so it wipes only what was set synchronously. A detail
        // request started by restoreState refills the form when its reply comes.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        clearForm();
    }

    @Override
    protected String getPageName() {
        return "EditPassengerFragment";
    }

    @Override
    protected String getSourceName() {
        return "edit_passenger";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the arguments once per created view. Saved state is handled separately in
        // onViewCreated.
        if (needsInit) {
            restoreState(getArguments());
            needsInit = false;
        }
    }

    /**
     * 是否正常返回，默认为true
     */
    public boolean isNormalBack;

    /**
     * Reads the default credential type, the passenger id and the back flag from the bundle. A
     * positive id loads the passenger, and any other stored id clears the form. Credential-type
     * handling is skipped when fromChannel is 0, for example after a from_channel argument of -1.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("list_default_credential_type")) {
                defaultCredentialType = bundle.getString("list_default_credential_type");
            }
            if (bundle.containsKey("passenger_id")) {
                passengerId = bundle.getInt("passenger_id", 0);
                if (passengerId > 0) {
                    requestPassenger(passengerId);
                } else {
                    clearForm();
                }
            }
            if (bundle.containsKey("is_normal_back")) {
                isNormalBack = bundle.getBoolean("is_normal_back", true);
            }
        }

        if (fromChannel != 0){
            // With no init_credential_types, or an empty list, the current credential types stay
            // as they are and only the instruction is shown.
            if (bundle == null || !bundle.containsKey("init_credential_types")
                    || bundle.getStringArrayList("init_credential_types") == null
                    || bundle.getStringArrayList("init_credential_types").size() <= 0) {
                int defaultMode = PassengerMode.MODE_ORDER_SUBMIT;
                credentialInstruction.setVisibility(View.VISIBLE);
            } else {
                // 刷新证件类型的内容设置，保存
                credentialTypes = new ArrayList<CredentialGroup>();
                credentialTypes.addAll((ArrayList<CredentialGroup>)getArguments().getSerializable("init_credential_types"));
                credentialInstruction.setVisibility(View.VISIBLE);
                // Rebuilds the type dialog for the nationality currently selected.
                refreshCredentialTypes();
            }
        }
    }

    /**
     * 请求乘机人详情
     */
    private void requestPassenger(int id) {
        // Needs a controller; without one neither the request nor the title change happens. A
        // positive id asks for the passenger's details and sets the edit title; any other id
        // blanks both names and sets the add title.
        if (getController() != null) {
            if (id > 0) {
                IdRequest request = new IdRequest(id);
                RequestEnvelope envelope = new RequestEnvelope<>(request);
                new NetworkRequest<>(ApplicationHolder.appContext, this)
                        .send(ApiConstants.RequestType.I_PASSENGER_INFO, envelope, getController().getPageData());
                getController().showDefaultLoading();
                topBar.setTitle(getActivity().getResources().getString(R.string.mine_list_passenger_edit));
            } else {
                lastName.setText("");
                familyName.setText("");
                topBar.setTitle(getActivity().getResources().getString(R.string.mine_list_passenger_add_title));
            }
        }
    }

    /**
     * Resets the text fields, the gender and the credential expiry, and empties the shared
     * credential list. The birthday, nationality and credential type selections are left as they
     * are.
     */
    private void clearForm() {
        cnName.setText("");
        idCard.setText("");
        contactMobile.setText("");
        familyName.setText("");
        lastName.setText("");
        credentialNo.setText("");
        passengerCredentials.clear();

        genderGroup.clearCheck();
        credentialValid.setSelectedShowValue("");
        credentialValid.setSelectedActualValue(null);

    }

    /**
     * 初始化国籍、证件类型和生日选择
     */
    private void initDateComponents() {
        // setNationality
        List<String> options = new ArrayList<String>();
        // Options follow the order of configStore.nationTypes, and each description serves as both
        // the shown and the actual value.
        for (ServiceItem2 item : ConfigManager.getInstance().configStore.nationTypes) {
            options.add(item.description);
        }

        nationality
                .setSelectDialog(new ListSelectDialog(getActivity(), this, options
                        .toArray(new String[options.size()]), buildHint(R.string.mine_list_passenger_add_nationality),
                        R.id.nationality));
        String[] setShow = options.toArray(new String[options.size()]);
        // 默认设置第一个值
        if (setShow.length > 0) {
            // Preselecting the first nationality through onResult also rebuilds the credential
            // types and runs restoreCredentials.
            onResult(new DateRangeEvent(setShow[0], setShow[0],
                    R.id.nationality));
        }

        // setCredentialType
        refreshCredentialTypes();

        // setBirthday
        DatePickDialog pick = new DatePickDialog(getActivity(), this,
                buildHint(R.string.mine_list_passenger_add_birthday), R.id.birthday);
        pick.supportFuture = true;
        birthday.setSelectDialog(pick);
    }

    /**
     * 根据名字获取国家代码
     */
    private static String getCodeByName(String name) {
        // Matches descriptions case-insensitively, and the first match wins. A name with no match,
        // including null, gives an empty code.
        String code = "";
        for (ServiceItem2 item : ConfigManager.getInstance().configStore.nationTypes) {
            if (item.description.equalsIgnoreCase(name)) {
                code = item.type;
                break;
            }
        }
        return code;
    }

    /**
     * 刷新证件类型，通过初始化传递的定义，或者拿取的统一定义。
     */
    private void refreshCredentialTypes() {
        // For every group whose nation matches the current nationality's code, adds the name of
        // each configured credential type that appears in that group's rules. Names follow the
        // order of configStore.credentialTypes, not the order of the rules: with config [A, B, C]
        // and rules [C, A] the list is [A, C]. When credentialTypes is null the dialog gets an
        // empty list. The current selection is not changed.
        List<String> credentialTypeLists = new ArrayList<String>();
        if (credentialTypes != null) {
            for (CredentialGroup credentialGroup : credentialTypes) {
                if (credentialGroup.nation.equalsIgnoreCase(getCodeByName
                        ((String)nationality.getSelectedActualValue()))) {
                    for (CredentialType credentialType : ConfigManager.getInstance().configStore.credentialTypes) {
                        for (CredentialRule credentialRule : credentialGroup.rules) {
                            if (credentialRule.type.equalsIgnoreCase(credentialType.code)) {
                                credentialTypeLists.add(credentialType.name);
                                break;
                            }
                        }
                    }
                }
            }
        }

        credentialType.setSelectDialog(new ListSelectDialog(getActivity(), this,
                credentialTypeLists.toArray(new String[credentialTypeLists.size()]),
                "选择证件类型", R.id.credential_type));
    }
    /**
     *
     * @param credentials the passenger's credentials.
     * @param credentialCode the real code of credential, if not provide, then get the best for view-display.
     */
    private void restoreCredentials(ArrayList<PassengerInfo.PassengerCredential> credentials, String credentialCode) {
        // Picks the type to show. An explicit code wins. Otherwise the first stored credential's
        // type is used, and it is replaced by the first rule of the current nationality's group
        // when credentialTypes has such a group.
        String finalCredentialType = credentialCode;
        if (StringUtil.isBlank(credentialCode) && credentials != null && credentials.size() > 0) {
            finalCredentialType = credentials.get(0).type;
        }
        if (StringUtil.isBlank(credentialCode) && credentialTypes != null && credentialTypes.size() > 0) {
            // 如果传递证件类型为空，并且有统一的定义，那么，获取当前国籍定义中的第一项
            String currentSelectedNationName = (String)nationality.getSelectedActualValue();
            String currentSelectedNationCode = "";
            for (ServiceItem2 item : ConfigManager.getInstance().configStore.nationTypes) {
                if (item.description.equalsIgnoreCase(currentSelectedNationName)) {
                    currentSelectedNationCode = item.type;
                    break;
                }
            }
            for (CredentialGroup credentialGroup : credentialTypes) {
                if (credentialGroup.nation.equalsIgnoreCase(currentSelectedNationCode)) {
                    finalCredentialType = credentialGroup.rules.get(0).type;
                    break;
                }
            }
        }
        if (!StringUtil.isBlank(finalCredentialType)) {
            boolean foundACredential = false;
            // There is no break, so if several stored credentials share the type, the last one's
            // number stays in the field. The expiry is only set when it is non-null, so an earlier
            // value can remain.
            for (PassengerCredential credentialInfo : credentials) {
                if (credentialInfo.type.equalsIgnoreCase(finalCredentialType)) {
                    if (credentialInfo.expireDate != null) {
                        onResult(new DateRangeEvent(DateUtil.formatDateLocal(credentialInfo.expireDate, "yyyy-MM-dd"),
                                credentialInfo.expireDate,
                                R.id.credential_valid));
                    }
                    // set credential type
                    for (CredentialType credentialMatcher : ConfigManager.getInstance().configStore.credentialTypes) {
                        if (credentialMatcher.code.equalsIgnoreCase(finalCredentialType)) {
                            // This onResult call searches the passengerCredentials field rather
                            // than the credentials parameter; both callers pass lists with the
                            // same contents.
                            onResult(new DateRangeEvent(credentialMatcher.name, credentialMatcher.name,
                                    R.id.credential_type));
                            break;
                        }
                    }
                    credentialNo.setText(credentialInfo.number);
                    foundACredential = true;
                }
            }
            // With no stored credential of that type only the type is selected, and onResult then
            // clears the number and expiry because it finds no match either.
            if (!foundACredential) {
                for (CredentialType credentialMatcher : ConfigManager.getInstance().configStore.credentialTypes) {
                    if (credentialMatcher.code.equalsIgnoreCase(finalCredentialType)) {
                        onResult(new DateRangeEvent(credentialMatcher.name, credentialMatcher.name,
                                R.id.credential_type));
                    }
                }
            }
        } else {
            credentialNo.setText("");
        }
    }

    /**
     * Dialog dismissal needs no action here.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onResult(DateRangeEvent event) {
        switch (event.viewId) {
            case R.id.birthday:
                birthday.setSelectedShowValue(event.showValue);
                birthday.setSelectedActualValue(event.value);
                break;
            case R.id.nationality:
                nationality.setSelectedShowValue(event.showValue);
                nationality.setSelectedActualValue(event.value);
                if ("中国".equalsIgnoreCase(event.showValue)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                } else {
                    idCardLayout.setVisibility(View.GONE);
                }
                refreshCredentialTypes();
                restoreCredentials(passengerCredentials, "");
                break;
            case R.id.credential_type:
                credentialType.setSelectedShowValue(event.showValue);
                CredentialType matchedType = null;
                for (CredentialType credentialType : ConfigManager.getInstance().configStore.credentialTypes) {
                    if (credentialType.name.equalsIgnoreCase(event.showValue)) {
                        matchedType = credentialType;
                        break;
                    }
                }
                if (matchedType == null) {
                    // An unknown name leaves the previous code as the actual value, while the
                    // shown value has already changed.
                    return;
                }
                this.credentialType.setSelectedActualValue(matchedType.code);
                boolean found = false;
                for (PassengerCredential credential : passengerCredentials) {
                    // Loads the stored number and, when present, the expiry for the chosen type;
                    // the nested onResult call fills credentialValid.
                    if (credential.type.equalsIgnoreCase(matchedType.code)) {
                        credentialNo.setText(credential.number);
                        // call again.
                        if (credential.expireDate != null) {
                            onResult(new DateRangeEvent(DateUtil.formatDateLocal(credential.expireDate, "yyyy-MM-dd"),
                                    credential.expireDate,
                                    R.id.credential_valid));
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    credentialNo.setText("");
                    onResult(new DateRangeEvent<Date>("", null, R.id.credential_valid));
                    return;
                }
                break;
            case R.id.credential_valid:
                credentialValid.setSelectedShowValue(event.showValue);
                credentialValid.setSelectedActualValue(event.value);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the "please choose" prefix with the title after removing "*" and trimming, so a title
     * such as "Birthday *" becomes the prefix followed by "Birthday".
     */
    private static String buildHint(int dateTitle) {
        return ApplicationHolder.appContext.getResources().getString(R.string.mine_list_passenger_add_please_choose) +
                ApplicationHolder.appContext.getResources().getString(dateTitle).replace("*", "").trim();
    }


    @Override
    public void onResponse2(JsonObject jsonObject, ApiConstants.RequestType requestType, Exception ex) {
        super.onResponse2(jsonObject, requestType, ex);
        // Called for every reply, including failures passed in as ex, so the loading shown by save
        // or load always stops.
        stopLoading();
    }

    /**
     * 增加一个标志位字段，判断该fragment是从哪个渠道过来
     */
    public int fromChannel;

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);

        // An IdOrder is the reply to a save: it shows a toast, records the id in updatedId and
        // goes back.
        if (response instanceof IdOrder) {
            IdOrder order = (IdOrder) response;
            Toast.makeText(ApplicationHolder.appContext, "更新成功", Toast.LENGTH_LONG).show();
            updatedId = order.orderId;
            goBack();
        } else if (response instanceof PassengerOrder) {
            PassengerOrder order = (PassengerOrder) response;
            PassengerInfo passenger = order.passenger;
            familyName.setText(passenger.familyName);
            // Only the given name is uppercased here; the family name is uppercased when its field
            // loses focus.
            lastName.setText(passenger.firstName.toUpperCase());
            birthday.setSelectedActualValue(passenger.birthdayDate);
            birthday.setSelectedShowValue(DateUtil.formatDateLocal(passenger.birthdayDate, "yyyy-MM-dd"));
            if ("male".equalsIgnoreCase(passenger.gender)) {
                genderGroup.check(R.id.radio_btn_male);
            } else if ("female".equalsIgnoreCase(passenger.gender)) {
                genderGroup.check(R.id.radio_btn_female);
            }
            // There is no break, so the last matching entry wins. The values are set directly
            // rather than through onResult, so the credential refresh is done explicitly below.
            for (ServiceItem2 item : ConfigManager.getInstance().configStore.nationTypes) {
                if (item.type.equalsIgnoreCase(passenger.nation)) {
                    nationality.setSelectedShowValue(item.description);
                    nationality.setSelectedActualValue(item.description);
                    if ("中国".equalsIgnoreCase(item.description)) {
                        idCardLayout.setVisibility(View.VISIBLE);
                    } else {
                        idCardLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The contents are replaced in place so the same list object is kept for savePassenger
            // and onResult.
            passengerCredentials.clear();
            passengerCredentials.addAll(passenger.credentials);

            cnName.setText(passenger.cnName);
            contactMobile.setText(passenger.contactMobile);
            idCard.setText(passenger.idCard);
            refreshCredentialTypes();
            // defaultCredentialType from the arguments chooses which credential to show; when it
            // is blank, restoreCredentials falls back as described there.
            restoreCredentials(passenger.credentials, defaultCredentialType);
        }
    }

    /**
     * Colours only the first "*" in the label; labels without one are left unchanged.
     */
    private static void markRequiredLabel(TextView titleTextView) {
        String content = titleTextView.getText().toString();
        if (content.indexOf("*") >= 0) {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fb6975")), content.indexOf("*"),
                    content.indexOf("*") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(spannableString);
        }
    }

    /**
     * Set true in the initializer and in onCreateView, and cleared after onResume applies the
     * arguments.
     */
    private boolean needsInit;
    /**
     * 初始化传递的各国证件类型定义
     */
    private ArrayList<CredentialGroup> credentialTypes;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as one less than fromChannel. The argument read in onCreateView gets the one back.
        // (modes count from 1).
        outState.putInt("from_channel", fromChannel - 1);
        // The id and back flag go under the same keys that restoreState reads.
        outState.putInt("passenger_id", passengerId);
        outState.putBoolean("is_normal_back", isNormalBack);
        // Saved under the key restoreState reads; it may be null if no types were ever passed.
        outState.putSerializable("init_credential_types", credentialTypes);
    }

    /**
     * Set from the saved order's id when a save succeeds, just before goBack.
     */
    public int updatedId;
}
