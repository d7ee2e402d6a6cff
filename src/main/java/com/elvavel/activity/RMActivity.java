package com.elvavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened after unlock: back to the screen the lock covered ("Background" = 1), else the home. */
public class RMActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("Background", 0) != 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
