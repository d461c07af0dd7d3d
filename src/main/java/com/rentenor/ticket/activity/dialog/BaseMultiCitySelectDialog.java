/*
 * Lets the user pick up to three cities in a full-height dialog, using a list, a hot-city grid and
 * a history list whose adapters come from BaseCitySelectDialog. Every tap goes through toggleCity,
 * which applies the three-city cap and, under ViewMode.SECOND, the same-type rule. It then redraws
 * the row of chosen-city buttons and notifies the adapters, so row highlights follow
 * selectedCities. show() rebuilds the selection from the codes held in data. The confirm button
 * joins the chosen names into a DateRangeEvent, hands it to the callback and dismisses the dialog.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiCitySelectDialog extends BaseCitySelectDialog {

    /**
     * Ordered current selection, kept at three or fewer by toggleCity. List and grid rows take
     * their selected state from contains() on it, so CityInfo equality decides whether a row
     * counts as chosen.
     */
    protected ArrayList<CityInfo> selectedCities;
    /**
     * Holds one button per selected city and is rebuilt from scratch by refreshChosenArea.
     */
    protected LinearLayout chosenCityArea;

    private Button confirmButton;

    protected int selectMode;
    protected TextView titleView;
    protected TextView hintView;

    /**
     * The superclass constructor already runs initViews and initWindow, so selectedCities and
     * selectMode are still unset during those hooks and are only assigned here afterwards.
     */
    public BaseMultiCitySelectDialog(Context context, DialogCallback<List<CityInfo>> callback, int selectType, int selectMode) {
        super(context, callback, selectType);
        LogUtil.logKeyValue("BaseMultiCitySelectDialog", "constructor start");
        selectedCities = new ArrayList<>();
        this.selectMode = selectMode;
        LogUtil.logKeyValue("BaseMultiCitySelectDialog", "constructor start");
    }

    public BaseMultiCitySelectDialog(Context context, DialogCallback<List<CityInfo>> callback, int selectType){
        this(context, callback, selectType, SelectMode.MODE_ADD);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_multi_city_select;
    }

    @Override
    protected void initViews() {
        super.initViews();
        chosenCityArea = (LinearLayout) findViewById(R.id.chosen_city_area);
        titleView = (TextView) findViewById(R.id.title);
        hintView = (TextView) findViewById(R.id.select_multicity_hint);
        confirmButton = (Button)findViewById(R.id.confirm_btn);
        // Confirming always reports the current selection, even an empty one, then closes the
        // dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The label is built by joining names with a slash, trimming the trailing slash
                // and then widening every slash. Cities A and B give "A/B/", then "A/B", then "A /
                // B". An empty selection yields an empty label, and any slash inside a city name
                // is widened too.
                String name = "";
                for(CityInfo city : selectedCities)
                    name += city.cityName + "/";
                if(name.length() > 0)
                    name = name.substring(0, name.length() - 1);
                name = name.replace("/", " / ");
                DateRangeEvent result = new DateRangeEvent(name, selectedCities, selectionMode);
                callback.onResult(result);
                dismiss();
            }
        });

        searchInput.getEditText().setHintTextColor(Color.parseColor("#9b9b9b"));
    }

    @Override
    protected final void initWindow() {
        super.initWindow();
        // Pins the window height to the full display height before resetAndLayout, so
        // updateWindowLayout takes the fixedHeight branch instead of subtracting anchorY.
        fixedHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() ;
        resetAndLayout();
    }

    @Override
    public void show() {
        // The selection is rebuilt on every show: it is cleared, then refilled from data, which
        // must be a list of city code strings. Blank entries are skipped, restored cities are not
        // written to history, and they still pass through the cap and type checks in toggleCity.
        searchInput.clearFocus();
        selectedCities.clear();
        chosenCityArea.removeAllViews();
        if(data != null)
            for(String name : (ArrayList<String>)data){
                if(StringUtil.isBlank(name))
                    continue;
                toggleCity(CityUtil.getCityByCode(name), false);
            }
        super.show();
    }

    /**
     * Binds a row of the main list, reusing a recycled view only when it carries a holder tag and
     * otherwise inflating a fresh row.
     */
    @Override
    protected final View getCityView(View convertView, ViewGroup parent, final CityInfo city) {
        MultiCityHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (MultiCityHolder) convertView.getTag();
        } else {
            holder = new MultiCityHolder();
            convertView =  LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_multi_city_list, parent, false);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            holder.cbCity = (TextView) convertView.findViewById(R.id.cb_city);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        holder.cityText.setText(city.cityName);
        // The check indicator mirrors membership in selectedCities, so the adapter notifications
        // after a toggle are what refresh it.
        if(selectedCities.contains(city))
            holder.cbCity.setSelected(true);
        else
            holder.cbCity.setSelected(false);

        // Rows whose name equals either of these two texts are disabled and lose their divider.
        // The else branch re-enables views explicitly because a recycled row may have been
        // disabled earlier.
        if("无法定位".equals(city.cityName) || "暂无".equals(city.cityName)){
            holder.cityText.setEnabled(false);
            convertView.setEnabled(false);
            holder.divider.setVisibility(View.GONE);
        }else{
            convertView.setEnabled(true);
            holder.cityText.setEnabled(true);
            // Rows whose nation equals this text also hide their divider.
            if("最近城市".equals(city.nation))
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a recycled row toggles the city it now shows
        // and records it in history.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toggleCity(city, true);
            }
        });
        return convertView;
    }

    /**
     * Binds a hot-city grid cell. Unlike getCityView, it treats any non-null convertView as
     * holding a MultiCityHolder, and that holder fills only cityText.
     */
    @Override
    protected final View getGridCityView(View convertView, ViewGroup parent, final CityInfo city) {
        MultiCityHolder holder;
        if (null == convertView) {
            holder =  new MultiCityHolder();
            convertView =  LayoutInflater.from(getContext()).inflate(R.layout.item_hotcity_multi, parent, false);
            holder.cityText = (TextView) convertView.findViewById(R.id.hot_city);
            convertView.setTag(holder);
        } else {
            holder = (MultiCityHolder) convertView.getTag();
        }
        holder.cityText.setText(city.cityName);
        // The selected state goes on the text view itself rather than on a separate indicator.
        if(selectedCities.contains(city))
            holder.cityText.setSelected(true);
        else
            holder.cityText.setSelected(false);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toggleCity(city, true);
            }
        });
        return convertView;
    }

    @Override
    protected final int getHeaderLayoutRes() {
        return R.layout.item_city_select_header_view_multi;
    }

    /**
     * Removes the city if it is already selected and otherwise tries to add it. Either way, the
     * soft keyboard is hidden afterwards when a view in the window has focus. isSaveRecord decides
     * whether the name goes to saveHistoryCity, for removals as well as additions.
     */
    public final void toggleCity(CityInfo city, boolean isSaveRecord){
        if(selectedCities.contains(city)){
            // A removal refreshes the chosen-button row and all three adapters.
            selectedCities.remove(city);
            refreshChosenArea();
            hotCityAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
            historyAdapter.notifyDataSetChanged();
            if(isSaveRecord)
                saveHistoryCity(city.cityName);
        }else{
            // At most three cities can be selected; once three are chosen, any new city only
            // triggers a toast.
            if(selectedCities.size() < 3){
                // Under ViewMode.FIRST any city is accepted. When extraIndex matches neither FIRST
                // nor SECOND, nothing is added and no toast appears.
                if (extraIndex == ViewMode.FIRST) { //允许选择任一城市
                    addCity(city);
                    if(isSaveRecord)
                        saveHistoryCity(city.cityName);
                } else if (extraIndex == ViewMode.SECOND) { //国内城市或者国外城市
                    // A null city fails this check at once. Otherwise each selected city must
                    // match the new one's type, ignoring case, unless either side has type ANY.
                    // For example, with one city of type X selected, a city of type x or ANY
                    // passes, while type Y is refused with a toast.
                    boolean isSame = true &&  (city != null);
                    if(isSame)
                        for(CityInfo tc : selectedCities){
                            isSame &= ("ANY".equalsIgnoreCase(city.type) || "ANY".equalsIgnoreCase(tc.type))
                                    ? true : tc.type.equalsIgnoreCase(city.type);
                        }
                    if(isSame) {
                        addCity(city);
                        if(isSaveRecord)
                            saveHistoryCity(city.cityName);
                    }else
                        Toast.makeText(getContext(), "只能添加同为国内或者国外的城市", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getContext(), "最多只能添加3个城市", Toast.LENGTH_SHORT).show();
            }
        }
        View v = this.getWindow().getCurrentFocus();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Appends without any checks, because toggleCity has already applied the cap and the type
     * rule.
     */
    private void addCity(CityInfo city){
        selectedCities.add(city);
        refreshChosenArea();
        hotCityAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the chosen-city row on every change; with an empty selection the row is simply left
     * empty.
     */
    private void refreshChosenArea(){
        chosenCityArea.removeAllViews();
        if(selectedCities.size() > 0){
            final int btnLeftRightMargin = (int)getContext().getResources().getDimension(R.dimen.widget_select_dialog_multi_city_chosen_margin_left_right);
            final int btnMargin = (int)getContext().getResources().getDimension(R.dimen.widget_select_dialog_multi_city_chosen_margin_between);
            // Each button gets a third of the display width after reserving twice the sum of one
            // between-margin and three edge margins. A 1080 px display with a between-margin of 10
            // and an edge margin of 20 gives (1080 - 2 * (10 + 60)) / 3 = 313 px after integer
            // division.
            final int btnWidth = (getWindow().getWindowManager().getDefaultDisplay().getWidth() - 2 * (1 * btnMargin + 3 * btnLeftRightMargin)) / 3;
            for(final CityInfo city : selectedCities){
                Button button = new Button(getContext());
                // The height of -1 is MATCH_PARENT, so buttons fill the row's height, and each
                // button gets btnMargin on both sides.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth, -1);
                params.leftMargin = btnMargin;
                params.rightMargin = btnMargin;
                button.setText(city.cityName);
                button.setTextColor(0xffffffff);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getContext().getResources().getDimension(R.dimen.widget_select_dialog_multi_city_chosen_text_size));
                button.setGravity(Gravity.CENTER);
                button.setBackgroundResource(R.drawable.chosen_city_bg);
                // Tapping a chosen city removes it without writing history or hiding the keyboard,
                // unlike toggleCity. It redraws the row even when the city was already gone from
                // the list.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if(selectedCities.contains(city)){
                            selectedCities.remove(city);
                            hotCityAdapter.notifyDataSetChanged();
                            cityAdapter.notifyDataSetChanged();
                            historyAdapter.notifyDataSetChanged();
                        }
                        refreshChosenArea();
                    }
                });
                chosenCityArea.addView(button, params);
            }
        }
    }

    /**
     * Holds the integer mode constants 1 to 4, assigned in a static block. The constructor is
     * protected, so only code in this package can create instances.
     */
    public static final class SelectMode{

        public static final int MODE_ADD;
        public static final int MODE_SAME_TYPE;
        public static final int MODE_THREE;
        public static final int MODE_FOUR;

        private static final int[] MODES;
        static{
            MODE_ADD = 1;
            MODE_SAME_TYPE = 2;
            MODE_THREE = 3;
            MODE_FOUR = 4;
            MODES = new int[]{MODE_ADD, MODE_SAME_TYPE, MODE_THREE, MODE_FOUR};
        }
        protected SelectMode(){}
    }

    public final void setSelectMode(int selectMode){
        this.selectMode = selectMode;
    }

    /**
     * Caches row views for recycling; grid cells fill only cityText, while list rows fill all
     * three fields.
     */
    final class MultiCityHolder {
        public TextView cityText;
        public TextView cbCity;
        public View divider;
    }
}
