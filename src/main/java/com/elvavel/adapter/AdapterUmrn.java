package com.elvavel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner adapter over plain texts (mandates, the perpetual/end-date choice). */
public class AdapterUmrn extends ArrayAdapter<String> {

    public AdapterUmrn(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
