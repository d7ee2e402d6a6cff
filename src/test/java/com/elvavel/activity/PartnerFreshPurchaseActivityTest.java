/*
 * Opens PartnerFreshPurchaseActivity for one fixed scheme against a backend seeded from
 * purchase-seed.json. The client's IIN and UCC answers are written straight into the ResponseCache
 * table beforehand. Tests fill spinners and fields, then confirm. purchase() reads the single
 * order back from the backend's purchaseOrders array and checks the reference number and email
 * shown in the final dialog. The NSE and BSE layouts use separate view ids: NSE scheme attributes
 * load during open, while BSE frequencies load only after a touch on their spinner.
 */
package com.elvavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavel.R;
import com.elvavel.TestBackend;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.TransactSchemeResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PartnerFreshPurchaseActivityTest {

    private BackendStub backend;
    /**
     * Kept from open so a test can pause and resume the same screen.
     */
    private ActivityController<PartnerFreshPurchaseActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start(TestBackend.seed("/purchase-seed.json"));
        OfaSharedPreferences.putObject("userId", 7);
        OfaSharedPreferences.putObject("partyId", 101);
        OfaSharedPreferences.putObject("contactId", 201);
        OfaSharedPreferences.putObject("ARN", "ARN-1");
        // Stored as the profile screen stores them in an earlier run.
        OfaSharedPreferences.putObject("username", "Ms. Asha Rao");
        // The address that purchase() expects in the final "Email has been sent" text.
        OfaSharedPreferences.putObject("emailId", "asha@example.com");
        // Cached before any screen is built, so the IIN, its mandate UMRN and bank account 61 come
        // from this row; a test may overwrite it before calling open.
        cache("clientIIN", "{\"responseListObject\":[{\"iin\":\"5011223344\",\"achMandateData\":[{\"umrnNo\":\"UTIB7000000001\"}],"
                + "\"bankDatas\":[{\"bankName1\":\"AXB\",\"accountNo1\":\"9001\",\"partyFinancialAccountId\":61}]}]}");
        // The UCC row the BSE path reads; uccNo UCC1001 is the ucc the BSE order must carry.
        cache("clientUCC", "{\"responseListObject\":[{\"uccId\":11,\"uccNo\":\"UCC1001\"}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void nseLumpsumIsStoredAndItsNumberShown() throws Exception {
        PartnerFreshPurchaseActivity activity = open("nse");
        select(activity, R.id.spnInvestFrequence, "One Time");
        text(activity, R.id.freshPurchaseAMT, "5000");
        // Online payment choice; the order's paymentModeId then reads "OL".
        activity.findViewById(R.id.online).performClick();
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);

        JsonObject order = purchase(activity);
        assertEquals("NSE", order.get("exchange").getAsString());
        assertEquals("5011223344", order.get("iin").getAsString());
        assertEquals("OL", order.get("paymentModeId").getAsString());
        assertEquals("lumpsum", order.get("purchaseType").getAsString());
        // 61 is the partyFinancialAccountId of the cached IIN's only bank.
        assertEquals(61, order.get("partyFinancialAccountId").getAsInt());
        assertEquals("5000", product(order, "iinProductDataList").get("amount").getAsString());
    }

    @Test
    public void nseSipOffersTheSchemeDatesAndSendsDatesAndMandate() throws Exception {
        PartnerFreshPurchaseActivity activity = open("nse");
        // One Time hides the date row; the SIP chosen after it shows the row again.
        select(activity, R.id.spnInvestFrequence, "One Time");
        select(activity, R.id.spnInvestFrequence, "Monthly");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearDate).getVisibility());
        // The attributes' days (5 and 15) replace the days of the scheme the screen was given (1, 28).
        List<String> expected = days(5, 15);
        // The list holds every date in the next 90 days that falls on the 5th or the 15th, as
        // dd/MM/yyyy. From the 10th, for example, the first entry is the 15th of this month.
        assertEquals(expected, items(activity, R.id.starting_date));
        select(activity, R.id.starting_date, expected.get(1));
        text(activity, R.id.freshPurchaseAMT, "1000");
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);

        JsonObject order = purchase(activity);
        JsonObject product = product(order, "iinProductDataList");
        assertEquals("sip", order.get("purchaseType").getAsString());
        // For an SIP the payment mode is "M" and the cached mandate's UMRN is sent.
        assertEquals("M", order.get("paymentModeId").getAsString());
        assertEquals("UTIB7000000001", order.get("umrn").getAsString());
        assertEquals(1000, product.get("sipAmount").getAsInt());
        // The typed 1000 goes to sipAmount while the lumpsum amount field is "0".
        assertEquals("0", product.get("amount").getAsString());
        assertEquals(63003, product.get("sipFrequencyId").getAsInt());
        assertEquals(expected.get(1), product.get("sipStartDate").getAsString());
        // The end date is a fixed far-off date and does not follow from the start date.
        assertEquals("01/01/2099", product.get("sipEndDate").getAsString());
    }

    @Test
    public void bseSipLoadsMandatesAndFrequenciesThenOrdersWithTheSchemeCode() throws Exception {
        PartnerFreshPurchaseActivity activity = open("bse");
        // BSE banks and mandates load after open; two entries in the mandate spinner show that
        // both answers have arrived.
        TestBackend.waitUntil("banks and mandates", () -> items(activity, R.id.spnUMRN_BSE).size() == 2);
        assertEquals(Arrays.asList("CENTRAL BANK OF INDIA"), items(activity, R.id.spnBankDeatil));
        // Mandate items read code, type, then status; the code part, 1022407, is what the order
        // sends as mandateCode.
        assertEquals("1022407 - XSIP - APPROVED", items(activity, R.id.spnUMRN_BSE).get(0));

        text(activity, R.id.freshPurchaseAMT, "1000");
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);
        // No frequency has been chosen yet, so purchase is refused by a toast; the BSE frequency
        // spinner stays empty until touched.
        activity.findViewById(R.id.btn_purchase).performClick();
        assertEquals("Please Select Frequency", ShadowToast.getTextOfLatestToast());

        // A bare ACTION_UP at (0, 0) is the touch that starts the BSE frequency load.
        activity.findViewById(R.id.bse_spnInvestFrequence).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestBackend.waitUntil("BSE frequencies", () -> items(activity, R.id.bse_spnInvestFrequence).contains("MONTHLY"));
        select(activity, R.id.bse_spnInvestFrequence, "MONTHLY");
        // BSE start dates are the 1st, 10th and 20th over the next 90 days once MONTHLY is picked.
        List<String> expected = days(1, 10, 20);
        assertEquals(expected, items(activity, R.id.bse_starting_date));
        select(activity, R.id.bse_starting_date, expected.get(2));

        JsonObject order = purchase(activity);
        JsonObject product = product(order, "uucProductDataList");
        assertEquals("BSE", order.get("exchange").getAsString());
        assertEquals("UCC1001", order.get("ucc").getAsString());
        // umrnNo comes with the bank's mandate data, apart from mandateCode, which matches the
        // chosen item's leading code.
        assertEquals("CBIN0000000101", order.get("umrnNo").getAsString());
        assertEquals("1022407", order.get("mandateCode").getAsString());
        assertEquals("ABC-BF-GR-SIP", product.get("schemeCode").getAsString());
        assertEquals("1000", product.get("amount").getAsString());
        assertEquals(expected.get(2), product.get("startDate").getAsString());
        assertEquals("01/01/2099", product.get("endDate").getAsString());
    }

    @Test
    public void nseSipSendsAMandateOfTheChosenIin() throws Exception {
        // Two IINs, each with its own mandate and bank, replace the setup's single one before
        // open.
        cache("clientIIN", "{\"responseListObject\":[{\"iin\":\"5011223344\",\"achMandateData\":[{\"umrnNo\":\"UTIB7000000001\"}],"
                + "\"bankDatas\":[{\"bankName1\":\"AXB\",\"accountNo1\":\"9001\",\"partyFinancialAccountId\":61}]},"
                + "{\"iin\":\"5011223355\",\"achMandateData\":[{\"umrnNo\":\"HDFC7000000002\"}],"
                + "\"bankDatas\":[{\"bankName1\":\"HDFC\",\"accountNo1\":\"9002\",\"partyFinancialAccountId\":62}]}]}");
        PartnerFreshPurchaseActivity activity = open("nse");
        // Choosing the second IIN refills the UMRN spinner with that IIN's mandate only.
        select(activity, R.id.spnIIN, "5011223355");
        assertEquals(Arrays.asList("HDFC7000000002"), items(activity, R.id.spnUMRN));
        select(activity, R.id.spnInvestFrequence, "Monthly");
        text(activity, R.id.freshPurchaseAMT, "1000");
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);

        JsonObject order = purchase(activity);
        assertEquals("5011223355", order.get("iin").getAsString());
        assertEquals("HDFC7000000002", order.get("umrn").getAsString());
        // The account follows the chosen IIN as well: 62 belongs to the second IIN's bank.
        assertEquals(62, order.get("partyFinancialAccountId").getAsInt());
    }

    @Test
    public void bseSipWithAFirstOrderSendsTheChosenBanksMandateAndADateAMonthAhead() throws Exception {
        // Replaces the UCC row, so the BSE loads use uccId 12 and the order UCC1002.
        cache("clientUCC", "{\"responseListObject\":[{\"uccId\":12,\"uccNo\":\"UCC1002\"}]}");
        PartnerFreshPurchaseActivity activity = open("bse");
        text(activity, R.id.freshPurchaseAMT, "1000");
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);
        // The checkbox shows with an SIP frequency and counts from the next choice of one.
        pickMonthly(activity);
        // Only the pick of MONTHLY made after this tick moves the dates forward.
        activity.findViewById(R.id.checkboxGenerateFirstOrder).performClick();
        pickMonthly(activity);
        // With first order ticked, the 90-day window starts 31 days ahead and keeps the 1st, 10th
        // and 20th inside it.
        List<String> expected = daysFrom(31, 1, 10, 20);
        assertEquals(expected, items(activity, R.id.bse_starting_date));

        // Chosen after the frequencies, whose answers follow both loads of the banks (bindView's
        // and the UCC spinner's).
        TestBackend.waitUntil("banks and mandates", () -> items(activity, R.id.spnBankDeatil).size() == 2);
        // Choosing HDFC BANK refills the mandate spinner with that bank's two mandates.
        select(activity, R.id.spnBankDeatil, "HDFC BANK");
        assertEquals(Arrays.asList("3000001 - XSIP - APPROVED", "3000002 - XSIP - APPROVED"), items(activity, R.id.spnUMRN_BSE));
        select(activity, R.id.spnUMRN_BSE, "3000002 - XSIP - APPROVED");

        JsonObject order = purchase(activity);
        JsonObject product = product(order, "uucProductDataList");
        assertEquals("HDFC0000000302", order.get("umrnNo").getAsString());
        // bsePartyAchMandateId travels as a string in the order.
        assertEquals("41", order.get("bsePartyAchMandateId").getAsString());
        assertEquals("3000002", order.get("mandateCode").getAsString());
        assertEquals(expected.get(0), product.get("startDate").getAsString());
        // "Y" because the first-order box was ticked.
        assertEquals("Y", product.get("firstOrderFlag").getAsString());
    }

    @Test
    public void bseErrorStatusesWithoutABodyAreReportedAndCloseTheProgress() throws Exception {
        // The backend answers these two entries' requests with status 500; per the test's name,
        // those answers carry no body.
        backend.data.getAsJsonArray("bseSipFrequencies").get(0).getAsJsonObject().addProperty("httpStatus", 500);
        backend.data.getAsJsonArray("bseSchemes").get(1).getAsJsonObject().addProperty("httpStatus", 500);
        PartnerFreshPurchaseActivity activity = open("bse");
        activity.findViewById(R.id.bse_spnInvestFrequence).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A failed frequency load is reported with the generic toast.
        TestBackend.waitUntil("the frequencies' failure", () -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        select(activity, R.id.bse_spnInvestFrequence, "ONE TIME");
        text(activity, R.id.freshPurchaseAMT, "5000");
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);
        activity.findViewById(R.id.btn_purchase).performClick();
        // Confirms the purchase; the failing scheme call must still close the progress dialog, and
        // no order reaches the backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled once so that the ProgressDialog is showing before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        TestBackend.waitUntil("the progress dialog to close", () -> !progress.isShowing());
        assertFalse(backend.data.has("purchaseOrders"));
    }

    @Test
    public void aPurchaseInFlightWhenTheScreenPausesStillShowsItsOutcome() throws Exception {
        PartnerFreshPurchaseActivity activity = open("nse");
        select(activity, R.id.spnInvestFrequence, "One Time");
        text(activity, R.id.freshPurchaseAMT, "5000");
        activity.findViewById(R.id.online).performClick();
        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);
        activity.findViewById(R.id.btn_purchase).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // One main-thread task at a time until the order is sent, so the screen pauses before its answer.
        long deadline = System.currentTimeMillis() + 10_000;
        // newPurchaseResponseCall is the activity's field, visible from this package, and is set
        // once the order call goes out. Stepping one task at a time stops right there, before the
        // answer is handled.
        while (activity.newPurchaseResponseCall == null) {
            assertTrue("timed out waiting for the order", System.currentTimeMillis() < deadline);
            // runOneTask runs a single queued task; idle would run on and handle the answer before
            // the pause.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Paused and resumed while the answer is pending. The outcome dialog must still appear,
        // the progress dialog must close, and exactly one order must be stored.
        controller.pause().resume();
        TestBackend.waitUntil("the order's dialog", () -> message().contains("Reference No."));
        assertFalse(progress.isShowing());
        assertEquals(1, backend.data.getAsJsonArray("purchaseOrders").size());
    }

    @Test
    public void checksStopThePurchaseAndARefusedOrderShowsItsReason() throws Exception {
        PartnerFreshPurchaseActivity activity = open("nse");
        select(activity, R.id.spnInvestFrequence, "One Time");
        activity.findViewById(R.id.btn_purchase).performClick();
        // The amount is checked before the terms box. Each failed check stops the purchase with a
        // toast and no confirm dialog.
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        text(activity, R.id.freshPurchaseAMT, "1000");
        activity.findViewById(R.id.online).performClick();
        activity.findViewById(R.id.btn_purchase).performClick();
        assertEquals("Please accept the terms and condition.", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.chk_box_accept)).setChecked(true);
        activity.findViewById(R.id.btn_purchase).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The backend refuses 1000 against the 5000 minimum, and its reason becomes the dialog's
        // message.
        TestBackend.waitUntil("the refusal", () -> message().startsWith("Amount is less than"));
        assertEquals("Amount is less than the minimum purchase amount of 5000.00", message());
        // Passes with no purchaseOrders array at all or with an empty one.
        assertFalse(backend.data.has("purchaseOrders") && backend.data.getAsJsonArray("purchaseOrders").size() > 0);
    }

    private PartnerFreshPurchaseActivity open(String bseNse) throws Exception {
        // The scheme carries SIP dates 1 and 28; on NSE the loaded attributes replace them, as the
        // SIP test checks.
        TransactSchemeResponse.ResponseListObjectBean scheme = new Gson().fromJson("{\"productId\":501,\"amcId\":9,"
                + "\"category\":\"Equity\",\"nav\":45.5,\"sipDate\":\"1,28\",\"sipFrequency\":\"OM\",\"purchaseAllowed\":\"1\","
                + "\"sipFlag\":\"1\"}", TransactSchemeResponse.ResponseListObjectBean.class);
        // The minimum SIP and lumpsum amounts, 500 and 5000, are passed as strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnerFreshPurchaseActivity.class)
                .putExtra("schemeListObject", scheme).putExtra("bseNse", bseNse).putExtra("contactId", 201)
                .putExtra("partyId", 101).putExtra("scheme_name", "Balanced Fund").putExtra("extra_scheme_option", "Growth")
                .putExtra("extra_amcId", "9").putExtra("amcCode", "AMC9")
                .putExtra("miniMumSIPFreshPurchase", "500").putExtra("miniMumLUMFreshPurchase", "5000");
        controller = Robolectric.buildActivity(PartnerFreshPurchaseActivity.class, intent).setup();
        PartnerFreshPurchaseActivity activity = controller.get();
        // The greeting is built from the stored username and sits in the NSE or BSE layout's own
        // view.
        TextView name = activity.findViewById(bseNse.equals("nse") ? R.id.client_name : R.id.bse_client_name);
        assertEquals("Ms. Asha Rao wants to invest", name.getText().toString());
        if (bseNse.equals("nse")) {
            // Only NSE loads scheme attributes at open; waiting for Monthly means the frequency
            // spinner is filled before a test selects from it.
            TestBackend.waitUntil("scheme attributes", () -> items(activity, R.id.spnInvestFrequence).contains("Monthly"));
        }
        return activity;
    }

    /** Confirms the purchase and returns the order the stand-in stored, checking the dialog shows its number. */
    private JsonObject purchase(PartnerFreshPurchaseActivity activity) throws Exception {
        activity.findViewById(R.id.btn_purchase).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to purchase?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil("the order's dialog", () -> message().contains("Reference No."));
        JsonArray orders = backend.data.getAsJsonArray("purchaseOrders");
        // Expects exactly one stored order per test, so purchase can run once per test.
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // For example, orderId 7 requires the message to end with "Reference No.: 7".
        assertTrue(message(), message().endsWith("Reference No.: " + order.get("orderId").getAsInt()));
        assertTrue(message(), message().contains("Email has been sent to asha@example.com"));
        return order;
    }

    private static void pickMonthly(PartnerFreshPurchaseActivity activity) throws Exception {
        activity.findViewById(R.id.bse_spnInvestFrequence).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestBackend.waitUntil("BSE frequencies", () -> items(activity, R.id.bse_spnInvestFrequence).contains("MONTHLY"));
        select(activity, R.id.bse_spnInvestFrequence, "MONTHLY");
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when there is no dialog or it has no message, so contains and startsWith
        // checks just keep polling.
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    private static JsonObject product(JsonObject order, String list) {
        // First product of the named list: iinProductDataList for NSE, uucProductDataList for BSE.
        return order.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    private static void select(PartnerFreshPurchaseActivity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // indexOf gives -1 for an item that is not present. The idle lets the selection listener
        // run before the next step.
        spinner.setSelection(items(activity, spinnerId).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void text(PartnerFreshPurchaseActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static List<String> items(PartnerFreshPurchaseActivity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** The dates of the 90 days from today whose day of the month is one of those given. */
    private static List<String> days(Integer... allowed) {
        return daysFrom(0, allowed);
    }

    /** As days, for the 90 days starting that many days from today. */
    private static List<String> daysFrom(int offset, Integer... allowed) {
        // Starts from the current time plus offset days; only the date part matters once
        // formatted.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        List<String> dates = new ArrayList<>();
        // Checks 90 consecutive days, the start day included. For example, starting on the 28th
        // with 1 allowed gives the 1st of each following month that falls inside the window.
        for (int i = 0; i < 90; i++, day.add(Calendar.DATE, 1)) {
            if (Arrays.asList(allowed).contains(day.get(Calendar.DAY_OF_MONTH))) {
                // dd/MM/yyyy, the format the order's date fields are compared in.
                dates.add(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()));
            }
        }
        return dates;
    }

    private static void cache(String name, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", json);
        // CONFLICT_REPLACE lets a later write for the same name, such as a test's own IIN or UCC
        // row, replace the one from setUp when the table flags the conflict.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insertWithOnConflict("ResponseCache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
