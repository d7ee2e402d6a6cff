/*
 * Guards app entry with a four-digit PIN checked against the value saved under "pin", and decides
 * where the user goes next. On creation it reads a saved login minute from the "OverLay"
 * preferences. A launch with extras within 30 minutes of that minute closes at once; any other
 * launch builds the four digit boxes and shows the adviser's name and photo, fetching them through
 * a token call and then an ARN list call when the database has none. A matching PIN requests a
 * fresh token, then starts the reconciliation check, schedules a daily background job and loads
 * the AMC list. The reconciliation result either wipes local data and opens registration, or moves
 * on to RMActivity.
 */
package com.elvavel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvavel.R;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.callback.AmcListResponse;
import com.elvavel.callback.ApiManager;
import com.elvavel.customview.CustomEdittextBox;
import com.elvavel.customview.CustomProgressDialog;
import com.elvavel.customview.CustomTextView;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ARNListResponse;
import com.elvavel.model.response.AuthorizeResponse;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.model.response.PortFolioResponse;
import com.elvavel.model.response.ReconciliationResponse;
import com.elvavel.service.APIJobSchedular;
import com.elvavel.service.ApiService;
import com.elvavel.util.Constant;
import com.elvavel.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so one instance serves the submit button, the forgot link
 * and Delete presses in all four PIN boxes.
 */
