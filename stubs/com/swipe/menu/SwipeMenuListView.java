// Stand-in for a SwipeMenuListView library's list view (two-direction fork); not the library.
// Each row sits in front of its menu: swiping a row left shows the secondary items at its right
// end, swiping it right shows the primary items at its left end. A tap on a menu item calls the
// listener with (row position, item index, direction); an answer of 0 closes the menu.
package com.swipe.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        int onItemMenuClick(int position, int index, int direction);
    }

    private SwipeMenu menu;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private Row touchedRow;
    private Row openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(SwipeMenu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Closes the row whose menu is open. */
    public void closeOpenedMenu() {
        if (openRow != null) {
            openRow.moveTo(0);
            openRow = null;
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof MenuAdapter ? ((MenuAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchedRow = rowAt(ev.getX(), ev.getY());
                if (touchedRow != null) {
                    touchedRow.dragStart = touchedRow.offset;
                }
                if (openRow != null && touchedRow != openRow) {
                    closeOpenedMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether this move turns the touch into a sideways drag of the touched row. */
    private boolean startsSwipe(MotionEvent ev) {
        if (!swiping && touchedRow != null && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            swiping = true;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.drag((int) (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (touchedRow.settle()) {
                    openRow = touchedRow;
                } else if (openRow == touchedRow) {
                    openRow = null;
                }
                return true;
            default:
                return true;
        }
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** Wraps each row of the app's adapter in a Row. */
    private final class MenuAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, adapter.getView(position, row.content, row));
            return row;
        }
    }

    /** One row: the menus behind, the app's row view in front. */
    private final class Row extends FrameLayout {
        private final LinearLayout primary;
        private final LinearLayout secondary;
        private View content;
        private int position;
        private int offset;
        private int dragStart;

        Row(Context context) {
            super(context);
            primary = new LinearLayout(context);
            secondary = new LinearLayout(context);
            addView(primary, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.START));
            addView(secondary, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position, View view) {
            this.position = position;
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(content);
            }
            fill(primary, menu == null ? null : menu.primaryItems, 1);
            fill(secondary, menu == null ? null : menu.secondaryItems, -1);
            moveTo(0);
        }

        private void fill(LinearLayout side, List<SwipeMenuItem> items, final int direction) {
            side.removeAllViews();
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null
                                || menuItemClickListener.onItemMenuClick(position, index, direction) == 0) {
                            closeOpenedMenu();
                        }
                    }
                });
                side.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        private int menuWidth(LinearLayout side) {
            int width = 0;
            for (int i = 0; i < side.getChildCount(); i++) {
                width += side.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        /** Moves the row by dx from where the touch began; menus bound how far it goes. */
        void drag(int dx) {
            moveTo(Math.max(-menuWidth(secondary), Math.min(menuWidth(primary), dragStart + dx)));
        }

        /** Opens the menu when dragged past half of it, else closes; returns whether it is open. */
        boolean settle() {
            int width = offset > 0 ? menuWidth(primary) : menuWidth(secondary);
            boolean open = width > 0 && Math.abs(offset) * 2 > width;
            moveTo(open ? (offset > 0 ? width : -width) : 0);
            return open;
        }

        void moveTo(int x) {
            offset = x;
            if (content != null) {
                content.setTranslationX(x);
            }
            primary.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
            secondary.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
