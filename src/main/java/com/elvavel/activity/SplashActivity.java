/*
 * Routes the user at launch and then closes itself. A stored value under "pin", of any type, opens
 * EnterPinActivity; otherwise registration opens. finish keeps this screen out of the back stack.
 */
package com.elvavel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvavel.application.OfaSharedPreferences;

/** The launcher: a stored PIN opens the PIN screen, none opens registration. */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OfaSharedPreferences.getObject("pin") != null) {
            startActivity(new Intent(this, EnterPinActivity.class));
        } else {
            startActivity(new Intent(this, RegistrationActivity.class));
        }
        finish();
    }
}
