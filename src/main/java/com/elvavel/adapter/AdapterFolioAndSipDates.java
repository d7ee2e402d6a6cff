package com.elvavel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner adapter over folio numbers or SIP dates ("Folio" or "Date"), shown as given. */
public class AdapterFolioAndSipDates extends ArrayAdapter<String> {

    public AdapterFolioAndSipDates(Context context, List<String> items, String type) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
