/*
 * Tests the profile screen against a BackendStub seeded from a JSON file: loading rows, editing
 * and saving fields, showing a cached profile offline, and reacting to refused token calls.
 * Contact 201 is stored before every test, and the After method stops whatever backend the test
 * put in the shared field. The static helpers are also called by ProfileFolioActivityTest, so a
 * change to them affects both classes. A save is checked in this order: click a field's edit icon,
 * change the field, click the save menu item, wait for the success toast, then compare what the
 * backend holds, the local database and, for email, the shared preferences.
 */
package com.cyvavo.ofa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvavel.R;
import com.elvavel.activity.AppMaintenance;
import com.elvavel.TestBackend;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Set when a test starts a backend, so the After method can stop it even when an assertion
     * fails.
     */
    private BackendStub backend;

    @Before
    public void signIn() {
        OfaSharedPreferences.putObject("contactId", 201);
    }

    @After
    public void stopBackend() {
        // The offline test never starts a backend, so the field can still be null here.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Reads the profile as the backend now holds it, not as the screen shows it, so saves are
     * checked end to end; an unknown contact id fails the test instead of returning null.
     */
    static JsonObject stored(BackendStub backend, int contactId) {
        for (com.google.gson.JsonElement profile : backend.data.getAsJsonArray("profiles")) {
            if (profile.getAsJsonObject().get("contactId").getAsInt() == contactId) {
                return profile.getAsJsonObject();
            }
        }
        throw new AssertionError("no contact " + contactId);
    }

    /**
     * Works for EditText fields too, since EditText extends TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The save item's visibility is how the tests tell whether an edit is pending.
     */
    static boolean saveVisible(Toolbar toolbar) {
        return toolbar.getMenu().findItem(R.id.action_save).isVisible();
    }

    /** The seed with a third family member, 203, married and with the marital spinner. */
    static JsonObject withMarriedMember() throws Exception {
        JsonObject seed = TestBackend.seed("/profile-seed.json");
        // deepCopy leaves the first profile in the seed untouched while the copy gets a new
        // contact id, first name and marital status and keeps every other field.
        JsonObject married = seed.getAsJsonArray("profiles").get(0).getAsJsonObject().deepCopy();
        married.addProperty("contactId", 203);
        married.addProperty("firstName", "Sita");
        married.addProperty("maritalStatus", "13002");
        seed.getAsJsonArray("profiles").add(married);
        return seed;
    }

    /** Opens the date picker from the field, picks the date and presses OK. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // Idling the main looper after the click lets the dialog appear before getLatestDialog
        // reads it; the month is zero-based, as in Calendar.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the view, then lets the screen lay out until the condition holds. */
    static void clickAndLayOut(View view, BooleanSupplier laidOut) throws InterruptedException {
        view.performClick();
        TestBackend.waitUntil("layout", () -> {
            // Each check first idles 20 ms of simulated time, so the work the click queued can
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return laidOut.getAsBoolean();
        });
    }

    private ProfileActivity openLoaded() throws Exception {
        return openLoaded(TestBackend.seed("/profile-seed.json"));
    }

    private ProfileActivity openLoaded(JsonObject seed) throws Exception {
        backend = TestBackend.start(seed);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        // Rows appear only after the backend answers, so this waits for at least one child instead
        // of returning right after setup.
        TestBackend.waitUntil("profile rows", () -> list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void showsTheFamilyAndSavesAChangedEmail() throws Exception {
        ProfileActivity activity = openLoaded();
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The seed holds three profiles, as the offline test shows, but only two rows belong to
        // the signed-in contact's party.
        assertEquals("the contact's party only", 2, list.getChildCount());
        View client = list.getChildAt(0);
        View member = list.getChildAt(1);
        // Only the first row starts expanded; the other rows keep their details hidden.
        assertEquals(View.VISIBLE, client.findViewById(R.id.profileDetailLayout).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.profileDetailLayout).getVisibility());
        assertEquals("Kumar HUF", text(member, R.id.title));
        assertEquals("Ravi Kumar", text(client, R.id.txtvwProfileName));
        assertEquals("9811122233", text(client, R.id.txtvwProfilePhone));
        assertEquals("ravi@example.com", text(client, R.id.editProfileEmail));
        assertEquals("05/03/1990", text(client, R.id.txtvwProfileDOB));
        assertEquals("AAAPK1111A", text(client, R.id.txtvwProfilePAN));
        assertEquals("1 Park Street, Kolkata", text(client, R.id.editProfilePermanentAdd));
        assertEquals("7 Lake Road, Kolkata", text(client, R.id.editProfileCorrespondenceAdd));
        assertEquals(View.VISIBLE, client.findViewById(R.id.marital_status_spinner).getVisibility());
        assertEquals("Single", ((Spinner) client.findViewById(R.id.marital_status_spinner)).getSelectedItem());
        assertEquals(View.GONE, member.findViewById(R.id.static_marital_status_lyt).getVisibility());
        // Nothing has been edited yet, so the save item starts hidden.
        assertFalse(saveVisible(toolbar));

        // Clicking an edit icon is what reveals the save item.
        client.findViewById(R.id.imgEditEmail).performClick();
        assertTrue(saveVisible(toolbar));
        EditText email = client.findViewById(R.id.editProfileEmail);

        // An address with nothing after the at sign must be rejected by a toast.
        email.setText("ravi@");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.msg_invalidEmail), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any stray request time to reach the backend before the check
        // that the stored email is unchanged.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing sent", "ravi@example.com", stored(backend, 201).get("email").getAsString());

        email.setText("ravi.kumar@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // A valid email must reach all three stores: the backend, the local profile cache and the
        // emailId preference.
        TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ravi.kumar@example.com", stored(backend, 201).get("email").getAsString());
        assertEquals("ravi.kumar@example.com", DatabaseManager.getInstance(activity).getProfileData().getResponseListObject().get(0).getEmail());
        assertEquals("ravi.kumar@example.com", OfaSharedPreferences.getObject("emailId"));
        // After a successful save the save item hides again.
        assertFalse(saveVisible(toolbar));
    }

    @Test
    public void aTokenRefusedFor1001OpensMaintenance() throws Exception {
        backend = TestBackend.start(TestBackend.seed("/profile-seed.json"));
        // A token call refused with code 1001 must finish the screen and start AppMaintenance.
        backend.failTokenCalls("1001");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestBackend.waitUntil("maintenance", activity::isFinishing);
        assertEquals(AppMaintenance.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheCachedProfile() throws Exception {
        JsonObject cached = TestBackend.seed("/profile-seed.json");
        // The cached form keeps the list under responseListObject, where the seed has profiles, so
        // the array is moved before Gson maps it onto ProfileResponse.
        cached.add("responseListObject", cached.remove("profiles"));
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance(context).insertProfileData(new Gson().fromJson(cached, ProfileResponse.class));
        // A null active network makes the device look offline, so the activity must fall back to
        // the cache.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        // Offline, all three cached rows are shown, against the two the backend returns for the
        // contact; the third row is another client's.
        assertEquals(3, list.getChildCount());
        assertEquals("Ravi Kumar", text(list.getChildAt(0), R.id.txtvwProfileName));
        assertEquals("Other Client", text(list.getChildAt(2), R.id.title));
    }

    @Test
    public void marryingShowsTheAnniversaryAndSends13002() throws Exception {
        ProfileActivity activity = openLoaded();
        View client = ((LinearLayout) activity.findViewById(R.id.linearProfileList)).getChildAt(0);
        assertEquals(View.GONE, client.findViewById(R.id.anniversaryLay).getVisibility());

        ((Spinner) client.findViewById(R.id.marital_status_spinner)).setSelection(2);
        // Selecting position 2 must reveal the anniversary row and the save item; the save then
        // has to send 13002.
        TestBackend.waitUntil("anniversary row", () -> client.findViewById(R.id.anniversaryLay).getVisibility() == View.VISIBLE);
        assertTrue(saveVisible(activity.findViewById(R.id.toolbar)));

        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13002", stored(backend, 201).get("maritalStatus").getAsString());
    }

    @Test
    public void aPickedBirthDateAndTheThirdAddressLineAreSavedInTheStoredForm() throws Exception {
        ProfileActivity activity = openLoaded();
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        View client = list.getChildAt(0);
        // Each field's edit icon is clicked before the field is changed, as in the email flow.
        client.findViewById(R.id.imgEditDOB).performClick();
        pickDate(client.findViewById(R.id.txtvwProfileDOB), 1991, Calendar.JULY, 15);
        client.findViewById(R.id.imgEditAddress3).performClick();
        ((EditText) client.findViewById(R.id.editAddress3)).setText("Near the lake");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Near the lake", stored(backend, 201).get("address3").getAsString());
        ProfileResponse.ResponseListObjectBean cached = DatabaseManager.getInstance(activity).getProfileData().getResponseListObject().get(0);
        // Picking 1991, Calendar.JULY (index 6), 15 must be cached as 15/07/1991 00:00:00 and
        // shown in the row as 15/07/1991.
        assertEquals("15/07/1991 00:00:00", cached.getDob());
        assertEquals("Near the lake", cached.getAddress3());
        // The first child is read again rather than kept from before, so the check covers whatever
        // row the list holds after the save.
        assertEquals("15/07/1991", text(list.getChildAt(0), R.id.txtvwProfileDOB));
        assertEquals("Near the lake", text(list.getChildAt(0), R.id.editAddress3));
    }

    @Test
    public void savingARowSendsItsOwnMaritalStatus() throws Exception {
        ProfileActivity activity = openLoaded(withMarriedMember());
        LinearLayout list = activity.findViewById(R.id.linearProfileList);
        View client = list.getChildAt(0);
        View married = list.getChildAt(2);
        // The married member is expanded first and the wait lasts until its anniversary row shows,
        // so its marital state has reached the screen before the client row is expanded.
        clickAndLayOut(married.findViewById(R.id.titleLayout), () -> married.findViewById(R.id.anniversaryLay).getVisibility() == View.VISIBLE);
        client.findViewById(R.id.titleLayout).performClick();

        client.findViewById(R.id.imgEditEmail).performClick();
        ((EditText) client.findViewById(R.id.editProfileEmail)).setText("ravi.kumar@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestBackend.waitUntil("update toast", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ravi.kumar@example.com", stored(backend, 201).get("email").getAsString());
        // The client must send its own value, 13001, not the 13002 of the member expanded before
        // it.
        assertEquals("13001", stored(backend, 201).get("maritalStatus").getAsString());
    }

    @Test
    public void aTokenRefusedWithoutAReasonOnlyClosesTheProgress() throws Exception {
        backend = TestBackend.start(TestBackend.seed("/profile-seed.json"));
        // The token call is refused with no code here.
        backend.failTokenCalls(null);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The latest dialog is the progress dialog; closing it must be the only reaction, with the
        // activity left open and no rows added.
        TestBackend.waitUntil("progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.linearProfileList)).getChildCount());
    }
}
