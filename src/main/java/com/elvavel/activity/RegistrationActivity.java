package com.elvavel.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvavel.R;

/** Registration: the screen the unlock screens send a new, reset or removed user to. */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.registration_toolbar);
        toolbar.setTitle(R.string.title_registration);
        setSupportActionBar(toolbar);
    }
}
