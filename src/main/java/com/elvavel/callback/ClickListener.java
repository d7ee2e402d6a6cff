package com.elvavel.callback;

import android.view.View;

/** A tap on a RecyclerView row, reported by {@link com.elvavel.util.RecyclerTouchListener}. */
public interface ClickListener {
    void onClick(View view, int position);
}
