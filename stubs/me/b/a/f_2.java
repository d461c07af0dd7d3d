// Stand-in for Fragmentation's SwipeBackLayout (shortened name f_2); not the library. Lets the
// user drag a page to the right from its left edge; listeners in f hear the drag state:
// 0 idle, 1 dragging, 2 let go far enough to leave the page (they go back).
package me.b.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class f_2 {

    public interface a_2 {
        void a(int state);
    }

    /** Drag-state listeners; created by whoever adds the first one. */
    public List<a_2> f;

    private final int edge;
    private View page;
    private float downX;
    private boolean dragging;

    public f_2(Context context) {
        edge = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /** Watches touches on page, the fragment's view. */
    public void a(View view) {
        page = view;
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchPage(event);
            }
        });
    }

    boolean onTouchPage(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = downX <= edge;
                if (dragging) {
                    notifyState(1);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    page.setTranslationX(Math.max(0, event.getX() - downX));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                boolean leave = event.getActionMasked() == MotionEvent.ACTION_UP
                        && page.getTranslationX() > page.getWidth() / 3f;
                page.setTranslationX(0);
                // This sends 2 only when the page is to leave, and it resets the page without
                // animation; the library's 2 is its settling state, sent whether the page slides
                // away or back.
                notifyState(leave ? 2 : 0);
                return true;
            default:
                return dragging;
        }
    }

    protected void notifyState(int state) {
        if (f != null) {
            for (a_2 listener : f) {
                listener.a(state);
            }
        }
    }
}
