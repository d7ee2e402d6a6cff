/*
 * Shows one SIP registration, passed in through the launching Intent, and loads its transaction
 * report into a list. onCreate binds the views, fills the header from the SchemeDataModel extra,
 * and then calls apiTokenCall, which either refreshes the auth token first or requests the report
 * straight away. The report callback stores the rows in sipStpRptList, sorts them with the newest
 * debit date first, drops the top row for ceased or expired schemes, and hands the rest to
 * MyRecyclerViewAdapter. lastSyncDateTime is taken from the first returned row and feeds both the
 * footer text and the info-icon tooltip. A toolbar menu item renders the main layout to a PNG and
 * shares it through a FileProvider URI.
 */
package com.elvavel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvavel.R;
import com.elvavel.adapter.MyRecyclerViewAdapter;
import com.elvavel.application.OFAApplication;
import com.elvavel.callback.ApiManager;
import com.elvavel.callback.OnTaskCompletionListener;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.model.response.SchemeDataModel;
import com.elvavel.model.response.SipStpRptResponse;
import com.elvavel.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Idfc_Money extends BaseActivity implements OnTaskCompletionListener {

    ArrayList list = new ArrayList<>(Arrays.asList("List 1", "List 2", "List 3", "List 4", "List 5", "List 6", "List 7", "List 8", "List 9", "List 10"));
    RelativeLayout sip_calendar_main_lyt;
    /**
     * Set only in onBackPressed, so that the onPause which follows a back press does not mark the
     * application as backgrounded.
     */
    private boolean isbackPress = false;
    SchemeDataModel schemeDataModel;
    TextView txt1_value, txt2_value, txt5_value, txt7_value, txt9_value, txt11_value, txt13_value, txt14_value;
    TextView third_holder;
    TextView ceased_date;
    LinearLayout ceased_date_lyt;
    ImageView my_sip_Artificial_SIP_records_idfc;
     RecyclerView recyclerView;
    TextView sipRegistrationValue;
    List<SipStpRptResponse.ResponseListObject> sipStpRptList;
    private TextView below_text;
    private ImageView folio_image;
    String amc_id="";
    /**
     * A copy of the scheme status, read by the report callback to decide whether the top row is
     * dropped.
     */
    String scheme_status="";
    /**
     * Epoch milliseconds from the first report row. It stays 0 until a report with at least one
     * row has loaded.
     */
    long lastSyncDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idfc_money);
        // Must run before setHeaderData, which writes into these views, and setHeaderData must run
        // before setUpToolBar, which reads schemeDataModel for the title.
        getIds();
        setHeaderData();
        setUpToolBar();
        // The token callbacks run asynchronously after onCreate returns, so the listener is in
        // place by the time they call taskComplete.
        taskCompletionListener = this;


    }

    /**
     * Looks up every view the activity writes to and attaches the tooltip to the folio icon.
     */
    public void getIds() {
        sip_calendar_main_lyt = findViewById(R.id.sip_calendar_main_lyt);
        txt1_value = findViewById(R.id.txt1_value);
        txt2_value = findViewById(R.id.txt2_value);
        txt5_value = findViewById(R.id.txt5_value);
        txt7_value = findViewById(R.id.txt7_value);
        txt9_value = findViewById(R.id.txt9_value);
        txt11_value = findViewById(R.id.txt11_value);
        txt13_value = findViewById(R.id.txt13_value);
        txt14_value = findViewById(R.id.txt14_value);
        third_holder = findViewById(R.id.third_holder);
        ceased_date = findViewById(R.id.ceased_date);
        ceased_date_lyt = findViewById(R.id.ceased_date_lyt);
        my_sip_Artificial_SIP_records_idfc = findViewById(R.id.my_sip_Artificial_SIP_records_idfc);
        below_text = findViewById(R.id.below_text);
        folio_image = findViewById(R.id.folio_image);
         recyclerView = findViewById(R.id.recyclerview);
        sipRegistrationValue = findViewById(R.id.sipRegistrationValue);

        folio_image.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            // The tooltip shows only the hour and minute of lastSyncDateTime, while the footer
            // text also shows the day.
            Utils.showToolTip(folio_image, "Data on this page is shown as on " + Utils.getStringFromMilli("hh:mm a",lastSyncDateTime), Gravity.TOP,Idfc_Money.this);
            }
       });


    }


    public void setHeaderData() {
        // The "myObj" extra must be a SchemeDataModel. If it is absent, the null is dereferenced
        // on the next line and onCreate throws.
        schemeDataModel = (SchemeDataModel) getIntent().getSerializableExtra("myObj");
        amc_id=schemeDataModel.getManufactureriD()+"";
        txt1_value.setText(schemeDataModel.getMember_name());
        txt2_value.setText(schemeDataModel.getFoliono());
        third_holder.setText(schemeDataModel.getSchemeName());
        txt5_value.setText(schemeDataModel.getScheme_status());
        scheme_status=schemeDataModel.getScheme_status();

        // If getScheme_status() returns null, equalsIgnoreCase throws. The exception is caught
        // here, and the badge background and the ceased-date row keep their layout defaults.
        try {
            // Expired gets a red badge and Ceased a gray one with its ceased date shown; any other
            // status gets green, matched case-insensitively.
            if (schemeDataModel.getScheme_status().equalsIgnoreCase("Expired")) {
                txt5_value.setBackgroundResource(R.drawable.sip_status_red_bg);
                ceased_date_lyt.setVisibility(View.GONE);

            } else if (schemeDataModel.getScheme_status().equalsIgnoreCase("Ceased")) {
                txt5_value.setBackgroundResource(R.drawable.sip_status_gray_bg);
                ceased_date_lyt.setVisibility(View.VISIBLE);
                ceased_date.setText(schemeDataModel.getCeasedDate() + "");
            } else {
                txt5_value.setBackgroundResource(R.drawable.sip_status_green_bg);
                ceased_date_lyt.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        txt7_value.setText(schemeDataModel.getStartDate());
        txt9_value.setText(schemeDataModel.getEndDate());
        txt11_value.setText(schemeDataModel.getClientFreq());
        // Concatenating with an empty string makes the value a String, so it is shown as text
        // whatever its type.
        txt13_value.setText(schemeDataModel.getSipdeductionDate()+"");
        txt14_value.setText(getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(schemeDataModel.getSipamount()));
        // The registration field shows the manufacturer id, the same value held in amc_id.
        sipRegistrationValue.setText("" + schemeDataModel.getManufactureriD());

        // The artificial-SIP icon shows only when the file type id matches this exact code,
        // ignoring case. A null or empty id hides it.
        if (schemeDataModel.getFileTypeId()!=null && schemeDataModel.getFileTypeId().length()!=0) {
            if (schemeDataModel.getFileTypeId().equalsIgnoreCase("504061")) {
                my_sip_Artificial_SIP_records_idfc.setVisibility(View.VISIBLE);
            } else {
                my_sip_Artificial_SIP_records_idfc.setVisibility(View.GONE);
            }
        } else{
            my_sip_Artificial_SIP_records_idfc.setVisibility(View.GONE);
        }

        my_sip_Artificial_SIP_records_idfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.informationBox(OFAApplication.getContext(), getResources().getString(R.string.artificialsiptooltipmessage), v);

            }
        });

        // With no network, neither the token nor the report is requested, so the list stays empty
        // and only a toast is shown.
        if (Utils.isNetworkAvailable()) {

            apiTokenCall();

        } else {
            Toast.makeText(this, getResources()
                    .getString(R.string.msg_internet_not_available), Toast.LENGTH_LONG).show();
        }
    }

    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        // The title comes from schemeDataModel, which setHeaderData must already have set.
        toolbar.setTitle(schemeDataModel.getSchemeName());
        this.setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Idfc_Money.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The flag is read by onPause when the activity leaves the screen, and the transition
        // override plays the back animations for this exit.
        isbackPress = true;
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the items that onOptionsItemSelected handles: the screenshot share and the home
        // action.
        inflater.inflate(R.menu.sip_dash_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause not caused by onBackPressed marks the application as backgrounded. That
        // includes leaving through the home action item, which calls finish without setting the
        // flag.
        if (!isbackPress) {
            OFAApplication.getInstance().setIsAppBackground(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent, and super is called for every item, handled or not.
        if (item.getItemId() == R.id.searchScreenShotID) {
            screenShot();
        }
        if (item.getItemId() == R.id.action_home) {
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the report query from the scheme's end date and the logged-in party, then fills the
     * list from the response.
     */
    private void apiCallGetSipStpRpt() {
        String real_formatDate = "";
        try {
            Date mdate = null;
            String str_date = schemeDataModel.getEndDate();
            // Converts the end date from day, short month name, year to year-month-day. Month
            // names are parsed in English, as the list writes them. If parsing fails, endDate is
            // sent as an empty string.
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            mdate = formatter.parse(str_date);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            real_formatDate = dateFormatter.format(mdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Map<String, String> query = new HashMap<>();
        query.put("partyid", "" + OFAApplication.getInstance().getPartyId());
        query.put("clientPartyId", OFAApplication.getInstance().getContactId() + "");
        query.put("startDate", "");
        // Left empty when the end date could not be parsed.
        query.put("endDate", real_formatDate);
        query.put("asonDate", "");
        query.put("rptType", "15");
        query.put("sipStpRadio", "0");
        // amcId is filled from getSipRegId, not from amc_id.
        query.put("amcId", "" + schemeDataModel.getSipRegId());
        query.put("schemeId", "0");
        query.put("ifclient", "0");


        // The token argument is read from the application at call time, so it is the one
        // apiTokenCall stored if a refresh ran first.
        Call<SipStpRptResponse> call = ApiManager.getApiInstance().getSipStpRpt("application/json", OFAApplication.getInstance().getStrToken(), "31010",
                "00:0a:95:9d:68:16", "27827", query);

        call.enqueue(new Callback<SipStpRptResponse>() {
            @Override
            public void onResponse(Call<SipStpRptResponse> call, Response<SipStpRptResponse> response) {
                int statusCode = response.code();

                SipStpRptResponse response_res = response.body();

                // Only HTTP 200 with status "Success", ignoring case, fills the list. Any other
                // response leaves the screen as it was, with no message.
                if (statusCode == 200 && response_res != null && response_res.getStatus() != null && response_res.getStatus().equalsIgnoreCase("Success")) {

                    if (response_res != null) {

                        sipStpRptList=response_res.getResponseListObject();

                        try {
                            // An empty or null row list makes this throw. The exception is caught,
                            // so the footer is not updated and lastSyncDateTime keeps its earlier
                            // value.
                            lastSyncDateTime =response_res.getResponseListObject().get(0).getLastSyncDateTime();
                            below_text.setText("Data Loaded as on "+Utils.getStringFromMilli("dd/MM/yyyy hh:mm a",lastSyncDateTime));
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // The sort must come before the removal below, so that the removed row is
                        // the one with the newest debit date.
                        sortingByDateDecending();

                        try {
                            // For ceased or expired schemes, the newest row is hidden; for
                            // example, three rows leave two shown. An empty list makes remove(0)
                            // throw, and the exception is caught.
                            if(scheme_status.equalsIgnoreCase("Ceased") || scheme_status.equalsIgnoreCase("Expired"))
                            {
                                try{
                                    sipStpRptList.remove(0);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The layout manager is set even when the list is null, but an adapter is
                        // attached only for a non-null list.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        if (sipStpRptList != null) {
                            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(Idfc_Money.this,sipStpRptList);
                            recyclerView.setAdapter(adapter);
                        }

                    }


                }
            }

            @Override
            public void onFailure(Call<SipStpRptResponse> call, Throwable t) {
                // A network failure is only logged, and no rows or message appear.
                Log.d("act", "act");
            }
        });
    }

    @Override
    public void taskComplete(boolean result, String taskName, Object responseData) {
        System.out.println("In Idfc_mondy value :-" + taskName);
        if (taskName.equalsIgnoreCase("sip_calender")) {


            apiCallGetSipStpRpt();
        }
    }


    /**
     * Sorts sipStpRptList in place, newest debit date first. A null list throws inside the sort,
     * and the outer catch skips the sort.
     */
    public void sortingByDateDecending() {
        try {
            Collections.sort(sipStpRptList, new Comparator<SipStpRptResponse.ResponseListObject>() {
                @Override
                public int compare(SipStpRptResponse.ResponseListObject part2, SipStpRptResponse.ResponseListObject part1) {
                    // Debit dates are expected as date, 24-hour time and at least one fraction
                    // digit. A new formatter is built for every comparison.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

                    int result = 0;
                    try {
                        Date obj2Datetime = dateFormat.parse(part2.getDebitDate());
                        Date obj1Datetime = dateFormat.parse(part1.getDebitDate());

                        // newest debit date first
                        result = obj1Datetime.compareTo(obj2Datetime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When either date fails to parse, the raw strings are compared, also in
                        // reverse order. A null debit date throws here, and the outer catch
                        // abandons the sort.
                        result = part1.getDebitDate().compareTo(part2.getDebitDate());
                    }

                    return result;

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void apiTokenCall() {

        getTokenCallback = ApiManager.getApiInstance().getUser("31010");
        boolean isDateChanged =Utils.isMoreThanTenMinutesPassed(this);
        System.out.println("Store time in activity2 get" + isDateChanged);

        if (isDateChanged) {
            try {

                getTokenCallback.enqueue(new Callback<GetTokenResponse>() {
                    @Override
                    public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {

                        int statusCode = response.code();

                        GetTokenResponse response_res = response.body();

                        if (statusCode == 200 && response_res != null && response_res.getStatus() != null && response_res.getStatus().equalsIgnoreCase("Success")) {

                            // The new token is stored before the report request, because
                            // apiCallGetSipStpRpt reads it from the application.
                            OFAApplication.getInstance().setStrToken(response_res.getResponseObject());

                            try {
                                apiCallGetSipStpRpt();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.addExceptionLog("BaseActivity", e, call.request().url().toString());
                            }


                        } else if (response_res != null && response_res.getReasonCode() != null && response_res.getReasonCode().equalsIgnoreCase("1001")
                                && response_res.getStatus().equalsIgnoreCase("fail")) {

                            try {
                                Intent maintenanceActivity = new Intent(Idfc_Money.this.getBaseContext(), AppMaintenance.class);
                                startActivity(maintenanceActivity);
                                Idfc_Money.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.addExceptionLog("BaseActivity", e, call.request().url().toString());
                            }

                        } else if (statusCode == 404) {
                            try {
                                Intent maintenanceActivity = new Intent(Idfc_Money.this.getBaseContext(), AppMaintenance.class);
                                startActivity(maintenanceActivity);
                                Idfc_Money.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.addExceptionLog("BaseActivity", e, call.request().url().toString());
                            }
                        } else {
                            // Any other outcome reaches taskComplete as a "getToken" failure,
                            // which this activity does not act on, so the list stays empty.
                            taskCompletionListener.taskComplete(false, "getToken", response_res);

                        }
                    }

                    @Override
                    public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                        // A cancelled call clears the reference and shows the no-internet message.
                        // Any other failure asks the user to reload.
                        taskCompletionListener.taskComplete(false, "getToken", null);
                        dismissProgressDialog();

                        if (getTokenCallback != null && getTokenCallback.isCanceled()) {
                            getTokenCallback = null;
                            Toast.makeText(Idfc_Money.this, getResources().getString(R.string.msg_internet_not_available), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(Idfc_Money.this, getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The time is stored as soon as the request is queued, before any response
                // arrives.
                Utils.storeCurrentTime(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            apiCallGetSipStpRpt();
        }
    }


    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A zero width or height makes
     * createBitmap throw, and null is returned.
     */
    private Bitmap screenShot(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog("Idfc_Money", e, null);

        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG under the app's external Downloads/Screenshots folder, creating
     * the folder when missing. PNG is lossless, so the quality value 90 has no effect.
     */
    private static File saveBitmap(Bitmap bmp, String strFileName) {

        File saveFile = null;
        try {

            String root = OFAApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Screenshots";
            File folder = new File(root);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            saveFile = new File(folder, strFileName);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog("Idfc_Money", e, null);

        }

        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog("Idfc_Money", e, null);

        }
        return saveFile;
    }


    public void screenShot() {

        try {
            // The file name is fixed, so each share overwrites the previous image.
            File file = saveBitmap(screenShot(sip_calendar_main_lyt), "mantis_image.png");
            Log.i("chase", "filepath: " + file.getAbsolutePath());


            // The authority must match a FileProvider declared for the app, and the file must lie
            // under its configured paths. Otherwise getUriForFile throws, and the catch below logs
            // it.
            Uri URI = FileProvider.getUriForFile(Idfc_Money.this, "com.elvavel.provider", new File(file.getAbsolutePath()));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, URI);
            share.setType("image/*");
            // The read grant lets the app chosen in the share sheet open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "share via"));

        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog("Idfc_Money", e, null);

        }

    }
}
