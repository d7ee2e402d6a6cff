package com.elvavel.activity;

import android.os.Bundle;

import com.elvavel.R;

/** The home screen. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
