/*
 * Shows a list of passengers and works out, for each one, which credential it will travel with and
 * whether it is ready to be picked. setRules must supply the per-nation credential groups, and
 * setRemarks any remembered choices, before addAll, because addAll reads both to fill each
 * PassengerInfo's selectedCredentialType, ticketType, seatType and ageType. getView then draws
 * each row from those fields according to the current mode. Row taps and edit-button taps go to
 * the subclass through onItemClick and onItemEdit.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.CredentialType;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.entity.order.CredentialRule;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Subclasses decide what a row tap and an edit tap do, and override isChecked to report selection.
 */
public abstract class PassengerAdapterBase extends BaseListAdapter<PassengerInfo> {

    protected boolean loaded;
    /**
     * Credential groups, one per nation, each with its own list of rules. The field is public and
     * always the same list instance, because setRules refills it rather than replacing it.
     */
    public ArrayList<CredentialGroup> rules;
    /**
     * Holds one PassengerMode value; it decides the row layout in getView and whether remarks
     * override a passenger's own choice in addAll.
     */
    protected int mode;
    /**
     * Receives the open and edit requests that subclasses make for a passenger.
     */
    protected PassengerItemListener callback;
    /**
     * Maps passenger id to a credential type chosen earlier. addAll restores these except in
     * MODE_ORDER_SUBMIT, and the select adapter adds entries as passengers are picked.
     */
    protected HashMap<Integer, String> remarks;

    public PassengerAdapterBase(Context context, NoNetworkRefreshView.RefreshListener callback, PassengerItemListener passengerCallback, int mode) {
        super(context, R.layout.empty_list_view_passenger, callback);

        this.callback = passengerCallback;
        this.mode = mode;

        loaded = false;
        rules = new ArrayList<>();
        remarks = new HashMap<>();
    }

    /**
     * Values that addAll writes into PassengerInfo.ageType; zero means no status has been assigned
     * yet.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PassengerStatus.STATUS_VALID, PassengerStatus.STATUS_NEEDS_DETAILS, PassengerStatus.STATUS_MISSING_DETAILS, PassengerStatus.STATUS_NEEDS_EDIT})
    public @interface PassengerStatus {
        // Set when the passenger holds a credential of the group's default type and that type is
        // also the selected one.
        int STATUS_VALID = 1;
        // Set when the group has no non-default rule, and also used as the fallback when nothing
        // else set a status.
        int STATUS_NEEDS_DETAILS = 2;
        // Set when the passenger has no cnName.
        int STATUS_MISSING_DETAILS = 3;
        // Set when the selected type is a non-default rule type that the passenger holds.
        int STATUS_NEEDS_EDIT = 4;
    }

    /**
     * Screens the list serves; getView and the select adapter treat the SELECT_* values as picking
     * modes and most of the others as listing modes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PassengerMode.MODE_ORDER_SUBMIT,PassengerMode.MODE_ORDER_CHANGE,PassengerMode.MODE_SELECT_NEW,
            PassengerMode.MODE_SETTING, PassengerMode.MODE_SELECT_EXISTING, PassengerMode.MODE_SELECT_INVOLVED,
            PassengerMode.MODE_EDIT, PassengerMode.MODE_WAIT_PAY_A, PassengerMode.MODE_WAIT_PAY_B,
            PassengerMode.MODE_PAY_LATER, PassengerMode.MODE_SELECT_CHILD, PassengerMode.MODE_SELECT_ADULT
    })
    public @interface PassengerMode {
        int MODE_ORDER_SUBMIT = 1;
        int MODE_ORDER_CHANGE = 2;
        int MODE_SELECT_NEW = 3;
        int MODE_SETTING = 4;
        int MODE_SELECT_EXISTING = 5;
        int MODE_SELECT_INVOLVED = 6;
        int MODE_EDIT = 7;
        int MODE_WAIT_PAY_A = 8;
        int MODE_WAIT_PAY_B = 9;
        int MODE_PAY_LATER = 10;
        int MODE_SELECT_CHILD = 11;
        int MODE_SELECT_ADULT = 12;
    }

    /**
     * Does not redraw by itself; the next getView picks up the new mode.
     */
    public final void setMode(@PassengerMode int passengerMode){
        mode = passengerMode;
    }

