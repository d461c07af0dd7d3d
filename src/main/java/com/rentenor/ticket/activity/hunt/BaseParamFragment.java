/*
 * Base for fragments that carry order parameters in two maps: typed values in paramObjects and
 * display strings in paramStrings. The maps are copied from the "order_detail_actual_value" and
 * "order_detail_show_value" arguments when the view is created, and are read and written through
 * the get and put helpers. saveParams hands them to the navigation controller under the same two
 * keys that loadArguments reads. Static helpers build string lists and a view's on-screen
 * rectangle for placing guide popups.
 */
package com.rentenor.ticket.activity.hunt;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.GuideDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseParamFragment extends BaseFragment implements DialogCallback
{

    protected HashMap<String, Object> paramObjects;

    protected HashMap<String, String> paramStrings;

    public abstract boolean isValid();

    public BaseParamFragment()
    {
    }

    public BaseParamFragment(NavigationController.Screen screen)
    {
        super(screen);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public final Object getObject(String key)
    {
        ensureMaps();
        return paramObjects.containsKey(key) ? paramObjects.get(key) : null;
    }

    public final void putObject(String key, Object object)
    {
        ensureMaps();
        paramObjects.put(key, object);
    }

    public final String getString2(String key)
    {
        ensureMaps();
        return paramStrings.containsKey(key) ? paramStrings.get(key) : null;
    }

    public final void putString(String key, String value)
    {
        ensureMaps();
        paramStrings.put(key, value);
    }

    /**
     * Each present key replaces its map with a copy of the argument map, so later puts do not
     * touch the map held in the Bundle; a missing key leaves that map as it was.
     */
    public void loadArguments()
    {
        if (getArguments() != null)
        {
            if (getArguments().containsKey("order_detail_actual_value"))
            {
                setObjectParams((HashMap<String, Object>) getArguments().get("order_detail_actual_value"));
            }
            if (getArguments().containsKey("order_detail_show_value"))
            {
                setStringParams((HashMap<String, String>) getArguments().get("order_detail_show_value"));
            }
        }
    }

    public final void setObjectParams(HashMap<String, Object> params)
    {
        paramObjects = new HashMap<>(params);
    }

    public final void setStringParams(HashMap<String, String> params)
    {
        paramStrings = new HashMap<>(params);
    }

    /**
     * Creates either map on first use, so get and put work before loadArguments has run or when
     * the arguments have no maps.
     */
    private void ensureMaps()
    {
        if (paramObjects == null)
        {
            paramObjects = new HashMap<>();
        }
        if (paramStrings == null)
        {
            paramStrings = new HashMap<>();
        }
    }

    public static ArrayList<String> extractNames(List<City> data)
    {
        ArrayList<String> result = new ArrayList<>();
        for (City city : data)
        {
            result.add(city.name);
        }
        return result;
    }

    /**
     * Passes the maps themselves, not copies. Either map is still null if no argument, setter or
     * get/put call has created it.
     */
    public final void saveParams()
    {
        getController().putExtra("order_detail_actual_value", paramObjects);
        getController().putExtra("order_detail_show_value", paramStrings);
    }

    public static ArrayList<String> wrapList(String data)
    {
        ArrayList<String> result = new ArrayList<>();
        result.add(data);
        return result;
    }

    /**
     * Returns the view's screen bounds shifted up by the status bar height. For example, a 100x40
     * view at screen (20, 300) with a 60 px status bar gives Rect(20, 240, 120, 280).
     */
    protected static Rect getViewRect(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];
        int x1 = location[0] + view.getWidth();
        int y1 = location[1] + view.getHeight();
        Rect targetRect = new Rect(x, y, x1, y1);
        targetRect.offset(0, -1 * ViewUtil.getStatusBarHeight(true));
        new StringBuilder("status bar height:").append(ViewUtil.getStatusBarHeight(true));
        return targetRect;
    }

    protected final void showPopup(int type, Rect location)
    {
        // Same as showPopupWithListener with no dismiss listener attached.
        showPopupWithListener(type, location, null);
    }

    protected final void showPopupWithListener(int type, Rect location, DialogInterface.OnDismissListener dismissListener)
    {
        GuideDialog dialog = new GuideDialog(getActivity(), location, type);
        if (dismissListener != null)
        {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

}
