package com.elvavel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvavel.R;
import com.elvavel.application.OFAApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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
