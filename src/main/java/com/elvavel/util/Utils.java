package com.elvavel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvavel.R;
import com.elvavel.application.OFAApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class Utils {

    private static final String TAG = "Utils";

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) OFAApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Logs an exception with where it happened and, for a service call, its URL. */
    public static void addExceptionLog(String screen, Throwable throwable, String url) {
        Log.e(TAG, screen + (url != null ? " " + url : ""), throwable);
    }

    /** Reformats a date; the text as given when it does not parse. */
    public static String convertDateFormat(String fromFormat, String toFormat, String date) {
        try {
            Date parsed = new SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /** The date the text gives in that format, or null when it does not parse. */
    public static Date getDateFromString(String format, String date) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringFromMilli(String format, long millis) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(millis));
    }

    /** An amount with Indian digit grouping and two decimals, e.g. 1,23,456.50. */
    public static String convertValueToDecimal(String value) {
        try {
            double amount = Double.parseDouble(value);
            String fixed = new DecimalFormat("0.00").format(Math.abs(amount));
            String whole = fixed.substring(0, fixed.indexOf('.'));
            StringBuilder grouped = new StringBuilder(whole.length() > 3 ? whole.substring(whole.length() - 3) : whole);
            for (int end = whole.length() - 3; end > 0; end -= 2) {
                grouped.insert(0, whole.substring(Math.max(0, end - 2), end) + ",");
            }
            return (amount < 0 ? "-" : "") + grouped + fixed.substring(fixed.indexOf('.'));
        } catch (Exception e) {
            return value;
        }
    }

    /** Stores now, in minutes, as the moment the app left the screen; the PIN screens compare against it. */
    public static void currentTimeForEnterPin(Context context) {
        context.getApplicationContext().getSharedPreferences("OverLay", Context.MODE_PRIVATE).edit()
                .putString("CurrentLoggedinTime", String.valueOf(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())))
                .apply();
    }

    public static void showKeyboardForcefully(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows a short hint for the anchor view. */
    public static void showToolTip(View anchor, String message, int gravity, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Whether ten minutes or more have passed since {@link #storeCurrentTime} (true when never stored). */
    public static boolean isMoreThanTenMinutesPassed(Context context) {
        long stored = context.getApplicationContext().getSharedPreferences("OverLay", Context.MODE_PRIVATE)
                .getLong("TokenStoredTime", 0);
        return System.currentTimeMillis() - stored >= TimeUnit.MINUTES.toMillis(10);
    }

    /** Stores now as the time of the last token request. */
    public static void storeCurrentTime(Context context) {
        context.getApplicationContext().getSharedPreferences("OverLay", Context.MODE_PRIVATE).edit()
                .putLong("TokenStoredTime", System.currentTimeMillis()).apply();
    }

    /** Shows an explanation for the tapped view. */
    public static void informationBox(Context context, String message, View anchor) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void makeItDropDown(Context context, Spinner spinner, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The trimmed parts of a delimited list; none for null. */
    public static ArrayList<String> splietString(String text, String delimiter) {
        ArrayList<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(delimiter)) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    /** A test-keys build or an su binary on the device. */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Tells the user the app can't run on a rooted device; OK closes the app. */
    public static void showAlertDialogAndExitApp(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_rooted_device)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .show();
    }

    /** Sends the screen's visit (from its start time, epoch milliseconds, to now) to analytics. */
    public static void logAnalyticsEvent(Context context, String screenId, String startTime) {
        Bundle bundle = new Bundle();
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", String.valueOf(System.currentTimeMillis()));
        FirebaseAnalytics.getInstance(context).logEvent(screenId, bundle);
    }

    /** Logs a service call that did not succeed: where, its URL, HTTP code and body. */
    public static void addServiceFailureLog(String screen, String url, String responseCode, String body) {
        Log.e(TAG, screen + " " + url + " HTTP " + responseCode + " " + body);
    }

    /** A whole number as text, e.g. 500.0 gives "500". */
    public static String getnODecimalValue(Double value) {
        return new DecimalFormat("0").format(value);
    }

    /** An amount without grouping and without trailing zeros, e.g. "500" or "500.5". */
    public static String convertValueToDecimalWithoutComa(String value) {
        try {
            return new DecimalFormat("0.##").format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    public static String getFourDecimalFormatedValue(Double value) {
        return new DecimalFormat("0.0000").format(value);
    }

    public static void spinnerDropDown(Context context, Spinner spinner, String[] items) {
        makeItDropDown(context, spinner, items);
    }

    public static void spinnerDropDownList(Context context, Spinner spinner, List<String> items) {
        spinnerDropDown(context, spinner, items.toArray(new String[0]));
    }

    /** Asks a yes/no question; the listeners get the button pressed. */
    public static void showConfirmDialog(Activity activity, String message, View.OnClickListener yes, View.OnClickListener no) {
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", onButton(yes))
                .setNegativeButton("No", onButton(no))
                .show();
    }

    /** A notice with an OK button that also closes by itself after three seconds. */
    public static void showConfirmDialogAutoHide(Activity activity, String message, View.OnClickListener ok) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onButton(ok))
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * A result with an OK button: the title, the message and, on success, the reference number.
     * The last three flags name the follow-up a refused BSE order needs (the client's image, an
     * inactive client, an unknown client); this program has no screen for them, so the dialog
     * names the UCC they concern.
     */
    public static void showMessageDialogOk(Activity activity, String title, String message, boolean success,
                                           int referenceNo, View.OnClickListener ok, boolean imageNotVerified,
                                           String ucc, boolean clientInactive, boolean clientMissing) {
        StringBuilder text = new StringBuilder(message);
        if (success) {
            text.append("\nReference No.: ").append(referenceNo);
        }
        if ((imageNotVerified || clientInactive || clientMissing) && ucc != null && !ucc.isEmpty()) {
            text.append("\nUCC: ").append(ucc);
        }
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onButton(ok))
                .show();
    }

    private static DialogInterface.OnClickListener onButton(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    /** An alert with the message whose OK button closes it and runs onOk. */
    public static void showValidDialog(Context context, String message, final View.OnClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.onClick(v);
            }
        });
    }
}
