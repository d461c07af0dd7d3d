/*
 * Keeps a fragment's form state in two string-keyed maps: actualValues holds the real objects
 * (lists, dates, flags) and showValues the matching display strings. When the view is created, the
 * maps are restored from the saved instance state or, on a first start, from the fragment
 * arguments. onSaveInstanceState and saveValues write the maps back under the same two keys,
 * saveValues into the controller's arguments. Each accessor creates any missing map first, so a
 * read before any restore returns null instead of failing.
 */
package com.rentenor.ticket.activity.hunt;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.entity.config.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ValueStoreFragment
        extends BaseFragment
        implements DialogCallback {

    /**
     * Restores replace these maps instead of merging into them.
     */
    protected HashMap<String, Object> actualValues;
    protected HashMap<String, String> showValues;

    public ValueStoreFragment() {
    }

    public ValueStoreFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            //恢复界面
            if (savedInstanceState.containsKey("order_detail_actual_value")) {
                // A saved map can be null if no accessor ran before onSaveInstanceState; the key
                // is then present with a null value, and setActualValues turns that into an empty
                // map.
                HashMap<String, Object> actual = (HashMap<String, Object>) savedInstanceState.get("order_detail_actual_value");
                setActualValues(actual);
                new StringBuilder("restore actual value:").append(actualValues).append(" @").append(this);
            }
            if (savedInstanceState.containsKey("order_detail_show_value")) {
                HashMap<String, String> show = (HashMap<String, String>) savedInstanceState.get("order_detail_show_value");
                setShowValues(show);
                new StringBuilder("restore show value:").append(showValues).append(" @").append(this);
            }

        } else {
            //完全重来
            initValue();
        }
    }

    public abstract boolean isReady();

    /**
     * Returns null both for an absent key and for a key stored with null.
     */
    public final Object getValue2(String key) {
        ensureValues();
        if (actualValues.containsKey(key)) {
            return actualValues.get(key);
        } else {
            return null;
        }
    }

    public final void putValue(final String key, Object value) {
        ensureValues();
        actualValues.put(key, value);
    }

    public final String getStringValue(String key) {
        ensureValues();
        if (showValues.containsKey(key)) {
            return showValues.get(key);
        } else {
            return null;
        }
    }

    public final void putStringValue(String key, String value) {
        ensureValues();
        showValues.put(key, value);
    }


    /**
     * Subclasses may override this. With no arguments, or without the two keys, the maps stay
     * untouched and are created on first access.
     */
    public void initValue() {
        //从arguments中搜索值
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("order_detail_actual_value")) {
                HashMap<String, Object> actualValues = (HashMap<String, Object>) extras
                        .get("order_detail_actual_value");
                setActualValues(actualValues);
            }
            if (extras.containsKey("order_detail_show_value")) {
                HashMap<String, String> showValues = (HashMap<String, String>) extras
                        .get("order_detail_show_value");
                setShowValues(showValues);
            }
            new StringBuilder("after initValue restore actual value:").append(actualValues).append(" @").append(this);
            new StringBuilder("after initValue restore show value:").append(showValues).append(" @").append(this);
        }
    }

    public final void setActualValues(HashMap<String, Object> actualValues) {
        if (actualValues != null) {
            // This makes a shallow copy: later changes to the caller's map do not affect this
            // fragment, but the value objects themselves are shared.
            this.actualValues = new HashMap<>(actualValues);
        } else {
            this.actualValues = new HashMap<>();
        }
    }

    public final void setShowValues(HashMap<String, String> showValues) {
        if (showValues != null) {
            this.showValues = new HashMap<>(showValues);
        } else {
            this.showValues = new HashMap<>();
        }
    }

    private void ensureValues() {
        if (this.actualValues == null) {
            this.actualValues = new HashMap<>();
        }
        if (this.showValues == null) {
            this.showValues = new HashMap<>();
        }
    }

    /**
     * Names keep the order of the input list.
     */
    public static ArrayList<String> toNameList(List<CityInfo> locations) {
        ArrayList<String> names = new ArrayList<>();
        for (CityInfo location : locations) {
            names.add(location.cityName);
        }
        return names;
    }

    /**
     * The maps are written under the same keys that initValue reads from the arguments.
     */
    public void saveValues() {
        ensureValues();
        getController().putSerializableArgument("order_detail_actual_value", actualValues);
        getController().putSerializableArgument("order_detail_show_value", showValues);
    }

    /**
     * Returns a mutable one-element ArrayList, unlike Collections.singletonList.
     */
    public static ArrayList<String> singletonList(String singleton) {
        ArrayList<String> list = new ArrayList<>();
        list.add(singleton);
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These maps may be null here if no accessor has run yet; the restore in onViewCreated
        // handles that case.
        outState.putSerializable("order_detail_show_value", showValues);
        outState.putSerializable("order_detail_actual_value", actualValues);
        new StringBuilder("onSaveInstanceState show value:").append(showValues).append(" @").append(this);
        new StringBuilder("onSaveInstanceState actual value:").append(actualValues).append(" @").append(this);
    }
}
