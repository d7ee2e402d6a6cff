/*
 * Drives the fingerprint lock screen under Robolectric and checks what it shows and which screen
 * it starts. Before each test a PIN and a party id are stored and the local RM table is emptied,
 * so a test either inserts an RM row itself or lets a backend fill it in. The sensor helper gives
 * the activity's FingerprintManager shadow hardware and one enrolled finger. Its
 * authenticationSucceeds or authenticationFails call then delivers the result the screen reacts
 * to. Backend tests start a BackendStub from a JSON seed and stop it when done, so the next test
 * starts without one.
 */
package com.cyvavo.ofa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.activity.EnterPinActivity;
import com.elvavel.activity.RMActivity;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ARNListResponse;
import com.elvavel.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import keystore.AndroidKeyStoreProvider;
import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storedSession() {
        AndroidKeyStoreProvider.install();
        OfaSharedPreferences.putObject("pin", "1234");
        OfaSharedPreferences.putObject("partyId", 101);
        // Emptying the RM table means every test starts with no RM cached, which the backend tests
        // depend on to force the activity to fetch one.
        DatabaseManager.getInstance(context).ClearTable();
    }

    @Test
    public void aRecognisedFingerUnlocksAndAnUnrecognisedOneOffersThePin() {
        // A cached RM row lets the heading render without any backend running.
        DatabaseManager.getInstance(context).insertRmData(new Gson().fromJson(
                "{\"salutation\": \"Ms\", \"firstName\": \"Meera\", \"lastName\": \"Iyer\", \"photo\": \"\"}",
                ARNListResponse.ResponseListObject.class));

        FingerPrintActivity failed = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        // The heading is a fixed line, a newline, then the salutation with a period, the first
        // name and the last name.
        assertEquals("Your Trusted Partner \nMs. Meera Iyer", ((TextView) failed.findViewById(R.id.textviewRm)).getText().toString());
        // A failed read must switch the ring drawable, show the failure text and reveal the layout
        // that holds the skip button.
        sensor(failed).authenticationFails();
        assertEquals(R.drawable.fingerprint_ring, shadowOf(failed.findViewById(R.id.RLimageID).getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.authenticationFail), ((TextView) failed.findViewById(R.id.txtID)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.layID).getVisibility());
        // Skipping must start PIN entry and finish this screen.
        failed.findViewById(R.id.skipID).performClick();
        assertEquals(EnterPinActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());

        // A fresh activity is built so the success path starts from the initial state and not from
        // after a failure.
        FingerPrintActivity unlocked = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        sensor(unlocked).authenticationSucceeds();
        assertEquals(R.drawable.fingerprint_green, shadowOf(unlocked.findViewById(R.id.RLimageID).getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.unlocked), ((TextView) unlocked.findViewById(R.id.txtID)).getText().toString());
        assertEquals(RMActivity.class.getName(), shadowOf(unlocked).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlocked.isFinishing());
    }

    @Test
    public void withNoRmCachedTheBackendFillsItIn() throws Exception {
        // The setup left no RM cached, so the RM named in the seed for the stored party id must
        // come from the backend; it arrives asynchronously, so the heading is waited on rather
        // than read at once.
        BackendStub backend = TestBackend.start(TestBackend.seed("/pin-seed.json"));
        try {
            FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
            TextView rm = activity.findViewById(R.id.textviewRm);
            TestBackend.waitUntil("RM name", () -> rm.getText().toString().endsWith("\nMr. Arvind Rao"));
            // The fetched RM must also be written to the local table, the same table the first
            // test fills by hand.
            assertEquals("Rao", DatabaseManager.getInstance(context).getRmData().getLastName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aRefusedOrFailedTokenCallStillStartsTheFingerprintCheck() throws Exception {
        BackendStub backend = TestBackend.start(TestBackend.seed("/pin-seed.json"));
        // The token call is refused with no code, then failed with code 500, then gets no backend
        // at all; in each case the finger must still unlock.
        backend.failTokenCalls(null);
        assertFingerprintCheckStarts();
        backend.failTokenCalls("500");
        assertFingerprintCheckStarts();
        backend.stop();
        assertFingerprintCheckStarts();
    }

    @Test
    public void withAnEmptyOrRefusedRmListTheFingerprintCheckStillStarts() throws Exception {
        JsonObject seed = TestBackend.seed("/pin-seed.json");
        seed.getAsJsonArray("appUsers").add(new Gson().fromJson(
                "{\"userId\": 502, \"contactId\": 302, \"partyId\": 102, \"appStatus\": \"active\", \"pin\": \"1234\"}", JsonObject.class));
        BackendStub backend = TestBackend.start(seed);
        try {
            for (int partyId : new int[]{102, 999}) { // served by no RM: an empty list; unknown: refused
                // The stored party id selects which RM list request the activity makes; party 102
                // is seeded above as an active app user.
                OfaSharedPreferences.putObject("partyId", partyId);
                assertFingerprintCheckStarts();
            }
        } finally {
            backend.stop();
        }
    }

    /** Opens the lock with no RM cached; once the backend has answered, only the finger unlocks it. */
    private static void assertFingerprintCheckStarts() throws InterruptedException {
        // The progress bar going invisible is taken as the sign that the backend calls have
        // finished.
        FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progressbar);
        TestBackend.waitUntil("backend answered", () -> progress.getVisibility() == View.INVISIBLE);
        // Idling a further simulated second lets any delayed work run, so the null check below
        // proves nothing navigates before the finger is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        sensor(activity).authenticationSucceeds();
        assertEquals(RMActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromTheBackgroundWithinThirtyMinutesItCloses() {
        // Recording the current time as the PIN time puts the return inside the window the test
        // name gives.
        Utils.currentTimeForEnterPin(context);
        // The Background extra set to 1 marks a return from the background; with a recent time the
        // activity must finish straight away.
        FingerPrintActivity activity = Robolectric.buildActivity(FingerPrintActivity.class,
                new Intent(context, FingerPrintActivity.class).putExtra("Background", 1)).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** The activity's fingerprint manager, with hardware and an enrolled finger. */
    private static ShadowFingerprintManager sensor(FingerPrintActivity activity) {
        // Shadow.extract reaches the shadow of the very FingerprintManager the activity fetched,
        // so the settings below apply to the screen under test.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }
}
