/*
 * Builds the maintenance screen through a subclass that records finishAffinity, then checks the
 * toolbar title. It then presses back and checks that the screen ends through finishAffinity
 * rather than a plain finish.
 */
package com.elvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.elvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppMaintenanceTest {

    /** Tells finishAffinity() apart from finish(), which Robolectric records alike. */
    public static class RecordingMaintenance extends AppMaintenance {
        /**
         * Set only by the override below; stays false if back goes through finish() alone.
         */
        boolean finishAffinityCalled;

        @Override
        public void finishAffinity() {
            finishAffinityCalled = true;
            // Calls through so the activity still finishes, which the isFinishing check relies on.
            super.finishAffinity();
        }
    }

    @Test
    public void showsTitleAndBackLeavesTheWholeTask() {
        RecordingMaintenance activity = Robolectric.buildActivity(RecordingMaintenance.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.maintenance_toolbar);
        assertEquals("Under Maintenance", toolbar.getTitle().toString());

        activity.onBackPressed();
        assertTrue(activity.finishAffinityCalled);
        assertTrue(activity.isFinishing());
    }
}
