/*
 * Runs the profile save flows through ProfileFolioActivity, where a ClientProfileFragment in the
 * container holds the rows and the save item sits in the activity's toolbar. It reuses
 * ProfileActivityTest's static helpers and seed, with contact 201 stored before each test and the
 * backend field stopped after it. openLoaded waits for an exact row count. saveAndWait clears old
 * toasts first, so an earlier success toast cannot satisfy the wait. The last test delays the
 * backend's answers so it can close the screen while a profile request is still pending.
 */
package com.cyvavo.ofa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.cyvavo.ofa.fragment.ClientProfileFragment;
import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ProfileResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileFolioActivityTest {

    /**
     * Stopped by the After method; the first test keeps its own local backend instead, so the
     * field stays null there.
     */
    private BackendStub backend;

    @Before
    public void signIn() {
        OfaSharedPreferences.putObject("contactId", 201);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private ProfileFolioActivity openLoaded(JsonObject seed, int rows) throws Exception {
        backend = TestBackend.start(seed);
        ProfileFolioActivity activity = Robolectric.buildActivity(ProfileFolioActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        // An exact count: 2 rows for the plain seed and 3 with the added married member.
        TestBackend.waitUntil("profile rows", () -> list.getChildCount() == rows);
        return activity;
    }

    private static void saveAndWait(ProfileFolioActivity activity) throws InterruptedException {
        // Without the reset, the toast from a previous save in the same test would end the wait
        // before this save is answered.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTabsEditShowsTheHostsSaveAndSaveSendsTheUpdate() throws Exception {
        OfaSharedPreferences.putObject("contactId", 201);
        // This test stops its local backend in its own finally block, since the field is never
        // set.
        BackendStub backend = TestBackend.start(TestBackend.seed("/profile-seed.json"));
        try {
            ProfileFolioActivity activity = Robolectric.buildActivity(ProfileFolioActivity.class).setup().get();
            LinearLayout list = activity.findViewById(R.id.linearProfileList);
            TestBackend.waitUntil("profile rows", () -> list.getChildCount() == 2);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertFalse(ProfileActivityTest.saveVisible(toolbar));

            View client = list.getChildAt(0);
            // Clicking an edit icon inside the fragment must reveal the save item in the host's
            // toolbar.
            client.findViewById(R.id.imgEditPermanentAdd).performClick();
            assertTrue(ProfileActivityTest.saveVisible(toolbar));
            ((EditText) client.findViewById(R.id.editProfilePermanentAdd)).setText("9 New Road, Pune");
            shadowOf(activity).clickMenuItem(R.id.action_save);

            TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
            // The permanent address field is sent as address1.
            assertEquals("9 New Road, Pune", ProfileActivityTest.stored(backend, 201).get("address1").getAsString());
            assertFalse(ProfileActivityTest.saveVisible(toolbar));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aPickedBirthDateAndTheThirdAddressLineAreSavedAndReopen() throws Exception {
        ProfileFolioActivity activity = openLoaded(TestBackend.seed("/profile-seed.json"), 2);
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        View client = list.getChildAt(0);
        client.findViewById(R.id.imgEditDOB).performClick();
        ProfileActivityTest.pickDate(client.findViewById(R.id.txtvwProfileDOB), 1991, Calendar.JULY, 15);
        client.findViewById(R.id.imgEditAddress3).performClick();
        ((EditText) client.findViewById(R.id.editAddress3)).setText("Near the lake");
        saveAndWait(activity);

        assertEquals("Near the lake", ProfileActivityTest.stored(backend, 201).get("address3").getAsString());
        ProfileResponse.ResponseListObjectBean cached = DatabaseManager.getInstance(activity).getProfileData().getResponseListObject().get(0);
        // The picked date is cached with a midnight time, the same form the profile screen test
        // expects.
        assertEquals("15/07/1991 00:00:00", cached.getDob());
        assertEquals("Near the lake", cached.getAddress3());
        // The list's first child is read again after the save, and its picker must reopen on the
        // saved date, so the saved value has to be read back into the date field.
        View rebuilt = list.getChildAt(0);
        assertEquals("Near the lake", ProfileActivityTest.text(rebuilt, R.id.editAddress3));
        rebuilt.findViewById(R.id.imgEditDOB).performClick();
        // Unlike pickDate, no looper idle runs here before getLatestDialog reads the picker.
        rebuilt.findViewById(R.id.txtvwProfileDOB).performClick();
        DatePicker reopened = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(1991, reopened.getYear());
        assertEquals(Calendar.JULY, reopened.getMonth());
        assertEquals(15, reopened.getDayOfMonth());
    }

    @Test
    public void savingARowSendsItsOwnMaritalStatusOrTheStoredOne() throws Exception {
        ProfileFolioActivity activity = openLoaded(ProfileActivityTest.withMarriedMember(), 3);
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        View married = list.getChildAt(2);
        ProfileActivityTest.clickAndLayOut(married.findViewById(R.id.titleLayout), () -> married.findViewById(R.id.anniversaryLay).getVisibility() == View.VISIBLE);
        View client = list.getChildAt(0);
        client.findViewById(R.id.titleLayout).performClick();
        client.findViewById(R.id.imgEditEmail).performClick();
        ((EditText) client.findViewById(R.id.editProfileEmail)).setText("ravi.kumar@example.com");
        saveAndWait(activity);
        assertEquals("ravi.kumar@example.com", ProfileActivityTest.stored(backend, 201).get("email").getAsString());
        // The client sends its own value 13001 even though the married row was laid out first.
        assertEquals("13001", ProfileActivityTest.stored(backend, 201).get("maritalStatus").getAsString());

        View huf = list.getChildAt(1); // no marital spinner shown: it never reports a selection
        huf.findViewById(R.id.titleLayout).performClick();
        huf.findViewById(R.id.imgEditEmail).performClick();
        ((EditText) huf.findViewById(R.id.editProfileEmail)).setText("kumar.huf@example.com");
        saveAndWait(activity);
        assertEquals("kumar.huf@example.com", ProfileActivityTest.stored(backend, 202).get("email").getAsString());
        // The value sent for contact 202 must equal the one stored for it, not a value taken from
        // another row.
        assertEquals("", ProfileActivityTest.stored(backend, 202).get("maritalStatus").getAsString());
    }

    @Test
    public void aProfileRequestFailingAfterTheScreenClosedShowsNothing() throws Exception {
        backend = TestBackend.start(TestBackend.seed("/profile-seed.json"));
        ActivityController<ProfileFolioActivity> screen = Robolectric.buildActivity(ProfileFolioActivity.class);
        synchronized (backend) { // the stand-in answers nothing while its lock is held
            screen.setup();
        }
        // The fragment is kept before the screen is destroyed so its progressDialog field can
        // still be checked afterwards.
        ClientProfileFragment tab = (ClientProfileFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        while (shadowOf(Looper.getMainLooper()).isIdle()) { // until the token's answer is queued
            Thread.sleep(10);
        }
        Thread stop;
        synchronized (backend) {
            shadowOf(Looper.getMainLooper()).idle(); // the token callback sends the profile request
            // Tearing the screen down while the lock is still held means the activity is destroyed
            // before the profile request is answered.
            screen.pause().stop().destroy();
            stop = new Thread(backend::stop); // drops the profile request's connection
            stop.start();
            // The lock stays held for 300 ms while the stop thread runs.
            Thread.sleep(300);
        }
        // Joining makes sure the backend has fully stopped before the failure is awaited.
        stop.join();
        // The fragment clearing progressDialog marks the failure as handled; no toast may appear
        // for the closed screen.
        TestBackend.waitUntil("the failure handled", () -> tab.progressDialog == null);
        assertNull(ShadowToast.getLatestToast());
    }
}
