/*
 * Detects a single tap over a RecyclerView row and reports the row view and its adapter position
 * to the given listener. Each intercepted event goes to a GestureDetector whose only override
 * confirms a single tap-up. When that confirmation comes while the touch is over a child, onClick
 * runs. The event is never claimed, so scrolling and the rows' own handling go on as usual.
 */
package com.elvavel.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvavel.callback.ClickListener;

/** Reports a single tap on a row of the RecyclerView with the row's adapter position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // true marks the tap as recognized, which makes gestureDetector.onTouchEvent
                // return true for that up event.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) when the row is being removed or
            // not yet laid out.
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // false leaves the gesture with the RecyclerView, so the onTouchEvent below never receives
        // events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
