/*
 * An AppCompatEditText with no behaviour of its own; each constructor only forwards to the
 * matching superclass constructor, so the layout inflater can build it from XML attributes and
 * styles.
 */
package com.elvavel.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** One box of the PIN entry. */
public class CustomEdittextBox extends AppCompatEditText {
    public CustomEdittextBox(Context context) {
        super(context);
    }

    public CustomEdittextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdittextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