    @PassengerMode
    public final int getMode() {
        return mode;
    }

    /**
     * Called with the tapped row's passenger id.
     */
    protected abstract void onItemClick(int id);

    /**
     * label is the credential type to edit; getView passes credentialType in MODE_ORDER_SUBMIT and
     * selectedCredentialType otherwise.
     */
    protected abstract void onItemEdit(int id, String label);

    // Resolves each passenger's credential type, prompt text and status from the rules of its nation.
    @Override
    public void addAll(@NonNull Collection<? extends PassengerInfo> collection) {
        // Recomputes every item the adapter now holds, not only the new ones, so earlier items
        // also pick up the current rules and remarks.
        super.addAll(collection);
        int count = getCount();
        for (int i = 0; i < count; ++i) {
            PassengerInfo passengerInfo = getItem(i);
            // Only the first group whose nation matches case-insensitively is applied; the break
            // after the status step ends the search.
            for (CredentialGroup nt : rules) {
                if (!nt.nation.equalsIgnoreCase(passengerInfo.nation)) {
                    continue;
                } else {
                    // Outside order submission, a remembered choice replaces the passenger's own
                    // selection.
                    if (remarks != null && remarks.containsKey(passengerInfo.passengerId)
                            && mode != PassengerMode.MODE_ORDER_SUBMIT) {
                        passengerInfo.selectedCredentialType = remarks.get(passengerInfo.passengerId);
                    }

                    ArrayList<CredentialRule> credentialRuleList = nt.rules;
                    String defaultValue = "";
                    String mainValue = "";
                    String requiredType = "";
                    // The default rule, or the sole rule when there is only one, gives
                    // defaultValue and its label; the others feed requiredType. One other rule
                    // makes requiredType that rule's type. Two or more make it "*" (any listed
                    // type), unless the passenger already has a selection, which then wins.
                    // Example: rules [ID default, PASSPORT, HK] with nothing selected give
                    // defaultValue ID and requiredType "*"; with HK selected, requiredType is HK.
                    for (CredentialRule cr : credentialRuleList) {
                        if (cr.isDefault || credentialRuleList.size() == 1) {
                            defaultValue = cr.type;
                            mainValue = cr.label;
                            continue;
                        }

                        if (StringUtil.isBlank(requiredType))
                            requiredType = cr.type;
                        else{
                            requiredType = "*";
                            if (!StringUtil.isBlank(passengerInfo.selectedCredentialType))
                                requiredType = passengerInfo.selectedCredentialType;
                        }
                    }

                    // ticketType carries the default rule's label; the select adapter shows it as
                    // the confirm-dialog message.
                    passengerInfo.ticketType = mainValue;

                    // With no selection yet, the default type is preferred when the passenger
                    // holds a credential of that type.
                    if (StringUtil.isBlank(passengerInfo.selectedCredentialType)) {
                        for (PassengerInfo.PassengerCredential credential : passengerInfo.credentials) {
                            if (credential.type.equalsIgnoreCase(defaultValue)) {
                                passengerInfo.selectedCredentialType = defaultValue;
                                break;
                            }
                        }

                        // Otherwise the required type is taken. With "*", the first credential
                        // whose type appears in any rule is chosen, and requiredType becomes that
                        // type so the status step below compares against it.
                        if (StringUtil.isBlank(passengerInfo.selectedCredentialType)) {
                            for (PassengerInfo.PassengerCredential credential : passengerInfo.credentials) {
                                if ("*".equalsIgnoreCase(requiredType)) {
                                    for (CredentialRule r : credentialRuleList) {
                                        if (r.type.equalsIgnoreCase(credential.type)) {
                                            passengerInfo.selectedCredentialType = credential.type;
                                            requiredType = credential.type;
                                            break;
                                        }
                                    }
                                } else if (credential.type.equalsIgnoreCase(requiredType)) {
                                    passengerInfo.selectedCredentialType = requiredType;
                                    break;
                                }
                            }
                        }
                    }

                    // Only passengers with a cnName get a validity prompt. The scan stops at the
                    // first credential of the default type and marks the passenger valid only if
                    // that type is also the selected one.
                    if (!StringUtil.isBlank(passengerInfo.cnName)) {
                        String prompt = "";
                        for (PassengerInfo.PassengerCredential credential : passengerInfo.credentials) {
                            if (credential.type.equalsIgnoreCase(defaultValue)) {
                                if (credential.type.equalsIgnoreCase(passengerInfo.selectedCredentialType)) {
                                    prompt = buildValidityText(passengerInfo, defaultValue);
                                    passengerInfo.ageType = PassengerStatus.STATUS_VALID;
                                }
                                break;
                            }
                        }

                        // Without a default-type match, a selection equal to requiredType gives
                        // NEEDS_EDIT with its validity text, and a group with no non-default rule
                        // gives the incomplete prompt. If requiredType is set but differs from the
                        // selection, the prompt stays empty and ageType keeps whatever it held.
                        if (StringUtil.isBlank(prompt)) {
                            if (!StringUtil.isBlank(requiredType)) {
                                if (requiredType.equalsIgnoreCase(passengerInfo.selectedCredentialType)) {
                                    prompt = buildValidityText(passengerInfo, requiredType);
                                    passengerInfo.ageType = PassengerStatus.STATUS_NEEDS_EDIT;
                                }
                            } else {
                                prompt = "信息不全，点击右侧修改按钮补充";
                                passengerInfo.ageType = PassengerStatus.STATUS_NEEDS_DETAILS;
                            }
                        }
                        // seatType holds the prompt that getView shows as the row's second line
                        // outside MODE_ORDER_SUBMIT.
                        passengerInfo.seatType = prompt;
                    } else {
                        passengerInfo.seatType = "信息不全，点击右侧修改按钮补充";
                        passengerInfo.ageType = PassengerStatus.STATUS_MISSING_DETAILS;
                    }
                    break;
                }
            }
            // Zero means neither this call nor an earlier one set a status, for example when no
            // group matches the passenger's nation.
            if (passengerInfo.ageType == 0) {
                passengerInfo.ageType = PassengerStatus.STATUS_NEEDS_DETAILS;
            }
        }
    }

