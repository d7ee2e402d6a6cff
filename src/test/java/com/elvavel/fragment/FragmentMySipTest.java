/*
 * Drives the home screen's SIP dashboard and the scheme detail screen through Robolectric, against
 * a local HTTP backend that is seeded for each test from seed(). Each test launches MainActivity,
 * waits until the member list has an adapter, and reads what is shown by binding every adapter
 * position itself, so the checks cover all rows and not only the laid-out ones. Filters and sorts
 * are changed by clicking a header button and then a row of the dialog it opens. The main looper
 * is idled after each step so that posted work runs before the next check. Changes to the
 * backend's data are made before the screen that reads them is opened, and tearDown stops the
 * server after each test.
 */
package com.elvavel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.activity.AppMaintenance;
import com.elvavel.activity.Idfc_Money;
import com.elvavel.activity.MainActivity;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.BackendStub;

/** The home's My SIP dashboard and the scheme detail screen it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMySipTest {

    /**
     * Started anew in setUp for every test with the seed below; tests change its data directly to
     * add SIPs or instalments.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Stored before the backend starts and before any activity is built; contactId 501 is
        // Asha's party id in the seed, and the dashboards expected below are her family's.
        OfaSharedPreferences.putObject("partyId", 100);
        OfaSharedPreferences.putObject("contactId", 501);
        backend = TestBackend.start(seed());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Asha (the client) and Ravi (family); each SIP's dates are days from today. */
    private static JsonObject seed() {
        JsonObject seed = new JsonObject();
        JsonArray investors = new JsonArray();
        investors.add(investor(501, "Asha Rao", null));
        // Ravi names 501 as his familyHead; Asha, who has none, is the member the dashboard labels
        // "(Family Head)".
        investors.add(investor(502, "Ravi Rao", 501));
        seed.add("sipInvestors", investors);
        JsonArray sips = new JsonArray();
        // With today as day 0: Bravo, Alpha and Foxtrot run past today and are Active (1500.75 +
        // 2000 + 999.5 = 4500.25, the default header). Charlie and Golf ended in the past
        // (Expired), Delta ceased 20 days ago (Ceased), and Echo starts in 10 days (Starting
        // Shortly).
        sips.add(sip("9001", 501, "Bravo Debt Fund", "1500.75", -100, -90, 1000, null));
        sips.add(sip("9002", 501, "Alpha Equity Fund", "2000", -400, -365, 700, null));
        sips.add(sip("9003", 501, "Charlie Index Fund", "3000", -710, -700, -10, null));
        sips.add(sip("9004", 501, "Delta Gilt Fund", "2500", -310, -300, 500, -20));
        sips.add(sip("9005", 501, "Echo Liquid Fund", "1000", -3, 10, 800, null));
        sips.add(sip("9006", 502, "Golf Hybrid Fund", "500", -800, -790, -30, null));
        sips.add(sip("9007", 502, "Foxtrot Value Fund", "999.5", -60, -50, 900, null));
        seed.add("sipRegistrations", sips);
        JsonArray instalments = new JsonArray();
        // Alpha and Delta get three monthly debits each and Bravo one; the detail test expects
        // them newest first.
        for (int days : new int[]{-65, -35, -5}) {
            instalments.add(instalment("9002", days));
        }
        instalments.add(instalment("9001", -60));
        for (int days : new int[]{-80, -50, -20}) {
            instalments.add(instalment("9004", days));
        }
        seed.add("sipInstalments", instalments);
        seed.addProperty("sipLastSyncDateTime", System.currentTimeMillis());
        return seed;
    }

    private static JsonObject investor(int partyId, String name, Integer familyHead) {
        JsonObject investor = new JsonObject();
        investor.addProperty("partyid", partyId);
        investor.addProperty("investorName", name);
        investor.addProperty("familyHead", familyHead);
        return investor;
    }

    private static JsonObject sip(String regId, int partyId, String scheme, String amount, int registered, int start, int end, Integer ceased) {
        JsonObject sip = new JsonObject();
        sip.addProperty("sipRegId", regId);
        sip.addProperty("partyid", partyId);
        sip.addProperty("schemeName", scheme);
        sip.addProperty("sipamount", amount);
        sip.addProperty("clientFreq", "Monthly");
        sip.addProperty("debitDay", "05");
        sip.addProperty("registrationDate", day(registered));
        sip.addProperty("startDate", day(start));
        sip.addProperty("endDate", day(end));
        // A SIP without a ceased date is seeded with an empty string; the second test swaps in
        // JSON null to cover that form too.
        sip.addProperty("ceasedDate", ceased == null ? "" : day(ceased));
        sip.addProperty("foliono", "F" + regId);
        sip.addProperty("manufactureriD", "4012");
        sip.addProperty("fileTypeId", "504060");
        return sip;
    }

    private static JsonObject instalment(String regId, int days) {
        JsonObject instalment = new JsonObject();
        instalment.addProperty("sipRegId", regId);
        instalment.addProperty("debitDate", day(days));
        instalment.addProperty("amount", "2000");
        return instalment;
    }

    private static String day(int fromToday) {
        // LocalDate.toString is ISO year-month-day, so day(-5) is the date five days ago followed
        // by a zero time, the form every date field in this seed uses.
        return LocalDate.now().plusDays(fromToday) + " 00:00:00.0";
    }

    private static String shownDay(int fromToday) {
        // Gives a two-digit day, an abbreviated month name and a four-digit year in the default
        // locale at call time; this is the text the detail screen is expected to show for that
        // date.
        return String.format("%1$td %1$tb %1$tY", LocalDate.now().plusDays(fromToday));
    }

    private static MainActivity launchHome() throws InterruptedException {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView members = home.findViewById(R.id.rvMemberList);
        // The test treats the adapter being set as the dashboard having loaded, and polls for it
        // instead of asserting right after setup().
        TestBackend.waitUntil("the dashboard", () -> members.getAdapter() != null);
        return home;
    }

    /** Each shown member as "name total [scheme (status), ...]", bound through the list's adapter. */
    private static List<String> shown(MainActivity home) {
        RecyclerView members = home.findViewById(R.id.rvMemberList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < members.getAdapter().getItemCount(); i++) {
            // Binding each position into a fresh holder reads every row, whichever of them are
            // laid out.
            View row = bind(members, i);
            List<String> schemes = new ArrayList<>();
            ViewGroup schemeList = row.findViewById(R.id.scheme_list);
            for (int j = 0; j < schemeList.getChildCount(); j++) {
                // Each child of scheme_list is one scheme row; its name and status form the
                // bracketed entries, e.g. "Bravo Debt Fund (Active)".
                schemes.add(text(schemeList.getChildAt(j), R.id.scheme_name) + " (" + text(schemeList.getChildAt(j), R.id.scheme_status) + ")");
            }
            rows.add(text(row, R.id.member_name) + " " + text(row, R.id.member_sip_total) + " " + schemes);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        // The cast is unchecked because the adapter's holder type is not known here;
        // createViewHolder and bindViewHolder run the adapter's own create and bind code.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void header(MainActivity home, String count, String amount) {
        // Both values are compared as displayed text, so the expected strings include the rupee
        // sign and thousands separator.
        assertEquals(count, text(home.getWindow().getDecorView(), R.id.sip_count_text));
        assertEquals(amount, text(home.getWindow().getDecorView(), R.id.sip_amount_text));
    }

    /** Opens a sheet with its button and taps one of its rows. */
    private static void pick(MainActivity home, int button, int row) {
        home.findViewById(button).performClick();
        // The latest dialog is the sheet the button just opened, so the row id is looked up there
        // and not in the activity.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Idling runs the work the selection posts, so the dashboard has been rebuilt before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsActiveSipsAndFollowsStatusClientAndSort() throws Exception {
        MainActivity home = launchHome();
        header(home, "3", "\u20B94,500.25");
        assertEquals(Arrays.asList(
                "Asha Rao(Family Head) \u20B93,500.75 [Bravo Debt Fund (Active), Alpha Equity Fund (Active)]",
                "Ravi Rao \u20B9999.50 [Foxtrot Value Fund (Active)]"), shown(home));

        // Sorting by amount puts Alpha (2000) ahead of Bravo (1500.75) within Asha's row.
        pick(home, R.id.sorting_button, R.id.sipAmountLinear);
        assertEquals("Asha Rao(Family Head) \u20B93,500.75 [Alpha Equity Fund (Active), Bravo Debt Fund (Active)]", shown(home).get(0));

        // The Expired filter holds Charlie (3000) and Golf (500): two SIPs totalling 3500.00.
        pick(home, R.id.active_sip_btn, R.id.expired_sipLinear);
        header(home, "2", "\u20B93,500.00");
        assertEquals(Arrays.asList(
                "Asha Rao(Family Head) \u20B93,000.00 [Charlie Index Fund (Expired)]",
                "Ravi Rao \u20B9500.00 [Golf Hybrid Fund (Expired)]"), shown(home));

        // All seven SIPs total 11,500.25: Asha's five make 10,000.75 and Ravi's two make 1,499.50.
        // The expected scheme order is the seed order, even though the amount sort was picked
        // earlier.
        pick(home, R.id.active_sip_btn, R.id.all_sipLinear);
        header(home, "7", "\u20B911,500.25");
        assertEquals(Arrays.asList(
                "Asha Rao(Family Head) \u20B910,000.75 [Bravo Debt Fund (Active), Alpha Equity Fund (Active), "
                        + "Charlie Index Fund (Expired), Delta Gilt Fund (Ceased), Echo Liquid Fund (Starting Shortly)]",
                "Ravi Rao \u20B91,499.50 [Golf Hybrid Fund (Expired), Foxtrot Value Fund (Active)]"), shown(home));

        // The expected order Bravo, Echo, Alpha, Delta, Charlie matches end dates latest first
        // (1000, 800, 700, 500 and -10 days from today).
        pick(home, R.id.sorting_button, R.id.sipCountLinear);
        assertEquals("Asha Rao(Family Head) \u20B910,000.75 [Bravo Debt Fund (Active), Echo Liquid Fund (Starting Shortly), "
                + "Alpha Equity Fund (Active), Delta Gilt Fund (Ceased), Charlie Index Fund (Expired)]", shown(home).get(0));

        home.findViewById(R.id.all_client_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The client sheet lists the members in a RecyclerView; child 1 is Ravi, the second
        // member.
        RecyclerView names = ShadowDialog.getLatestDialog().findViewById(R.id.member_name_list);
        tap(names, names.getChildAt(1));
        // Choosing Ravi narrows the header to his two SIPs under the still-selected All filter:
        // 999.50 + 500 = 1,499.50.
        header(home, "2", "\u20B91,499.50");
        assertEquals("Ravi Rao", text(home.getWindow().getDecorView(), R.id.all_client_btn));
        // Foxtrot before Golf keeps the count sort's latest-end-first order (900 against -30
        // days).
        assertEquals(Arrays.asList("Ravi Rao \u20B91,499.50 [Foxtrot Value Fund (Active), Golf Hybrid Fund (Expired)]"), shown(home));
    }

    @Test
    public void sipsStartedTodayCeasingLaterOrWithoutACeasedDateAreActive() throws Exception {
        // backend.data is the JSON the endpoints answer from, so these SIPs are added before the
        // home is launched and appear in its first load.
        JsonArray sips = backend.data.getAsJsonArray("sipRegistrations");
        sips.add(sip("9008", 501, "Hotel Balanced Fund", "700", 0, 0, 600, null));
        // Replacing the empty ceasedDate with JSON null covers a SIP that starts today and has a
        // null ceased date.
        sips.get(sips.size() - 1).getAsJsonObject().add("ceasedDate", JsonNull.INSTANCE);
        // Ceased dates 20 and 25 days ahead (India, Kilo) have not been reached yet, so these SIPs
        // count as Active.
        sips.add(sip("9009", 501, "India Midcap Fund", "800", -40, -30, 800, 20));
        sips.add(sip("9010", 502, "Juliet Small Cap Fund", "300", -10, 0, 400, null));
        sips.get(sips.size() - 1).getAsJsonObject().add("ceasedDate", JsonNull.INSTANCE);
        sips.add(sip("9011", 502, "Kilo Focused Fund", "200", -40, -30, 800, 25));
        // Lima starts in 30 days, so it appears only under Starting Shortly.
        sips.add(sip("9012", 502, "Lima Growth Fund", "100", 0, 30, 900, null));
        MainActivity home = launchHome();
        // Active now adds Hotel 700, India 800, Juliet 300 and Kilo 200 to the first three: 7 SIPs
        // and 4,500.25 + 2,000 = 6,500.25.
        header(home, "7", "\u20B96,500.25");
        assertEquals(Arrays.asList(
                "Asha Rao(Family Head) \u20B95,000.75 [Bravo Debt Fund (Active), Alpha Equity Fund (Active), "
                        + "Hotel Balanced Fund (Active), India Midcap Fund (Active)]",
                "Ravi Rao \u20B91,499.50 [Foxtrot Value Fund (Active), Juliet Small Cap Fund (Active), Kilo Focused Fund (Active)]"),
                shown(home));

        pick(home, R.id.active_sip_btn, R.id.startingShortly_sipLinear);
        assertEquals(Arrays.asList("Asha Rao(Family Head) \u20B91,000.00 [Echo Liquid Fund (Starting Shortly)]",
                "Ravi Rao \u20B9100.00 [Lima Growth Fund (Starting Shortly)]"), shown(home));
    }

    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // One pixel inside the row's top-left corner, in the list's coordinates, so the touch
        // lands on that row.
        float x = row.getLeft() + 1;
        float y = row.getTop() + 1;
        // A down and an up at the same point, 10 ms apart, form a tap for the list's touch
        // handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineShowsTheCachedDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a profile for contact 501 into the local database before the first launch; the
        // offline launch below is expected to rebuild the dashboard from locally stored data.
        DatabaseManager.getInstance(context).insertProfileData(new Gson().fromJson(
                "{\"responseListObject\":[{\"contactId\":501,\"partyId\":501,\"firstName\":\"Asha\",\"lastName\":\"Rao\"}]}",
                ProfileResponse.class));
        // The online rows are kept so the offline launch can be compared with them exactly.
        List<String> online = shown(launchHome());

        backend.stop();
        // With the server stopped and no active network reported, a second home must show the same
        // header and rows without reaching the backend.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no adapter polling here: idling the main looper alone must be enough for the
        // stored dashboard to show.
        shadowOf(Looper.getMainLooper()).idle();
        header(offline, "3", "\u20B94,500.25");
        assertEquals(online, shown(offline));
    }

    @Test
    public void tokenFailureAfterLeavingTheHomeShowsNothing() throws Exception {
        // The socket is bound on loopback but never accepts or answers, so the home's token call
        // waits until the socket closes at the end of the block. By then the activity has already
        // been destroyed.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            OfaSharedPreferences.putObject("baseurl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // About a second of idling, in 10 ms steps, lets any late failure callback reach the main
        // looper; none of them may show a toast.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTokenOpensMaintenance() throws Exception {
        // From here on, GetToken answers status "fail" with reason 1001 instead of a token.
        backend.failTokenCalls("1001");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still finds it.
        TestBackend.waitUntil("maintenance", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AppMaintenance.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the named scheme of the first shown member and opens the detail screen it asks for. */
    private static Idfc_Money openScheme(MainActivity home, String scheme) throws InterruptedException {
        // Only the first member row is searched, and it is Asha's under each filter used here.
        ViewGroup schemeList = bind((RecyclerView) home.findViewById(R.id.rvMemberList), 0).findViewById(R.id.scheme_list);
        for (int j = 0; j < schemeList.getChildCount(); j++) {
            if (text(schemeList.getChildAt(j), R.id.scheme_name).equals(scheme)) {
                schemeList.getChildAt(j).performClick();
            }
        }
        // Under Robolectric the click only records an intent; the detail activity is built from
        // that intent so it gets the extras the dashboard put in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Idfc_Money.class.getName(), intent.getComponent().getClassName());
        final Idfc_Money detail = Robolectric.buildActivity(Idfc_Money.class, intent).setup().get();
        final RecyclerView records = detail.findViewById(R.id.recyclerview);
        TestBackend.waitUntil("the SIP records", () -> records.getAdapter() != null);
        return detail;
    }

    private static List<String> records(Idfc_Money detail) {
        RecyclerView records = detail.findViewById(R.id.recyclerview);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < records.getAdapter().getItemCount(); i++) {
            // Only each record's debit_date is read, bound through the adapter as on the
            // dashboard.
            dates.add(text(bind(records, i), R.id.debit_date));
        }
        return dates;
    }

    @Test
    public void schemeDetailShowsItsRecordsNewestFirstAndSharesAScreenshot() throws Exception {
        MainActivity home = launchHome();
        Idfc_Money detail = openScheme(home, "Alpha Equity Fund");
        View screen = detail.getWindow().getDecorView();
        assertEquals("Asha Rao(Family Head)", text(screen, R.id.txt1_value));
        assertEquals("Alpha Equity Fund", text(screen, R.id.third_holder));
        assertEquals("Active", text(screen, R.id.txt5_value));
        // txt9 holds the end date: Alpha ends 700 days from today.
        assertEquals(shownDay(700), text(screen, R.id.txt9_value));
        assertEquals("\u20B92,000.00", text(screen, R.id.txt14_value));
        // Alpha's debits at -65, -35 and -5 days come back newest first.
        assertEquals(Arrays.asList(shownDay(-5), shownDay(-35), shownDay(-65)), records(detail));

        shadowOf(detail).clickMenuItem(R.id.searchScreenShotID);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's EXTRA_STREAM must be a Uri under
        // the app's own provider authority.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elvavel.provider", image.getAuthority());

        // A ceased SIP's newest record is dropped.
        pick(home, R.id.active_sip_btn, R.id.ceased_sipLinear);
        Idfc_Money ceased = openScheme(home, "Delta Gilt Fund");
        assertEquals(View.VISIBLE, ceased.findViewById(R.id.ceased_date_lyt).getVisibility());
        assertEquals(shownDay(-20), text(ceased.getWindow().getDecorView(), R.id.ceased_date));
        // Delta's debits were at -80, -50 and -20 days; the one falling on the ceased date is the
        // one left out.
        assertEquals(Arrays.asList(shownDay(-50), shownDay(-80)), records(ceased));

        // Only records up to an SIP's end date are asked for, whatever the device's language.
        for (int days : new int[]{-30, -20, -5}) {
            // Charlie had no records; of these three, the one at -5 days lies past its end date at
            // -10.
            backend.data.getAsJsonArray("sipInstalments").add(instalment("9003", days));
        }
        // Computed before the default locale changes, so the expected text uses the original month
        // abbreviation.
        List<String> upToTheEnd = Arrays.asList(shownDay(-30));
        Locale language = Locale.getDefault();
        // From picking the filter to loading the records, the whole path runs under a non-English
        // default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            pick(home, R.id.active_sip_btn, R.id.expired_sipLinear);
            assertEquals(upToTheEnd, records(openScheme(home, "Charlie Index Fund")));
        } finally {
            // Restored in finally so that later tests are not left with the German default.
            Locale.setDefault(language);
        }
    }
}
