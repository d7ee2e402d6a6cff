/*
 * Drives EnterPinActivity against a BackendStub seeded from pin-seed.json. Before each test a
 * session is stored (PIN 1234, party 101, contact 301, user 501) and the database is emptied.
 * Tests type into the four digit boxes through submit, then read the latest toast or dialog, or
 * wait for the next started activity while the looper's clock moves on. Some tests edit the
 * backend's data or the preferences partway through, and only screens built after an edit see it.
 */
package com.elvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.util.Constant;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class EnterPinActivityTest {

    /**
     * The Robolectric application, shared by the preferences, DatabaseManager and the JobScheduler
     * lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub backend;

    @Before
    public void storedSession() throws Exception {
        OfaSharedPreferences.putObject("pin", "1234");
        OfaSharedPreferences.putObject("partyId", 101);
        OfaSharedPreferences.putObject("contactId", 301);
        OfaSharedPreferences.putObject("userId", 501);
        // Emptied so that rows cached by an earlier test, or by an earlier screen in the same
        // test, can't make the "RM cached" waits pass at once.
        DatabaseManager.getInstance(context).ClearTable();
        backend = TestBackend.start(TestBackend.seed("/pin-seed.json"));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void rightPinUnlocksToTheHome() throws Exception {
        EnterPinActivity activity = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        TextView rm = activity.findViewById(R.id.textviewRm);
        // The RM's name arrives after the screen starts and follows a newline in this view; once
        // it shows, the RM row can be read back from the database.
        TestBackend.waitUntil("RM name", () -> rm.getText().toString().endsWith("\nMr. Arvind Rao"));
        assertEquals("Rao", DatabaseManager.getInstance(context).getRmData().getLastName());

        submit(activity, "1234");
        // The unlock waits on backend answers, so the next activity is polled for rather than read
        // straight away.
        Intent next = waitForNextActivity(activity);
        assertEquals(RMActivity.class.getName(), next.getComponent().getClassName());
        TestBackend.waitUntil("AMC list cached", () -> cached("amcList").contains("Sunrise Mutual Fund"));
        // After a right PIN, job 1 must be pending with myRequest "SetupPin"; getPendingJob
        // returns null when no such job exists, and the next line then throws.
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals("SetupPin", job.getExtras().getString("myRequest"));
        assertEquals("1234", OFAApplication.getInstance().getPIN());

        RMActivity rmActivity = Robolectric.buildActivity(RMActivity.class, next).setup().get();
        // RMActivity started without a Background extra forwards to MainActivity and finishes.
        // Compare the last test, where it finishes without starting anything.
        assertEquals(MainActivity.class.getName(), shadowOf(rmActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rmActivity.isFinishing());
    }

    @Test
    public void emptyAndWrongPinsAndTheFifthWrongOneResetsTheApp() throws Exception {
        EnterPinActivity activity = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        TestBackend.waitUntil("RM cached", () -> DatabaseManager.getInstance(context).getRmData() != null);
        // An empty PIN gets its own toast and is not counted: four wrong PINs after it bring no
        // alert, and only the fifth wrong one does.
        submit(activity, "");
        assertEquals("Please enter your PIN!", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 4; i++) {
            submit(activity, "4321");
            assertEquals("Please enter correct PIN.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // On the fifth wrong PIN an alert replaces the toast; its positive button clears the
        // stored PIN and the RM row, then starts SplashActivity.
        submit(activity, "4321");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.five_time_wrong_pin_alert), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(OfaSharedPreferences.getObject("pin"));
        assertNull(DatabaseManager.getInstance(context).getRmData());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPinSuspendedClientAndTokenOutageLeaveTheLock() throws Exception {
        EnterPinActivity forgot = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        TestBackend.waitUntil("RM cached", () -> DatabaseManager.getInstance(context).getRmData() != null);
        // Forgot PIN wipes the same PIN and RM row as the fifth wrong PIN, but leads to
        // registration instead of the splash screen.
        forgot.findViewById(R.id.txtForgot).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertNull(OfaSharedPreferences.getObject("pin"));
        assertNull(DatabaseManager.getInstance(context).getRmData());

        // Rewrites the session that the click erased, clears the database and starts a fresh
        // backend from the seed. Its baseurl replaces the old one, and the edit on the next line
        // is made on this new backend.
        storedSession();
        backend.data.getAsJsonArray("appUsers").get(0).getAsJsonObject().addProperty("appStatus", "suspended");
        EnterPinActivity suspended = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        TestBackend.waitUntil("RM cached", () -> DatabaseManager.getInstance(context).getRmData() != null);
        submit(suspended, "1234");
        assertEquals(RegistrationActivity.class.getName(), waitForNextActivity(suspended).getComponent().getClassName());
        assertNull(OfaSharedPreferences.getObject("pin"));
        // A suspended user lands on registration with the PIN cleared and ISFIRSTOVERSHOWN stored
        // as true.
        assertEquals(true, OfaSharedPreferences.getObject(Constant.ISFIRSTOVERSHOWN));

        storedSession();
        // With token calls made to fail, the right PIN leads to AppMaintenance instead of
        // unlocking.
        backend.failTokenCalls("1001");
        EnterPinActivity outage = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        submit(outage, "1234");
        assertEquals(AppMaintenance.class.getName(), waitForNextActivity(outage).getComponent().getClassName());
    }

    @Test
    public void unreachableBackendOrNoRmKeepsTheLockAndAFailedStatusCheckStillUnlocks() throws Exception {
        // With nothing listening, the screen's calls fail. The spinner hiding marks the
        // placeholder photo, and a further second of looper time still starts no activity.
        backend.stop();
        EnterPinActivity offline = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        ProgressBar spinner = offline.findViewById(R.id.progressbar);
        TestBackend.waitUntil("placeholder photo", () -> spinner.getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(offline).getNextStartedActivity());

        backend = TestBackend.start(TestBackend.seed("/pin-seed.json"));
        // The user in the backend and the stored session move to party 102 together; the screen
        // must still drop its spinner for the placeholder photo.
        backend.data.getAsJsonArray("appUsers").get(0).getAsJsonObject().addProperty("partyId", 102);
        OfaSharedPreferences.putObject("partyId", 102);
        ProgressBar noRm = Robolectric.buildActivity(EnterPinActivity.class).setup().get().findViewById(R.id.progressbar);
        TestBackend.waitUntil("placeholder photo", () -> noRm.getVisibility() != View.VISIBLE);

        backend.data.getAsJsonArray("appUsers").get(0).getAsJsonObject().addProperty("partyId", 101);
        OfaSharedPreferences.putObject("partyId", 101);
        // Only the stored userId changes, to 999, while the backend user stays as it was; the
        // right PIN must still lead to RMActivity.
        OfaSharedPreferences.putObject("userId", 999);
        EnterPinActivity unknownUser = Robolectric.buildActivity(EnterPinActivity.class).setup().get();
        submit(unknownUser, "1234");
        assertEquals(RMActivity.class.getName(), waitForNextActivity(unknownUser).getComponent().getClassName());
    }

    @Test
    public void backFromTheBackgroundAsksForThePinOnlyAfterThirtyMinutes() throws Exception {
        // With the background flag set, a BaseActivity that is built hands off to
        // EnterPinActivity; that intent is reused for both timing checks below.
        OFAApplication.getInstance().setIsAppBackground(true);
        BaseActivity covered = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent lock = shadowOf(covered).getNextStartedActivity();
        assertEquals(EnterPinActivity.class.getName(), lock.getComponent().getClassName());

        // 10 minutes is under thirty, so the lock screen finishes at once and clears the
        // background flag.
        storeLeftMinutesAgo(10);
        EnterPinActivity recent = Robolectric.buildActivity(EnterPinActivity.class, lock).setup().get();
        assertTrue(recent.isFinishing());
        assertFalse(OFAApplication.getInstance().isAppBackground());

        // 31 minutes is past thirty, so the lock stays. After the PIN, RMActivity gets
        // Background=1 and finishes without starting MainActivity.
        storeLeftMinutesAgo(31);
        EnterPinActivity late = Robolectric.buildActivity(EnterPinActivity.class, lock).setup().get();
        assertFalse(late.isFinishing());
        submit(late, "1234");
        Intent back = waitForNextActivity(late);
        assertEquals(1, back.getIntExtra("Background", 0));
        RMActivity rmActivity = Robolectric.buildActivity(RMActivity.class, back).setup().get();
        assertNull(shadowOf(rmActivity).getNextStartedActivity());
        assertTrue(rmActivity.isFinishing());
    }

    /**
     * Puts one character of the PIN into each box and leaves boxes beyond its length empty. For
     * example, "12" fills "1", "2", "", "", and "" clears all four. checkedPerformClick throws
     * when the button is not in a clickable state, where performClick would pass silently.
     */
    private static void submit(EnterPinActivity activity, String pin) {
        int[] boxes = {R.id.edtFirstKeyword, R.id.edtSecondKeyword, R.id.edtThirdKeyword, R.id.edtFourthdKeyword};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) activity.findViewById(boxes[i])).setText(i < pin.length() ? pin.substring(i, i + 1) : "");
        }
        shadowOf((View) activity.findViewById(R.id.btnSubmit)).checkedPerformClick();
    }

    /** Runs the looper, with its clock moving on, until the activity starts another. */
    private static Intent waitForNextActivity(EnterPinActivity activity) throws InterruptedException {
        // Each round moves the main looper's clock on by 100 ms, so delayed posts get to run. peek
        // leaves the intent queued, so the return below takes it.
        TestBackend.waitUntil("next screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private void storeLeftMinutesAgo(long minutes) {
        // Minutes since the epoch. For example, now 29000000 with minutes 31 stores "28999969".
        // commit writes it before the screen that reads it is built.
        long now = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        context.getSharedPreferences("OverLay", Context.MODE_PRIVATE).edit()
                .putString("CurrentLoggedinTime", String.valueOf(now - minutes)).commit();
    }

    private String cached(String name) {
        // Reads a cached body straight from ResponseCache. It returns "" when there is no row, so
        // a contains check just stays false while a wait polls.
        try (Cursor cursor = DatabaseManager.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT data FROM ResponseCache WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
