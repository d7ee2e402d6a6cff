/*
 * Checks where the splash screen sends the user: with no "pin" preference stored it starts
 * RegistrationActivity, and once a pin is stored a second launch starts EnterPinActivity instead.
 */
package com.elvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elvavel.application.OfaSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aStoredPinOpensTheLockElseRegistration() {
        SplashActivity fresh = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());

        // The pin is stored between the two launches, so the first launch sees none and the second
        // sees "1234".
        OfaSharedPreferences.putObject("pin", "1234");
        SplashActivity returning = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(EnterPinActivity.class.getName(), shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
    }
}
