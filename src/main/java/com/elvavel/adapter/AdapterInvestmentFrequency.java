package com.elvavel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Map;

/** Spinner adapter over a map of frequency id to name; each item is the name. */
public class AdapterInvestmentFrequency extends ArrayAdapter<String> {

    public AdapterInvestmentFrequency(Context context, Map<Integer, String> frequencies) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<>(frequencies.values()));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
