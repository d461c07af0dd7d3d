/*
 * Binds Passenger items into list rows whose look and click handling depend on an int mode from
 * PassengerListMode. getView inflates or reuses a row, shows name and birth date, and sets the
 * choose marker, arrow or edit icon by mode. It fills a hint from buildHintText whenever
 * isInfoComplete judges the passenger's credentials incomplete against fieldRules and
 * certificateRequired. Row and edit taps go to the abstract onItemClick and onEditClick, while
 * subclasses supply selection state through isSelected. fieldRules and certificateRequired are
 * public and read on every bind, so changes to them appear once rows are bound again.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.flightdetail.CredentialsCheckInfo.CredentialRule;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.SelectOption;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PassengerListAdapter extends
        StatefulArrayAdapter<Passenger> {

    protected PassengerActionListener listener;
    /**
     * One of the PassengerListMode constants, read by getView, buildHintText and subclasses on
     * every call.
     */
    protected int mode;
    protected boolean selectionEnabled;
    /**
     * Credential rules checked by isInfoComplete, buildHintText and getRequiredFieldKeys; only
     * rules with required set take part.
     */
    public ArrayList<CredentialRule> fieldRules; // 验证规则
    /**
     * When true, isInfoComplete accepts any one complete required credential, and buildHintText
     * gives one generic credential hint instead of per-type hints.
     */
    public boolean certificateRequired;

    /**
     * 构造一个空的乘机人列表
     * 
     * @param context
     * @param callback
     * @param actionListener 界面操作回调
     * @param mode 适配器模式，列表的行为由此决定
     */
    public PassengerListAdapter(Context context,
            NoNetworkRefreshView.RefreshListener callback,
            PassengerActionListener actionListener, int mode) {
        // The empty-list layout and the no-network refresh callback are handed to
        // StatefulArrayAdapter.
        super(context, R.layout.empty_list_view_passenger, callback);
        this.listener = actionListener;
        this.mode = mode;
        this.selectionEnabled = false;
        // 初始化规则列表
        this.fieldRules = new ArrayList();
    }

    /**
     * Only stores the mode; rows pick it up on their next getView, and no data-set change is
     * signalled here.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Visibility, margin, text, hint, listeners and selection state are set on each bind, so a
     * recycled row does not keep the previous passenger's values.
     */
    @Override
    public android.view.View getView(int position,
            android.view.View convertView, android.view.ViewGroup parent) {
        PassengerViewHolder holder;
        // Inflating once per row and caching the subviews in the tag avoids repeated findViewById
        // calls when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_passenger_list, null);
            holder = (PassengerViewHolder) new PassengerViewHolder();
            holder.contentText = ((android.widget.TextView) convertView.findViewById(R.id.content));
            holder.chooseText = ((android.widget.TextView) convertView.findViewById(R.id.choose));
            holder.forwardArrow = ((android.widget.ImageView) convertView.findViewById(R.id.forward_arrow));
            holder.hintText = ((android.widget.TextView) convertView.findViewById(R.id.hint));
            holder.editButton = ((android.widget.ImageView) convertView.findViewById(R.id.edit_passenger));
            convertView.setTag(holder);
        } else {
            holder = (PassengerViewHolder) convertView.getTag();
        }
        final int passengerId;
        final Passenger p;
        String text;
        p = getItem(position);// 当前乘机人
        passengerId = p.passengerId;
        switch (this.mode) {
            case PassengerListMode.SELECT_FIRST:
                // fall-through
            case PassengerListMode.SELECT_SECOND:
                // fall-through
            case PassengerListMode.SELECT_THIRD:
                // fall-through
            case PassengerListMode.SELECT_FOURTH:
                // fall-through
            case PassengerListMode.SELECT_FIFTH:
                // 显示选择汉字
                holder.forwardArrow.setVisibility(View.GONE);
                holder.chooseText.setVisibility(View.VISIBLE);
                // Indenting the text by 34dp keeps it clear of the visible choose marker; the
                // non-select modes reset this margin to 0, which matters when a row is recycled
                // across modes.
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) holder.contentText
                        .getLayoutParams();
                getContext();
                layout.leftMargin = ViewUtil.dpToPx(34.0F);
                break;
            case PassengerListMode.SETTING:
                // fall-through
            case PassengerListMode.EDIT:
                // fall-through
            case PassengerListMode.WAIT_FOR_PAY:
                //FALL TROUGH
            case PassengerListMode.WAIT_FOR_PAY_ALT:
                // fall-through
            case PassengerListMode.MANAGE:
                // 不显示选择汉字
                holder.chooseText.setVisibility(View.GONE);
                ((FrameLayout.LayoutParams) holder.contentText.getLayoutParams()).leftMargin = 0;
                if (this.mode != PassengerListMode.MANAGE) { // 非管理模式，显示箭头
                    holder.editButton.setVisibility(View.GONE);
                    holder.forwardArrow.setVisibility(View.VISIBLE);
                } else { // 管理模式，显示铅笔图标
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.forwardArrow.setVisibility(View.GONE);
                }
                break;
        }

        // 显示姓名和出生日期
        text = p.lastName + " " + p.firstName.toUpperCase()
                + "\n出生日期  "
                + DateUtil.formatDate(p.birthdayDate, "yyyy-MM-dd");
        // Example: lastName "Li", firstName "wei" and a 1990-05-01 birthday show "Li WEI" and, on
        // a second line, "出生日期  1990-05-01".
        holder.contentText.setText(text);

        // 为点击侦听器赋值
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(android.view.View v) {
                // passengerId is captured per bind, so setting a new listener each time makes a
                // recycled row report its current passenger.
                onItemClick(passengerId);
            }
        });
        // 点击编辑
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(android.view.View v) {
                // getView shows the edit icon in MANAGE mode and hides it in the setting, edit and
                // pay modes.
                onEditClick(passengerId);
            }
        });

        // 资料是否完整
        if (!isInfoComplete(p)) {
            holder.hintText.setText(buildHintText(p));
        } else {
            // An empty hint clears any text left from a recycled row.
            holder.hintText.setText("");
        }
        // 更新选中状态
        switch (this.mode) {
            case PassengerListMode.SELECT_FIRST:
                // fall-through
            case PassengerListMode.SELECT_SECOND:
                // fall-through
            case PassengerListMode.SELECT_THIRD:
                // fall-through
            case PassengerListMode.SELECT_FOURTH:
                // fall-through
            case PassengerListMode.SELECT_FIFTH:
                // isSelected returns false in this class, so the marker stays unselected unless a
                // subclass tracks selections.
                if (isSelected(p.passengerId)) { // 选中状态
                    holder.chooseText.setSelected(true);
                } else { // 未选中状态
                    holder.chooseText.setSelected(false);
                }
            default:
                break;
        }
        return convertView;
    }

    /**
     * Finds the display description for a credential type among the configured credential types,
     * matching case-insensitively; returns null when none match.
     */
    private static String findLabel(String type) { // 忽略大小写比较
        for (SelectOption credentialType : ConfigManager.getInstance()
                .appConfig.credentialTypes) {
            if (type.equalsIgnoreCase(credentialType.type)) {
                return credentialType.desc; // 返回标签
            }
        }
        return null;
    }

    /** 生成提示文本 */
    private String buildHintText(Passenger p) {
        String hintText = "";
        ArrayList<String> hints = new ArrayList();
        for (CredentialRule fieldRule : fieldRules) {
            // Per-type hints come only when certificateRequired is false; a rule is satisfied when
            // its credential has a non-blank number and an expiry date.
            if (fieldRule.required && !certificateRequired) {
                Passenger.Credential credential = p.findCredential(fieldRule.type);
                if (credential != null
                        && !StringUtil.isBlank(credential.credentialNumber)
                        && credential.expireDate != null) {
                    continue;
                }
                // SETTING and EDIT word the hint as a prompt to complete that type, the two pay
                // modes as a block on ordering; other modes add nothing.
                switch (this.mode) {
                    case PassengerListMode.SETTING:
                        // fall-through
                    case PassengerListMode.EDIT:
                        hints.add(String.format("尚未完善%s信息",
                                findLabel(fieldRule.type)));
                        continue;
                    case PassengerListMode.WAIT_FOR_PAY:
                        //FALL TROUGH
                    case PassengerListMode.WAIT_FOR_PAY_ALT:
                        hints.add(String.format("%s未填写，无法下单",
                                findLabel(fieldRule.type)));
                    default:
                }
            }
        }
        // With certificateRequired set, one generic credential hint per mode replaces all per-type
        // hints.
        if (certificateRequired) {
            switch (this.mode) {
                case PassengerListMode.SETTING:
                    // fall-through
                case PassengerListMode.EDIT:
                    hints.add("尚未完善证件信息");
                    break;
                case PassengerListMode.WAIT_FOR_PAY:
                    //FALL TROUGH
                case PassengerListMode.WAIT_FOR_PAY_ALT:
                    hints.add("请填写证件信息");
                    break;
            }
        }
        // Hints are joined with newlines and the trailing one is cut, e.g. hints A and B become
        // "A\nB"; no hints give an empty string.
        if (hints.size() > 0) {
            for (String hint : hints) {
                hintText += hint + "\n";
            }
            if (hintText.endsWith("\n")) {
                hintText = hintText.substring(0, hintText.length() - 1);
            }
        }
        return hintText;
    }

    /**
     * PassengerSelectAdapter overrides this with its list of selected ids.
     */
    protected boolean isSelected(int passengerId) {
        return false;
    }

    /**
     * Builds a Passenger with only passengerId set and passes it to remove; no other field of the
     * stored item is available to match on.
     */
    public void removeItem(int passengerId) {
        Passenger stub = new Passenger();
        stub.passengerId = passengerId;
        remove(stub);
    }

    /** 检查信息完整性（必要信息+证件） */
    public final boolean isInfoComplete(Passenger p) {
        if ((this.fieldRules == null) || (this.fieldRules.size() == 0)) {
            // 没有验证规则
            return true;
        }
        // 检查乘机人的信息是否完整
        HashMap<String, Boolean> typeResults = new HashMap();
        // Without certificateRequired, the first required rule decides alone: a credential with a
        // non-blank number and expiry date returns true, anything else returns false, and later
        // rules are not checked.
        for (CredentialRule fieldRule : this.fieldRules) {
            if (fieldRule.required) {
                Passenger.Credential credential = p.findCredential(fieldRule.type);
                if (credential != null) {
                    if (!StringUtil.isBlank(credential.credentialNumber) && credential.expireDate != null) {
                        // With certificateRequired, each existing credential records its
                        // completeness keyed by type, so a later rule of the same type overwrites
                        // an earlier result.
                        if (this.certificateRequired) { // 需要证件信息，且已填完
                            typeResults.put(fieldRule.type, true);
                            continue;
                        }
                        return true;
                    }
                    if (this.certificateRequired) {
                        typeResults.put(fieldRule.type, false);
                        continue;
                    }
                    return false;
                }
                // A missing credential is passed over only for an atLeast rule under
                // certificateRequired; any other missing required credential fails at once.
                if (fieldRule.atLeast && this.certificateRequired) {
                    typeResults.put(fieldRule.type, false);
                    continue;
                }
                return false;
            }
        }
        // Reached with nothing recorded when no rule is marked required.
        if (typeResults.size() == 0) {
            // 没有记录任何结果则返回true
            return true;
        }
        // 任一证件完整即视为资料完整
        boolean isComplete = false;
        // ORing the recorded values makes one complete credential enough: type A false and type B
        // true give true, all false give false.
        for (Map.Entry<String, Boolean> ent : typeResults.entrySet()) {
            isComplete |= ent.getValue();
        }
        return isComplete;
    }

    /**
     * Collects the types of required rules in rule order; subclasses pass this list to
     * PassengerActionListener as requiredFields.
     */
    public ArrayList<String> getRequiredFieldKeys() {
        ArrayList<String> fieldKeys = new ArrayList();
        for (CredentialRule fieldRule : this.fieldRules) {
            if (fieldRule.required) {
                fieldKeys.add(fieldRule.type);
            }
        }
        return fieldKeys;
    }

    protected abstract void onItemClick(int paramInt);

    protected abstract void onEditClick(int paramInt);

    /**
     * Int constants used as the adapter mode; the switches group them into the five select modes,
     * which toggle a choose marker, and the setting, edit, pay and manage modes.
     */
    public static final class PassengerListMode {

        public static final int MANAGE = 1;
        public static final int SETTING = 2;
        public static final int SELECT_FIRST = 3;
        public static final int EDIT = 4;
        public static final int SELECT_SECOND = 5;
        public static final int SELECT_THIRD = 6;
        public static final int WAIT_FOR_PAY = 7;
        public static final int UNUSED_8 = 8;
        public static final int UNUSED_9 = 9;
        public static final int WAIT_FOR_PAY_ALT = 10;
        public static final int SELECT_FOURTH = 11;
        public static final int SELECT_FIFTH = 12;
        /**
         * Holds the constants in declaration order, the order fromIndex indexes into.
         */
        private static final int[] VALUES = {
            MANAGE, SETTING, SELECT_FIRST, EDIT, SELECT_SECOND,
            SELECT_THIRD, WAIT_FOR_PAY, UNUSED_8, UNUSED_9, WAIT_FOR_PAY_ALT,
            SELECT_FOURTH, SELECT_FIFTH
        };
        /**
         * Declared after VALUES, so values() sees the filled array during static initialisation.
         */
        private static int[] cachedValues = values();

        /**
         * Returns a clone, so callers cannot alter VALUES or cachedValues.
         */
        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        /**
         * Maps a 0-based index to its constant, e.g. fromIndex(3) gives EDIT (4); an index outside
         * 0 to 11 throws ArrayIndexOutOfBoundsException.
         */
        public static int fromIndex(int which) {
            return cachedValues[which];
        }

        protected PassengerListMode() {
        }
    }

    /**
     * Holds a row's subviews in its tag so getView looks them up only when inflating.
     */
    final class PassengerViewHolder {

        public android.widget.TextView contentText;
        public android.widget.TextView chooseText;
        public android.widget.TextView hintText;
        public android.widget.ImageView forwardArrow;
        public android.widget.ImageView editButton;

        PassengerViewHolder() {
        }
    }
}