    /**
     * Looks up the display name of a credential code in the app configuration, matching
     * case-insensitively; returns empty when the code is not configured.
     */
    private static String getTypeLabel(String type) {
        for (CredentialType ct : ConfigManager.getInstance().configStore.credentialTypes) {
            if (ct.code.equalsIgnoreCase(type)) {
                return ct.name;
            }
        }

        return "";
    }

    /**
     * Builds the label, number and expiry line for the first credential of the given type. If no
     * credential has that type, it uses the first credential's number and expiry under the
     * requested type's label. It returns empty when the passenger has no credentials.
     */
    private static String buildValidityText(PassengerInfo info, String type) {
        for (PassengerInfo.PassengerCredential credential : info.credentials) {
            if (credential.type.equalsIgnoreCase(type)) {
                return String.format("%s %s 有效期：%s", getTypeLabel(type), credential.number,
                        DateUtil.formatDateLocal(credential.expireDate, "yyyy-MM-dd"));
            }
        }

        if (info.credentials.size() > 0) {
            PassengerInfo.PassengerCredential credential = info.credentials.get(0);
            return String.format("%s %s 有效期：%s", getTypeLabel(type), credential.number,
                    DateUtil.formatDateLocal(credential.expireDate, "yyyy-MM-dd"));
        } else {
            return "";
        }
    }

