package com.cyvavo.ofa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.application.OfaSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileFolioActivityTest {

    @Test
    public void theTabsEditShowsTheHostsSaveAndSaveSendsTheUpdate() throws Exception {
        OfaSharedPreferences.putObject("contactId", 201);
        BackendStub backend = TestBackend.start(TestBackend.seed("/profile-seed.json"));
        try {
            ProfileFolioActivity activity = Robolectric.buildActivity(ProfileFolioActivity.class).setup().get();
            LinearLayout list = activity.findViewById(R.id.linearProfileList);
            TestBackend.waitUntil("profile rows", () -> list.getChildCount() == 2);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertFalse(ProfileActivityTest.saveVisible(toolbar));

            View client = list.getChildAt(0);
            client.findViewById(R.id.imgEditPermanentAdd).performClick();
            assertTrue(ProfileActivityTest.saveVisible(toolbar));
            ((EditText) client.findViewById(R.id.editProfilePermanentAdd)).setText("9 New Road, Pune");
            shadowOf(activity).clickMenuItem(R.id.action_save);

            TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("9 New Road, Pune", ProfileActivityTest.stored(backend, 201).get("address1").getAsString());
            assertFalse(ProfileActivityTest.saveVisible(toolbar));
        } finally {
            backend.stop();
        }
    }
}