public class  EnterPinActivity extends Activity implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = "EnterPinActivity";
    /**
     * Holds the most recent AMC list request, assigned each time apiCallGetAMCList runs.
     */
    Call<AmcListResponse> amcListResponseCall;
    int counter = 0;
    String strOtp = "";
    ImageButton btnSubmit;
    private ScrollView scrollView;
    /**
     * Each box holds one digit; read from first to fourth they form the PIN that
     * authenticateUserLogin joins.
     */
    private CustomEdittextBox edtFirstKeyword, edtSecondKeyword, edtThirdKeyword, edtFourthdKeyword;
    /**
     * The joined PIN from the last submit; set before the length and match checks.
     */
    private String strFinal;
    /**
     * Mismatched PIN attempts for this instance only; nothing saves it, so a new instance of the
     * activity starts again from zero.
     */
    private int countLogin;
    private Timer timer;
    private Toast toast;
    /**
     * Payload of the last successful reconciliation response, read at once to choose between
     * wiping data and continuing.
     */
    private ReconciliationResponse.ResponseObjectBean responseObject;
    ImageView imgIcon;
    ProgressBar progressbar;
    /**
     * Adviser record shown at the top; loaded from the database in onCreate, replaced by the first
     * ARN list entry, and null when nothing is cached.
     */
    private ARNListResponse.ResponseListObject obj;
    private CustomTextView textviewRm;
    /**
     * Scroll down edittex focus when keyboard is open
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Waits 100 ms after a layout pass, scrolls to the bottom, and then unregisters this
            // listener, so each registration scrolls only once.
            scrollView.postDelayed(
                    new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        }
                    }, 100);
        }
    };
    /**
     * Body of the most recent token response; every call to apiTokenCall overwrites it, whichever
     * flow started it.
     */
    GetTokenResponse getTokenResponse;
    private CustomProgressDialog progressDialog;
    private Call<AuthorizeResponse> authorizeResponseCall;
    private Call<PortFolioResponse> portFolioResponseCall;
    /**
     * Wall-clock milliseconds as a string, reset on every onResume.
     */
    private String start_time = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Preferences named "OverLay", the source of the saved login minute compared in onCreate.
     */
    SharedPreferences pref;
    /**
     * Reads the cached adviser first, because initView uses it to decide between fetching and
     * showing adviser data. Any exception in the timing logic, including a stored value that
     * parseLong rejects, lands in the catch at the end, and initView is then skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setBackgroundDrawableResource(R.drawable.dashboard_bg);
        setContentView(R.layout.activity_enter_pin);
        // Loaded before initView runs, so that its null check sees the database state.
        obj = DatabaseManager.getInstance(this).getRmData();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try{
            pref = getApplication().getSharedPreferences("OverLay", MODE_PRIVATE);
            long currentSystemTime = System.currentTimeMillis();
            long currentSystemTimeInMin = TimeUnit.MILLISECONDS.toMinutes(currentSystemTime);

            // The default "0" makes the difference roughly the current minute count since the
            // epoch, far above 30, so a missing value never takes the early-finish path.
            String CurrentLoggedInTime = pref.getString("CurrentLoggedinTime","0");
            long getMinSharedPref = Long.parseLong(CurrentLoggedInTime);

            // The difference is only meaningful if the stored string holds minutes since the
            // epoch, the unit of currentSystemTimeInMin; for example, now 28,000,000 and stored
            // 27,999,980 gives 20.
            long diffrence = currentSystemTimeInMin - getMinSharedPref;
            Log.d("BaseActivity", "lastLoggedInTime: " +
                    "currentSystemTime "+currentSystemTimeInMin+" getMinSharedPref "+getMinSharedPref+" diffrence "+diffrence);
            // Only launches that carry extras may skip the PIN screen; a launch without extras
            // always builds it.
            if (getIntent().getExtras() != null) { // when app is in background

                // A difference of exactly 30 still finishes, 31 shows the PIN screen, and a
                // negative difference from a stored minute in the future also finishes.
                if(diffrence<=30) { // last login was at most 30 minutes ago
                    // Clears the application-wide background flag before closing this screen
                    // without any PIN check.
                    OFAApplication.getInstance().setIsAppBackground(false);
                    finish();
                    Log.d(TAG, "onCreate: when 1 hour is not complete");
                }else{
                    initView();
                }

            } else {
                initView();
            }
        }catch (Exception ex){Log.e(TAG, "onCreate: ",ex );}
    }
    /**
     * Binds every view and attaches a watcher and this key listener to each digit box. It then
     * either fetches adviser data or shows what is cached; it runs only from onCreate and only
     * when the early-finish path is not taken.
     */
    private void initView() {
        progressDialog = new CustomProgressDialog(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        edtFirstKeyword = (CustomEdittextBox) findViewById(R.id.edtFirstKeyword);
        // Each box gets its own watcher instance, because the watcher chooses its focus moves by
        // the id of the view it was built with.
        edtFirstKeyword.addTextChangedListener(new GenericTextWatcher(edtFirstKeyword));
        edtFirstKeyword.setOnKeyListener(this);
        edtSecondKeyword = (CustomEdittextBox) findViewById(R.id.edtSecondKeyword);
        edtSecondKeyword.addTextChangedListener(new GenericTextWatcher(edtSecondKeyword));
        edtSecondKeyword.setOnKeyListener(this);
        edtThirdKeyword = (CustomEdittextBox) findViewById(R.id.edtThirdKeyword);
        edtThirdKeyword.addTextChangedListener(new GenericTextWatcher(edtThirdKeyword));
        edtThirdKeyword.setOnKeyListener(this);
        edtFourthdKeyword = (CustomEdittextBox) findViewById(R.id.edtFourthdKeyword);
        edtFourthdKeyword.addTextChangedListener(new GenericTextWatcher(edtFourthdKeyword));
        edtFourthdKeyword.setOnKeyListener(this);
        btnSubmit = (ImageButton) findViewById(R.id.btnSubmit);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        btnSubmit.setOnClickListener(this);
    /* Forgot Tv */
        CustomTextView txtForgot = (CustomTextView) findViewById(R.id.txtForgot);
        txtForgot.setOnClickListener(this);
        textviewRm = (CustomTextView) findViewById(R.id.textviewRm);
        // The listener returns false, so the keyboard's action on the last box does not submit; a
        // PIN is only checked through btnSubmit.
        edtFourthdKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false; // pass on to other listeners.
            }
        });
        // Fetching runs only when no adviser is cached and the network is up. The token call with
        // true leads on to the ARN list call; otherwise cached data, or the default icon when obj
        // is null, is shown at once.
        if (obj == null && Utils.isNetworkAvailable()) {
            apiTokenCall(true);
        } else {
            bindUserImage_Name(imgIcon, progressbar);
        }

    }

    /**
     * Builds the name line from obj and loads the photo. With salutation "Mr", first "A" and last
     * "B", it shows "Mr. A B". With no salutation it shows "A B", and with no first name too it
     * shows only the last name after a leading space. Any exception is swallowed, leaving the
     * views as they were.
     */
    private void bindUserImage_Name(ImageView imgIcon, final ProgressBar progressbar) {
        try {
            if (obj != null) {
                if(obj.getSalutation()!=null && obj.getSalutation().length() >0){
                    textviewRm.setText("Your Trusted AMFI REGISTERED MFD \n" +
                            obj.getSalutation()+". "+obj.getFirstName()+" "+obj.getLastName());
                }else{
                    if(obj.getFirstName()!=null){
                        textviewRm.setText("Your Trusted AMFI REGISTERED MFD \n" +
                                obj.getFirstName()+" "+obj.getLastName());
                    }else{
                        textviewRm.setText("Your Trusted AMFI REGISTERED MFD \n " +
                                obj.getLastName());
                    }
                }
            }


            // The stored photo value is a path appended to the "baseurl" preference to form the
            // full address Glide loads.
            if (obj != null && obj.getPhoto() != null) {
                String strProfileImageUrl = obj.getPhoto();
                if (strProfileImageUrl.trim().length() > 0) {
                    String baseUrl = (String)OfaSharedPreferences.getObject("baseurl");
                    Glide.with(getApplicationContext()).asBitmap().load(baseUrl + strProfileImageUrl).
                            into(new CustomTarget<Bitmap>(1080, 1920) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                    // Wraps the bitmap with anti-aliased 40-pixel corners; the
                                    // progress bar is hidden once an image is in place.
                                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(null, resource);
                                    roundedBitmapDrawable.setAntiAlias(true);
                                    roundedBitmapDrawable.setCornerRadius(40);
                                    imgIcon.setImageDrawable(roundedBitmapDrawable);
                                    progressbar.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    imgIcon.setImageResource(R.drawable.ic_user);
                                    progressbar.setVisibility(View.INVISIBLE);
                                }
                            });
                } else {
                    // A blank or whitespace-only photo path gets the default icon instead of a
                    // request.
                    imgIcon.setImageResource(R.drawable.ic_user);
                    progressbar.setVisibility(View.INVISIBLE);
                }
            } else {
                imgIcon.setImageResource(R.drawable.ic_user);
                progressbar.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Opens RMActivity and closes this screen, resetting both application-wide API-call flags
     * first. A launch with extras switches at once and passes "Background" = 1; a plain launch
     * waits 500 ms on a Handler bound to the calling thread's looper.
     */
    private void navigateView() {

        if (getIntent().getExtras() != null) {
            // when app comes to foreground, clear its background flag
            OFAApplication.getInstance().setIsAppBackground(false);
            Intent intent = new Intent(this, RMActivity.class);
            intent.putExtra("Background", 1);
            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
            OFAApplication.getInstance().setFolioAPICallFlag(false);
            startActivity(intent);
            finish();
            // Called after finish so the custom enter and exit animations replace the default
            // transition.
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(EnterPinActivity.this, RMActivity.class);
                    OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                    OFAApplication.getInstance().setFolioAPICallFlag(false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }, 500);

        }
    }

    /**
     * Submit disables its button before checking, so repeated taps cannot start overlapping token
     * calls. Forgot wipes preferences and the database and restarts at registration in a cleared
     * task, so Back cannot return here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                btnSubmit.setEnabled(false);
                authenticateUserLogin();
                break;

            case R.id.txtForgot:
                OfaSharedPreferences.clear();
                DatabaseManager.getInstance(this).ClearTable();
                Intent intent = new Intent(this, RegistrationActivity.class);
                // NEW_TASK with CLEAR_TASK removes every existing activity of the task before
                // registration starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                OFAApplication.getInstance().setFolioAPICallFlag(false);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
        }

    }

    /**
     * For PIN # login API call method
     */
    private void authenticateUserLogin() {
        // Joins the four boxes and compares the result with the saved "pin" value. A short PIN
        // re-enables submit; a match stores the PIN app-wide and starts the login token call; a
        // mismatch re-enables submit and counts the attempt.
        String strFirst = edtFirstKeyword.getText().toString();
        String strSecond = edtSecondKeyword.getText().toString();
        String strThird = edtThirdKeyword.getText().toString();
        String strFourth = edtFourthdKeyword.getText().toString();

        strFinal = strFirst + strSecond + strThird + strFourth;

        // Any empty box makes the joined string shorter than four: boxes "1", "2", "" and "4" give
        // "124", length 3, and the toast.
        if (strFinal.length() < 4) {
            Utils.showAToast(this, "Please enter your PIN!");
            btnSubmit.setEnabled(true);
        } else {
            try {
                /* Saved PIN */
                String strPin = (String) OfaSharedPreferences.getObject("pin");
                // A missing saved PIN makes equals return false, so the attempt counts as wrong.
                if(strFinal.equals(strPin)){
                    // Stored before the token call, because the false flag of apiTokenCall
                    // continues the post-login chain that follows a correct PIN.
                    OFAApplication.getInstance().setPIN(strFinal);
                    apiTokenCall(false);
                }else{
                    Toast.makeText(this, "Please enter correct PIN.", Toast.LENGTH_SHORT).show();
                    btnSubmit.setEnabled(true);
                    countLogin = countLogin+1;
                    CheckForIncorrectCount();
                }

            }  catch (Exception e) {
                // A saved "pin" that is not a String fails the cast and ends here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests for equality, so the dialog appears on the fifth mismatch only; later mismatches push
     * the count past five without showing it again.
     */
    private void CheckForIncorrectCount() {
        if(countLogin == 5){
            // The listener given to the dialog wipes preferences and the database and restarts at
            // SplashActivity in a cleared task; nothing is wiped until it runs.
            Utils.showValidDialog(this, getString(R.string.five_time_wrong_pin_alert), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        OfaSharedPreferences.clear();
                        DatabaseManager.getInstance(EnterPinActivity.this).ClearTable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Navigation sits outside the try, so the restart happens even when clearing
                    // fails part way.
                    Intent intent = new Intent(EnterPinActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                    OFAApplication.getInstance().setFolioAPICallFlag(false);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
        }
    }

    /**
     * Acts only on Delete and always returns false, so the box still handles the key itself. Each
     * Delete re-enables submit. In an already empty box it moves focus back one box with the
     * cursor at the end; from an empty first box it wraps to the fourth, but only if that box
     * holds a digit.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            switch (v.getId()) {
                case R.id.edtFirstKeyword:
                    btnSubmit.setEnabled(true);
                    if (edtFirstKeyword.getText().toString().length() == 0) {
                        if (edtFourthdKeyword.length() > 0) {
                            edtFourthdKeyword.requestFocus();
                        }
                    }
                    break;
                case R.id.edtSecondKeyword:
                    btnSubmit.setEnabled(true);
                    if (edtSecondKeyword.getText().toString().length() == 0) {
                        edtFirstKeyword.requestFocus();
                        edtFirstKeyword.setSelection(edtFirstKeyword.length());
                    }
                    break;
                case R.id.edtThirdKeyword:
                    btnSubmit.setEnabled(true);
                    if (edtThirdKeyword.getText().toString().length() == 0) {
                        edtSecondKeyword.requestFocus();
                        edtSecondKeyword.setSelection(edtSecondKeyword.length());
                    }
                    break;
                case R.id.edtFourthdKeyword:
                    btnSubmit.setEnabled(true);
                    if (edtFourthdKeyword.getText().toString().length() == 0) {
                        edtThirdKeyword.requestFocus();
                        edtThirdKeyword.setSelection(edtThirdKeyword.length());
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Call Api of get Token
     */
    public void apiTokenCall(final boolean isInitialLoad) {
        // One request serves two flows chosen by isInitialLoad. True loads adviser data for
        // display; false continues a correct PIN into reconciliation, job scheduling and the AMC
        // list. A reason code "1001" with status "fail", or HTTP 404, opens AppMaintenance in both
        // flows.
        Call<GetTokenResponse> getTokenResponseCall = ApiManager.getApiInstance().getUser("31010");
        getTokenResponseCall.enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetTokenResponse> call, @NonNull Response<GetTokenResponse> response) {
                int statusCode = response.code();
                getTokenResponse = response.body();
                if (!isInitialLoad) {
                    // Success needs HTTP 200, a non-null body and a status equal to "Success",
                    // ignoring case.
                    if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null &&
                            getTokenResponse.getStatus().equalsIgnoreCase("Success")) { // token
                        // The token must be stored before the calls below, because reconciliation
                        // and the AMC list read it back through getStrToken.
                        OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                        try {
                            // Reconciliation decides the navigation when its response arrives,
                            // while the job scheduling and the AMC list below start straight away
                            // without waiting for it.
                            apiAlertReconciliationCall();
                            JobScheduler jobScheduler;
                            // Above N_MR1, that is API 26 and later, the work goes to
                            // JobScheduler; older devices start ApiService directly. Both paths
                            // pass "myRequest" = "SetupPin".
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
                                ComponentName componentName = new ComponentName(EnterPinActivity.this, APIJobSchedular.class);

                                PersistableBundle bundle = new PersistableBundle();
                                bundle.putString("myRequest", "SetupPin");

                                // Job id 1 means a later schedule call replaces this job rather
                                // than adding another. The period is 24*60*60*1000 = 86,400,000
                                // ms, one day; any network type qualifies, and the job is not kept
                                // across a reboot.
                                JobInfo jobInfo = new JobInfo.Builder(1, componentName)
                                        .setPeriodic(24*60*60*1000)
                                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                        .setExtras(bundle)
                                        .setPersisted(false)
                                        .build();

                                jobScheduler.schedule(jobInfo);
                            } else {
                                Intent intent = new Intent(EnterPinActivity.this, ApiService.class);
                                intent.putExtra("myRequest", "SetupPin");
                                startService(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            /* AMC List API call */
                            apiCallGetAMCList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if(getTokenResponse!=null && getTokenResponse.getReasonCode() != null
                            && getTokenResponse.getReasonCode().equalsIgnoreCase("1001") && getTokenResponse.getStatus().equalsIgnoreCase("fail")){
                        // This check comes before the 404 check, so a body with reason "1001" and
                        // status "fail" opens AppMaintenance whatever the HTTP code.
                        try {
                            Intent intent = new Intent(EnterPinActivity.this, AppMaintenance.class);
                            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                            OFAApplication.getInstance().setFolioAPICallFlag(false);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 404) {
                        try {
                            Intent intent = new Intent(EnterPinActivity.this, AppMaintenance.class);
                            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                            OFAApplication.getInstance().setFolioAPICallFlag(false);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any other outcome, such as a non-200 code, a null body or another
                        // status, still dismisses the dialog and continues to RMActivity without a
                        // new token.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        navigateView();
                    }
                } else {
                    // On success the token is stored before the ARN list call, which sends it in
                    // its headers. Other outcomes in this flow leave the screen as it is.
                    if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null &&
                            getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                        try {

                            // partyId is read from shared preferences and turned into a string by
                            // concatenation before it is sent.
                            Integer partyId = (Integer)OfaSharedPreferences.getObject("partyId");
                            OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                            /* ARN List API call */
                            apiCallGetARNList(partyId + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if(getTokenResponse!=null && getTokenResponse.getReasonCode() != null
                            && getTokenResponse.getReasonCode().equalsIgnoreCase("1001")
                            && getTokenResponse.getStatus().equalsIgnoreCase("fail")){
                        try {
                            Intent intent = new Intent(EnterPinActivity.this, AppMaintenance.class);
                            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                            OFAApplication.getInstance().setFolioAPICallFlag(false);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 404) {
                        try {
                            Intent intent = new Intent(EnterPinActivity.this, AppMaintenance.class);
                            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                            OFAApplication.getInstance().setFolioAPICallFlag(false);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<GetTokenResponse> call, @NonNull Throwable t) {
                // On network failure the initial flow falls back to cached or default display, and
                // the login flow continues to RMActivity without a fresh token.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (isInitialLoad) {
                    bindUserImage_Name(imgIcon, progressbar);
                } else {
                    navigateView();
                }
            }
        });
    }

    /**
     * Posts the party id with the stored token and fixed header values, and caches the first
     * adviser of the result. On success that entry goes to the database and obj, and its photo
     * path goes to "adviserimage". The display is then rebuilt; unsuccessful responses leave it
     * untouched.
     */
    public void apiCallGetARNList(String partyId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("partyId", "" + partyId);
        Call<ARNListResponse> arnListResponseCall = ApiManager.getApiInstance().
                getARNList("application/json",
                        OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", hashMap);
        arnListResponseCall.enqueue(new Callback<ARNListResponse>() {
            @Override
            public void onResponse(@NonNull Call<ARNListResponse> call, @NonNull Response<ARNListResponse> response) {
                int statusCode = response.code();
                ARNListResponse arnListResponse = response.body();
                if (statusCode == 200 && arnListResponse != null && arnListResponse.getStatus() != null &&
                        arnListResponse.getStatus().equalsIgnoreCase("success")) {
                    List<ARNListResponse.ResponseListObject> responseArrayList = arnListResponse.getResponseListObject();

                    // With an empty list obj keeps its previous value, so the rebuild below shows
                    // whatever was there.
                    if (!responseArrayList.isEmpty()) {
                        DatabaseManager.getInstance(EnterPinActivity.this).insertRmData(responseArrayList.get(0));

                        obj = responseArrayList.get(0);
                    }

                    // With an empty list, get(0) throws and is caught here, so no photo path is
                    // saved.
                    try {
                        OfaSharedPreferences.putObject("adviserimage", responseArrayList.get(0).getPhoto());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bindUserImage_Name(imgIcon, progressbar);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ARNListResponse> call, @NonNull Throwable t) {
                // This call starts only from the initial flow, which runs only when obj is null,
                // so failure here shows the default icon and leaves the name line unset.
                bindUserImage_Name(imgIcon, progressbar);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.currentTimeForEnterPin(this);
    }

    /**
     * Moves focus between the PIN boxes as digits are entered or removed
     */
    private class GenericTextWatcher implements TextWatcher {
        /**
         * Identifies which box this watcher serves; afterTextChanged switches on its id.
         */
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Exactly one character moves focus to the next box; any other length, usually empty after
         * a delete, moves focus back. The first box never moves back, and a filled fourth box
         * hides the keyboard instead. For example, typing 7 in the second box focuses the third,
         * and clearing it returns focus to the first.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {
                case R.id.edtFirstKeyword:
                    if (text.length() == 1)
                        edtSecondKeyword.requestFocus();
                    break;
                case R.id.edtSecondKeyword:

                    if (text.length() == 1) {
                        edtThirdKeyword.requestFocus();
                    } else {
                        edtFirstKeyword.requestFocus();
                    }
                    break;
                case R.id.edtThirdKeyword:
                    if (text.length() == 1) {
                        edtFourthdKeyword.requestFocus();
                    } else {
                        edtSecondKeyword.requestFocus();
                    }
                    break;
                case R.id.edtFourthdKeyword:
                    if (text.length() == 1)
                        Utils.hideSoftKeyboard(EnterPinActivity.this);
                    else
                        edtThirdKeyword.requestFocus();
                    break;
            }
        }
    }

    /**
     * Requests the AMC list for the application's party id with the stored token, and saves a
     * successful list to the database on a background thread. A network failure dismisses the
     * dialog and shows a long reload message; an unsuccessful response does nothing.
     */
    public void apiCallGetAMCList() {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("partyId", String.valueOf(OFAApplication.getInstance().getPartyId()));

            amcListResponseCall = ApiManager.getApiInstance().getAMCList("application/json",
                    OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", hashMap);

            amcListResponseCall.enqueue(new Callback<AmcListResponse>() {
                @Override
                public void onResponse(@NonNull Call<AmcListResponse> call, @NonNull final Response<AmcListResponse> response) {


                    final AmcListResponse amcListResponse = response.body();

                    if (amcListResponse != null && amcListResponse.getStatus() != null &&
                            response.body().getStatus().equalsIgnoreCase("success")) {

                        // The anonymous task keeps a reference to this activity while it runs, and
                        // the annotation silences the lint check about that.
                        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {

                                try {
                                    // The database insert runs in doInBackground, off the main
                                    // thread that Retrofit's Android callbacks run on.
                                    DatabaseManager.getInstance(EnterPinActivity.this).insertAmcListData(amcListResponse);
                                } catch (Exception e) {
                                    Log.v("AMC Error", e.toString());
                                    // Failures in the insert are logged together with the request
                                    // URL taken from the finished call.
                                    Utils.addExceptionLog("BaseActivity", e, call.request().url().toString());
                                }
                                return null;
                            }
                        };
                        task.execute();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AmcListResponse> call, @NonNull Throwable t) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(EnterPinActivity.this, getResources().
                            getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions thrown while building or queuing the request are logged with no URL.
            Utils.addExceptionLog("BaseActivity", ex, null);
        }
    }


    /**
     * Reports the screen to Firebase Analytics as "EnterPin_Screen" on every resume and restarts
     * start_time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, "EnterPin_Screen", null);
        start_time = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Dismisses the progress dialog so it does not stay attached once the activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back does not return to an earlier screen: it opens the device home screen in a new task,
     * resetting both API-call flags first, and then always finishes this activity, even if the
     * launch throws.
     */
    @Override
    public void onBackPressed() {
        try{
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            OFAApplication.getInstance().setPorfolioAPICallFlag(false);
            OFAApplication.getInstance().setFolioAPICallFlag(false);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }
    /**
     * Checks the user's account state after login. A status where clientAppStatus is 0 or
     * clientStatus is 1, or an app suspension, wipes local data and sends the user to
     * registration. Every other outcome, including an error response or a network failure,
     * continues to RMActivity. Without network only a toast is shown and nothing navigates from
     * here.
     */
    public void apiAlertReconciliationCall() {
        try {

            if (Utils.isNetworkAvailable()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userId", "" + OFAApplication.getInstance().getAppUserId());
                Call<ReconciliationResponse> reconciliationResponseCall = ApiManager.getApiInstance().getReconAlert("application/json",
                        OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827",
                        hashMap);
                reconciliationResponseCall.enqueue(new Callback<ReconciliationResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ReconciliationResponse> call, @NonNull Response<ReconciliationResponse> response) {
                        int statusCode = response.code();
                        ReconciliationResponse reconciliationResponse = response.body();

                        if (statusCode == 200 && reconciliationResponse != null && reconciliationResponse.getStatus() != null &&
                                reconciliationResponse.getStatus().equalsIgnoreCase("Success")) {
                            // Both conditions below read this object straight away, so it is
                            // stored before either is tested.
                            responseObject = reconciliationResponse.getResponseObject();


                            // Either condition alone is enough: clientAppStatus 0 wipes data even
                            // when clientStatus is not 1.
                            if (responseObject.getClientAppStatus() == 0 || responseObject.getClientStatus() == 1) {
                                try {
                                    OfaSharedPreferences.clear();
                                    String currentDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

                                    // Written after clear so these three flags stay true after the
                                    // wipe.
                                    OfaSharedPreferences.putObject(Constant.ISFIRSTOVERSHOWN, true);
                                    OfaSharedPreferences.putObject(Constant.ISSECONDOVERSHOWN, true);
                                    OfaSharedPreferences.putObject(Constant.ISTHIRDOVERSHOWN, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Empties the in-memory name map so it matches the cleared
                                // storage.
                                OFAApplication.getInstance().getMemberNameHashMap().clear();
                                try {
                                    DatabaseManager.getInstance(EnterPinActivity.this).ClearTable();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Records this activity as the origin before registration starts
                                // in a cleared task.
                                OFAApplication.getInstance().setComeFromWhichActivity("EnterPinActivity");
                                Intent intent = new Intent(EnterPinActivity.this, RegistrationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                                OFAApplication.getInstance().setFolioAPICallFlag(false);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            } else {
                                // Reached only when neither account condition matched; a
                                // suspension runs the same wipe and registration steps as above.
                                if (responseObject.isClientAppSuspend()) {
                                    try {
                                        OfaSharedPreferences.clear();
                                        String currentDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

                                        OfaSharedPreferences.putObject(Constant.ISFIRSTOVERSHOWN, true);
                                        OfaSharedPreferences.putObject(Constant.ISSECONDOVERSHOWN, true);
                                        OfaSharedPreferences.putObject(Constant.ISTHIRDOVERSHOWN, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    OFAApplication.getInstance().getMemberNameHashMap().clear();
                                    try {
                                        DatabaseManager.getInstance(EnterPinActivity.this).ClearTable();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    OFAApplication.getInstance().setComeFromWhichActivity("EnterPinActivity");
                                    Intent intent = new Intent(EnterPinActivity.this, RegistrationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    OFAApplication.getInstance().setPorfolioAPICallFlag(false);
                                    OFAApplication.getInstance().setFolioAPICallFlag(false);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }else{
                                    navigateView();
                                }
                            }
                        } else {
                            // A non-200 code, a null body or a status other than "Success" does
                            // not block the user; navigation continues as normal.
                            navigateView();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ReconciliationResponse> call, @NonNull Throwable t) {
                        navigateView();
                    }
                });
            } else {
                Utils.showAToast(this, getResources().getString(R.string.msg_internet_not_available));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