    /**
     * Returns the credential type to open the editor with for a nation: the first matching group's
     * default rule type, else its first rule with a non-blank type. It returns empty when rules is
     * null or no group matches. Example: rules [PASSPORT, ID default] return ID, because a default
     * rule anywhere in the list wins.
     */
    protected final String findFirstValue(String nationLimit) {
        if (rules != null) {
            for (CredentialGroup cg : rules) {
                if (cg.nation.equalsIgnoreCase(nationLimit)) {
                    String value = "";
                    for (CredentialRule rule : cg.rules) {
                        if (rule.isDefault) {
                            return rule.type;
                        } else if (StringUtil.isBlank(value)) {
                            value = rule.type;
                        }
                    }
                    return value;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row's holder; only a newly inflated view has its children looked up.
        PassengerViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_passenger_list, null);
            holder = new PassengerViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.contentExtra = (TextView) convertView.findViewById(R.id.content_extra);
            holder.chooseBox = (TextView) convertView.findViewById(R.id.choose);
            holder.arrow = (ImageView) convertView.findViewById(R.id.forward_arrow);
            holder.hintText = (TextView) convertView.findViewById(R.id.hint);
            holder.editButton = (ImageView) convertView.findViewById(R.id.edit_passenger);
            convertView.setTag(holder);
        } else {
            holder = (PassengerViewHolder) convertView.getTag();
        }

        final PassengerInfo info = getItem(position);
        // Picking modes show the choose box and indent the content by 34dp to make room for it;
        // listing modes hide the box and drop the indent. Modes in neither group, such as the two
        // wait-pay ones, leave the recycled row's settings as they were.
        switch (mode) {
            case PassengerMode.MODE_SELECT_NEW:
            case PassengerMode.MODE_SELECT_EXISTING:
            case PassengerMode.MODE_SELECT_INVOLVED:
            case PassengerMode.MODE_SELECT_CHILD:
            case PassengerMode.MODE_SELECT_ADULT:
                holder.arrow.setVisibility(View.GONE);
                holder.chooseBox.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                param.leftMargin = DisplayUtil.dipToPx(34f);
                break;
            case PassengerMode.MODE_ORDER_SUBMIT:
            case PassengerMode.MODE_ORDER_CHANGE:
            case PassengerMode.MODE_SETTING:
            case PassengerMode.MODE_EDIT:
            case PassengerMode.MODE_PAY_LATER:
                holder.chooseBox.setVisibility(View.GONE);
                FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                param2.leftMargin = 0;

                // Order submission shows the edit button in place of the forward arrow.
                if (mode == PassengerMode.MODE_ORDER_SUBMIT) {
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.editButton.setVisibility(View.GONE);
                    holder.arrow.setVisibility(View.VISIBLE);
                }
                break;
        }

        String content;
        // When cnName is blank, the row shows the family name, then the upper-cased first name;
        // for example "Li" and "Lei" give "Li LEI".
        if (StringUtil.isBlank(info.cnName)) {
            content = info.familyName + " " + info.firstName.toUpperCase();
        } else {
            content = "" + info.cnName;
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        contentBuilder.append(content);

        String genderText = "";
        if ("MALE".equalsIgnoreCase(info.gender)) {
            genderText = "  男";
        } else if ("FEMALE".equalsIgnoreCase(info.gender)) {
            genderText = "  女";
        }

        // The gender suffix is drawn at 12dp, and it is an empty span when gender is neither MALE
        // nor FEMALE.
        SpannableString genderSpan = new SpannableString(genderText);
        genderSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, genderSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.append(genderSpan);

        holder.contentText.setText(contentBuilder);

        boolean flag = false;
        String extraText = "";
        // Order submission lists the ID card and every configured credential that has an expiry
        // date, one per line; other modes show the prompt that addAll stored in seatType. flag
        // records whether any line was added, and the incomplete-credential note is used when none
        // was.
        if (mode == PassengerMode.MODE_ORDER_SUBMIT) {
            if (!StringUtil.isBlank(info.idCard)) {
                extraText += "身份证号  " + info.idCard + "\n";
                flag = true;
            }

            for (PassengerInfo.PassengerCredential credential : info.credentials) {
                for (CredentialType ct : ConfigManager.getInstance().configStore.credentialTypes) {
                    if (ct.code.equalsIgnoreCase(credential.type) && credential.expireDate != null) {
                        extraText += ct.name + "  " + credential.number + "  " + "有效期：" + DateUtil.formatDateLocal(credential.expireDate, "yyyy-MM-dd") + "\n";
                        flag = true;
                    }
                }
            }
        } else {
            if (!StringUtil.isBlank(info.seatType)) {
                extraText += info.seatType;
                flag = true;
            }
        }

        if (!flag) {
            extraText = extraText + "证件信息不全\n";
        }

        // Drops the single trailing newline so no blank line shows; for example "A\nB\n" becomes
        // "A\nB".
        if (extraText.endsWith("\n")) {
            extraText = extraText.substring(0, extraText.length() - 1);
        }

        holder.contentExtra.setText(extraText);

        // Listeners are rebuilt on each bind so they capture this position's passenger rather than
        // the one a recycled row last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(info.passengerId);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == PassengerMode.MODE_ORDER_SUBMIT) {
                    onItemEdit(info.passengerId, info.credentialType);
                } else {
                    onItemEdit(info.passengerId, info.selectedCredentialType);
                }
            }
        });

        // Only picking modes reflect selection, read through isChecked.
        switch (mode) {
            case PassengerMode.MODE_SELECT_NEW:
            case PassengerMode.MODE_SELECT_EXISTING:
            case PassengerMode.MODE_SELECT_INVOLVED:
            case PassengerMode.MODE_SELECT_CHILD:
            case PassengerMode.MODE_SELECT_ADULT:
                if (isChecked(info.passengerId)) {
                    holder.chooseBox.setSelected(true);
                } else {
                    holder.chooseBox.setSelected(false);
                }
                break;
        }

        return convertView;
    }

    /**
     * Rows in this base class are never shown as checked; PassengerSelectAdapter overrides this.
     */
    protected boolean isChecked(int id){
        return false;
    }

    /**
     * Builds a PassengerInfo that carries only the id and passes it to remove, so which item is
     * removed depends on how PassengerInfo equality is defined.
     */
    public void removeItem(int id) {
        PassengerInfo tmpPI = new PassengerInfo();
        tmpPI.passengerId = id;
        remove(tmpPI);
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    final class PassengerViewHolder {
        public TextView contentText;
        public LinearLayout contentLayout;
        public TextView contentExtra;
        public TextView chooseBox;
        public TextView hintText;
        public ImageView arrow;
        public ImageView editButton;
    }

    /**
     * Refills the existing list, so a null argument leaves it empty; addAll must run again for
     * items to reflect the new rules.
     */
    public final void setRules(ArrayList<CredentialGroup> credentialGroups) {
        rules.clear();

        if (credentialGroups != null) {
            rules.addAll(credentialGroups);
        }
    }

    public ArrayList<String> listNames() {
        ArrayList<String> passNames = new ArrayList<>();
        for (CredentialGroup group : rules) {
        }

        return passNames;
    }

    /**
     * Copies the map so later changes to the caller's map do not reach the adapter; the new
     * remarks take effect on the next addAll.
     */
    public final void setRemarks(HashMap<Integer, String> sRemarks) {
        remarks = new HashMap<>(sRemarks);
    }

    /**
     * Returns the live map, which the select adapter writes into as passengers are picked.
     */
    public final HashMap<Integer, String> getRemarks() {
        return remarks;
    }
}
