/*
 * Shows a fingerprint lock screen. When it is opened with intent extras within 30 minutes of the
 * stored login time, it closes at once. Otherwise it shows the relationship manager's name and
 * photo, taken from the local database or, when none is cached and the network is up, fetched by a
 * token request and then an ARN list request. Unless the server sends the app to the maintenance
 * screen, that initial load ends in fingerPrintManager. fingerPrintManager makes an AES key in the
 * Android Keystore, wraps a cipher over it in a CryptoObject and hands it to FingerprintHandler.
 * FingerprintHandler reports back through the two show…FingerPrintImage callbacks, and the skip
 * link leaves for PIN entry.
 */
package com.cyvavo.ofa.activity;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.os.CancellationSignal;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyvavo.ofa.R;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.callback.ApiManager;
import com.cyvavo.ofa.callback.FingerPrintImageChange;
import com.cyvavo.ofa.callback.FingerprintHandler;
import com.elvavel.customview.CustomProgressDialog;
import com.elvavel.customview.CustomTextView;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.response.ARNListResponse;
import com.elvavel.model.response.GetTokenResponse;
import com.cyvavo.ofa.model.response.SetUpPinResponse;
import com.elvavel.service.APIJobSchedular;
import com.elvavel.service.ApiService;
import com.elvavel.util.Utils;
import com.elvavel.activity.AppMaintenance;
import com.elvavel.activity.EnterPinActivity;
import com.elvavel.activity.RMActivity;
import com.elvavel.activity.RegistrationActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FingerPrintActivity extends Activity implements FingerPrintImageChange {
    private static final String TAG = "FingerPrintActivity";

    /**
     * Alias of the Keystore key that genKey creates and cipherInit reads back; both methods must
     * use this same name.
     */
    private static final String KEY_NAME = "EDMTDev";
    /**
     * Set only in genKey and then used by cipherInit, so genKey has to run before cipherInit on
     * every path.
     */
    private KeyStore keyStore;
    /**
     * Built by cipherInit and wrapped into cryptoObject; it is only usable after a fingerprint has
     * been accepted, because the key requires user authentication.
     */
    private Cipher cipher;
    FingerprintManager.CryptoObject cryptoObject;
    FingerprintManager fingerprintManager;
    FingerprintHandler handler;
    ImageView imgIcon;
    GetTokenResponse getTokenResponse;
    String pin;
    private CancellationSignal cancellationSignal;
    private ScrollView scrollView;
    private TextView textView;
    private TextView skip;
    ProgressBar progressbar;
    private CustomTextView textviewRm;
    private CustomProgressDialog progressDialog;
    RelativeLayout relativeLayoutImage, relativeLayoutSkip;
    TextView textViewmessage;
    /**
     * Cached RM record. It is read from DatabaseManager in onCreate and replaced by the first ARN
     * list entry after a fetch. bindUserImage_Name reads it for the name and photo, and null means
     * no RM is known.
     */
    private ARNListResponse.ResponseListObject obj;
    /**
     * Preferences file "OverLay", which holds the last login time as a string of minutes since the
     * epoch.
     */
    SharedPreferences pref;
    // scrolls to the bottom once after layout, then removes itself
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The 100 ms delay lets the layout settle before scrolling. The field is used inside
            // the runnable so that this same listener instance is the one removed.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(FingerPrintActivity.this.onGlobalLayoutListener);
                }
            }, 100);
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.dashboard_bg);
        setContentView(R.layout.fingerprint_activity);
        // Read before the time check so that initView can decide whether the RM still has to be
        // fetched from the server.
        obj = DatabaseManager.getInstance(FingerPrintActivity.this).getRmData();

        try {
            pref=getApplication().getSharedPreferences("OverLay", MODE_PRIVATE);

            long currentSystemTime = System.currentTimeMillis();
            long currentMinuteTimeInts = TimeUnit.MILLISECONDS.toMinutes(currentSystemTime);
            // Both values are whole minutes since the epoch, and a missing entry defaults to "0",
            // which gives a huge difference. Example: stored 29000000 and now 29000025 give 25, so
            // a launch with extras finishes. A stored time in the future gives a negative
            // difference and also finishes. A non-numeric stored string makes parseLong throw, and
            // the catch below logs it without calling initView.
            long getMinSharedPref = Long.parseLong(pref.getString("CurrentLoggedinTime", "0"));
            long diffrence = currentMinuteTimeInts - getMinSharedPref;
            Log.d("BaseActivity", "lastLoggedInTime: currentSystemTime " + currentMinuteTimeInts + " getMinSharedPref " + getMinSharedPref + " diffrence " + diffrence);
            // Only launches with extras go through the time window; a launch without extras always
            // shows the lock.
            if (getIntent().getExtras() != null) {
                // within 30 minutes of the last login the lock screen is closed right away
                if (diffrence <= 30) {
                    // Clears the application's background flag before closing, since the lock is
                    // skipped.
                    OFAApplication.getInstance().setIsAppBackground(false);
                    finish();
                    Log.d(TAG, "onCreate: when 1 hour is not complete");
                } else {
                    initView();
                }
            } else {
                initView();
            }
        } catch (Exception e) {
            Log.e("EnterPinActivity", "onCreate: ", e);
        }

        try {
            // When initView did not run, skip is still null, so this call throws. The catch then
            // only looks the views up, and no click listener is attached.
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PIN screen is started before this one finishes. Fingerprint listening is
                    // stopped through the static FingerprintHandler.stopFingerAuth, and the local
                    // references are dropped.
                    Intent intent = new Intent(FingerPrintActivity.this, EnterPinActivity.class);
                    startActivity(intent);
                    handler = null;
                    FingerprintHandler.stopFingerAuth();
                    fingerprintManager = null;
                    cryptoObject = null;
                    FingerPrintActivity.this.finish();

                    FingerPrintActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            relativeLayoutSkip = findViewById(R.id.layID);
            skip = findViewById(R.id.skipID);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Opens the home screen in place of the previous activity. finish still runs if
            // starting the home intent throws.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Binds the views and picks a path. With no cached RM and a network, the pin is copied from
     * OfaSharedPreferences into OFAApplication and the token call starts the fetch. Otherwise the
     * cached RM, or the default icon when obj is null, is shown and fingerprint listening starts
     * at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initView() {
        scrollView = findViewById(R.id.scrollView);
        imgIcon = findViewById(R.id.imgIcon);
        progressbar = findViewById(R.id.progressbar);
        textviewRm = findViewById(R.id.textviewRm);
        relativeLayoutImage = findViewById(R.id.RLimageID);
        relativeLayoutSkip = findViewById(R.id.layID);
        textViewmessage = findViewById(R.id.txtID);
        skip = findViewById(R.id.skipID);
        // ORs in the underline flag so the view's other paint flags are kept.
        skip.setPaintFlags(skip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (obj == null && Utils.isNetworkAvailable()) {
            try {
                pin = (String) OfaSharedPreferences.getObject("pin");
                OFAApplication.getInstance().setPIN(pin);
                apiTokenCall(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bindUserImage_Name(imgIcon, progressbar);
            fingerPrintManager();
        }
    }

    // with isInitialLoad the ARN list is loaded after the token, otherwise pin setup is scheduled
    public void apiTokenCall(boolean isInitialLoad) {
        // The body is kept in getTokenResponse. Both modes count a response as successful only if
        // it is HTTP 200 with a body whose status equals "Success", ignoring case. On success the
        // body's responseObject is stored as text as the token for later calls.
        ApiManager.getApiInstance().getUser("31010").enqueue(new Callback<GetTokenResponse>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                int statuscode = response.code();
                getTokenResponse = response.body();
                if (isInitialLoad) {
                    if (statuscode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                        try {
                            // partyId is read as an Integer; the "" + concatenation below turns a
                            // null into the text "null" before it is sent.
                            Integer partyId = (Integer) OfaSharedPreferences.getObject("partyId");
                            // The token must be stored before apiCallGetARNList, which reads it
                            // back through getStrToken for its request.
                            OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                            apiCallGetARNList("" + partyId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getTokenResponse != null && "1001".equalsIgnoreCase(getTokenResponse.getReasonCode()) && "fail".equalsIgnoreCase(getTokenResponse.getStatus())) {
                        try {
                            Intent intent = new Intent(getBaseContext(), AppMaintenance.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statuscode == 404) {
                        try {
                            Intent intent = new Intent(getBaseContext(), AppMaintenance.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other outcome falls back to obj, which is null on this path because
                        // initView only starts the initial load when no RM is cached. The default
                        // icon shows and fingerprint listening starts.
                        bindUserImage_Name(imgIcon, progressbar);
                        fingerPrintManager();
                    }

                } else {
                    if (statuscode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                        OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                        try {
                            // SDK_INT above N_MR1 means API 26 or later. Those devices get a
                            // JobScheduler job and older ones a started ApiService, and both carry
                            // myRequest=SetupPin.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                JobScheduler mJobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                ComponentName mServiceComponent = new ComponentName(FingerPrintActivity.this, APIJobSchedular.class);
                                PersistableBundle extras = new PersistableBundle();
                                extras.putString("myRequest", "SetupPin");
                                // Job id 1 with a period of 86400000 ms, which is 24 hours, runs
                                // on any network and is not kept across reboots. Scheduling again
                                // with id 1 replaces the earlier job.
                                JobInfo.Builder builder = new JobInfo.Builder(1, mServiceComponent).setPeriodic(86400000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setExtras(extras).setPersisted(false);
                                mJobScheduler.schedule(builder.build());

                            } else {
                                Intent statusService = new Intent(FingerPrintActivity.this, ApiService.class);
                                statusService.putExtra("myRequest", "SetupPin");
                                startService(statusService);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Fingerprint listening starts after scheduling, and in its own try so
                            // that a scheduling failure does not block it.
                            fingerPrintManager();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getTokenResponse != null && "1001".equalsIgnoreCase(getTokenResponse.getReasonCode()) && "fail".equalsIgnoreCase(getTokenResponse.getStatus())) {
                        try {
                            Intent intent = new Intent(getBaseContext(), AppMaintenance.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statuscode == 404) {
                        try {
                            Intent intent = new Intent(getBaseContext(), AppMaintenance.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other result closes the dialog if it is showing and moves to the RM
                        // screen without starting fingerprint listening.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        navigateView();

                    }
                }

            }

            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                // In each mode a failed call takes the same fallback as an unsuccessful response,
                // without the maintenance checks.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (isInitialLoad) {
                    bindUserImage_Name(imgIcon, progressbar);
                    fingerPrintManager();
                } else {
                    navigateView();
                }
            }
        });
    }

    //api call to get ARN List on success it will store details in table.
    public void apiCallGetARNList(String partyid) {
        HashMap<String, String> queryparams = new HashMap<>();
        queryparams.put("partyId", "" + partyid);
        // Sends the token set by apiTokenCall along with the fixed header values and the partyId
        // query. Success needs HTTP 200 and a status of "success", ignoring case.
        ApiManager.getApiInstance().getARNList("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", queryparams).enqueue(new Callback<ARNListResponse>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onResponse(Call<ARNListResponse> call, Response<ARNListResponse> response) {
                int statuscode = response.code();
                ARNListResponse arnListResponse = response.body();
                if (statuscode == 200 && arnListResponse != null && arnListResponse.getStatus() != null && arnListResponse.getStatus().equalsIgnoreCase("success")) {
                    List<ARNListResponse.ResponseListObject> arnResponse = arnListResponse.getResponseListObject();
                    // Only the first entry is kept, both in the database and in obj, so the RM
                    // shown is the first one in the list.
                    if (!arnResponse.isEmpty()) {
                        DatabaseManager.getInstance(FingerPrintActivity.this).insertRmData(arnResponse.get(0));
                        obj = arnResponse.get(0);
                    }
                    try {
                        // fingerPrintManager runs before the photo is saved. If the list is empty,
                        // get(0) throws into the catch, and authentication has already started.
                        fingerPrintManager();
                        OfaSharedPreferences.putObject("adviserimage", arnResponse.get(0).getPhoto());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Binding runs after obj was replaced, so the fetched name and photo are
                    // shown.
                    bindUserImage_Name(imgIcon, progressbar);
                } else {
                    // without the RM the lock works as it does with no network: default image, fingerprint check
                    bindUserImage_Name(imgIcon, progressbar);
                    fingerPrintManager();
                }
            }

            @Override
            public void onFailure(Call<ARNListResponse> call, Throwable t) {
                // A network failure falls back the same way as an unsuccessful response.
                bindUserImage_Name(imgIcon, progressbar);
                fingerPrintManager();
            }
        });
    }

    //api call to set pin
    public void apiCallSetUpPin(Integer contactId, String confirmPin, String pin) {
        // contactId is joined with "" +, so a null is sent as "null"; pin and confirmPin are sent
        // as given.
        final HashMap<String, String> map = new HashMap<>();
        map.put("contactId", "" + contactId);
        map.put("pin", pin);
        map.put("confirmPin", confirmPin);
        ApiManager.getApiInstance().setUpPin("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", map).enqueue(new Callback<SetUpPinResponse>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onResponse(Call<SetUpPinResponse> call, Response<SetUpPinResponse> response) {
                int statuscode = response.code();
                SetUpPinResponse setUpPinResponse = response.body();
                // The dialog is closed on every response, before the status is checked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (statuscode == 200 && setUpPinResponse != null && setUpPinResponse.getStatus() != null && setUpPinResponse.getStatus().equalsIgnoreCase("Success")) {
                    try {
                        // A responseObject of 1 goes on to fingerprint listening; any other value
                        // is treated as an unregistered user.
                        if (setUpPinResponse.getResponseObject() == 1) {
                            fingerPrintManager();
                        } else {
                            Toast.makeText(FingerPrintActivity.this, "Sorry it seems you are not a registered user. Please get in touch with your Partner.", Toast.LENGTH_SHORT).show();
                            // After 2000 ms, which leaves time for the toast, the preferences and
                            // the local table are cleared. RegistrationActivity then starts in a
                            // new task that replaces the back stack.
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    OfaSharedPreferences.clear();
                                    DatabaseManager.getInstance(FingerPrintActivity.this).ClearTable();
                                    Intent passwordSetIntent = new Intent(FingerPrintActivity.this, RegistrationActivity.class);
                                    passwordSetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    FingerPrintActivity.this.startActivity(passwordSetIntent);
                                    FingerPrintActivity.this.finish();
                                    FingerPrintActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                            };

                            handler.postDelayed(r, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An unsuccessful response shows the server's reason code when there is a
                    // body, else a generic reload message.
                    if (setUpPinResponse != null) {
                        Toast.makeText(FingerPrintActivity.this, setUpPinResponse.getReasonCode(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FingerPrintActivity.this, getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<SetUpPinResponse> call, Throwable t) {
                // Here the dialog is dismissed whether or not it is showing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(FingerPrintActivity.this, getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
            }
        });
    }

    //resuable method for bind user image and name.
    private void bindUserImage_Name(ImageView imageView, ProgressBar progressbar) {
        // The name text needs obj. It uses salutation, first and last name when the salutation is
        // non-empty, then first and last name, then last name alone. Example: salutation "Dr",
        // first "A", last "B" gives "Your Trusted Partner \nDr. A B".
        try {
            if (obj != null) {
                String adviserTitle = "Your Trusted Partner \n";
                if (obj.getSalutation() != null && obj.getSalutation().length() > 0) {
                    textviewRm.setText(adviserTitle + obj.getSalutation() + ". " + obj.getFirstName() + " " + obj.getLastName());
                } else if (obj.getFirstName() != null) {
                    textviewRm.setText(adviserTitle + obj.getFirstName() + " " + obj.getLastName());
                } else {
                    // With no first name the text keeps a space after the line break, before the
                    // last name.
                    textviewRm.setText(adviserTitle + " " + obj.getLastName());
                }
            }
            if (obj != null && obj.getPhoto() != null) {
                String url = obj.getPhoto();

                // A blank or whitespace-only path skips Glide and shows the default icon.
                if (url.trim().length() > 0) {
                    // The photo field holds a path that is prefixed with the baseurl stored in
                    // preferences.
                    String baseURL = (String) OfaSharedPreferences.getObject("baseurl");
                    // DiskCacheStrategy.DATA caches the downloaded source bytes on disk. Using the
                    // application context ties the request to the app rather than to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).asBitmap().load(baseURL + url).diskCacheStrategy(DiskCacheStrategy.DATA).into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the loaded bitmap so its corners are rounded with a 40 px
                            // radius and anti-aliased before it is shown.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(null, resource);
                            circularBitmapDrawable.setAntiAlias(true);
                            circularBitmapDrawable.setCornerRadius(40);
                            imageView.setImageDrawable(circularBitmapDrawable);
                            progressbar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On a load failure the default icon shows. Every branch hides the
                            // progress bar once an image is set.
                            imageView.setImageResource(R.drawable.ic_user);
                            progressbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    imageView.setImageResource(R.drawable.ic_user);
                    progressbar.setVisibility(View.INVISIBLE);
                }
            } else {
                imageView.setImageResource(R.drawable.ic_user);
                progressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Prepares an AES/CBC/PKCS7 cipher for encryption with the Keystore key named KEY_NAME and
     * returns true. Any checked error from loading the store, reading the key or initialising the
     * cipher returns false instead. It relies on genKey having set keyStore and created the key.
     */
    private boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            // The AndroidKeyStore has to be loaded with null before keys can be read from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Init succeeds for a key that requires user authentication; the cipher can only be
            // used once a fingerprint is accepted through the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return false;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates an AES key in the Android Keystore under KEY_NAME for encrypting and decrypting,
     * requiring user authentication for every use. It is called on each fingerPrintManager call,
     * so a key is generated under that alias each time.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void genKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        try {
            keyStore.load(null);
            // Block mode and padding must match the transformation in cipherInit, otherwise
            // cipher.init rejects the key.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    // opens the RM screen when the token call does not succeed
    private void navigateView() {
        // With extras the app is marked as in the foreground and RMActivity opens at once with
        // Background=1.
        if (getIntent().getExtras() != null) {
            OFAApplication.getInstance().setIsAppBackground(false);
            Intent intent = new Intent(FingerPrintActivity.this, RMActivity.class);
            intent.putExtra("Background", 1);
            startActivity(intent);
            finish();
            FingerPrintActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        else {
            // Without extras a plain RMActivity opens after 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FingerPrintActivity.this, RMActivity.class);
                    startActivity(intent);
                    finish();
                    FingerPrintActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }, 500);
        }
    }

    /**
     * Key generation and cipher setup run on each call. Only when cipherInit returns true is a
     * CryptoObject built and a new FingerprintHandler started. The handler gets this activity as
     * context and as the FingerPrintImageChange callback, plus the launch extras. When cipherInit
     * returns false, no authentication starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void fingerPrintManager() {
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        genKey();
        if (cipherInit()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            handler = new FingerprintHandler(this, getIntent().getExtras(), this);
            handler.startAuthantication(fingerprintManager, cryptoObject);
        }
    }

    @Override
    public void showRedFingerPrintImage(boolean isFailed) {
        // A failed scan shows the red ring and the failure text, and reveals the skip link for
        // moving to PIN entry.
        relativeLayoutImage.setBackgroundResource(R.drawable.fingerprint_ring);
        textViewmessage.setText(R.string.authenticationFail);
        relativeLayoutSkip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGreenFingerPrintImage(boolean isFailed) {
        // A successful scan shows the green ring and the unlocked text and hides the skip link.
        relativeLayoutImage.setBackgroundResource(R.drawable.fingerprint_green);
        textViewmessage.setText(getResources().getString(R.string.unlocked));
        relativeLayoutSkip.setVisibility(View.INVISIBLE);
    }
}
