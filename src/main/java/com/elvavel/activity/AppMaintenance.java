/*
 * Shows a maintenance screen with a titled toolbar, logs it to Firebase Analytics on every resume,
 * and makes back leave the app rather than reveal earlier screens.
 */
package com.elvavel.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvavel.R;

public class AppMaintenance extends AppCompatActivity {

    private Toolbar toolbar;
    Button button;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance);

        toolbar = (Toolbar) findViewById(R.id.maintenance_toolbar);
        // Set here because onResume, which always follows onCreate, reads it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar.setTitle("Under Maintenance");
        setSupportActionBar(toolbar);

    }

    @Override
    protected void onResume() {
        super.onResume();

        mFirebaseAnalytics.setCurrentScreen(this, "Maintainence_screen", null /* class override */);
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and those beneath it with the same affinity.
        finishAffinity();
    }
}
