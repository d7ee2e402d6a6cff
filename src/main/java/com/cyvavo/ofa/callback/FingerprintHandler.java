/*
 * Runs one fingerprint authentication and turns its outcome into screen changes.
 * startAuthantication starts listening with a fresh cancellation signal. A failed match or an
 * error turns the ring red through FingerPrintImageChange. A match turns the ring green, opens
 * RMActivity and finishes the unlock screen.
 */
package com.cyvavo.ofa.callback;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;

import com.cyvavo.ofa.R;
import com.elvavel.activity.RMActivity;
import com.elvavel.application.OFAApplication;

/**
 * Listens to the fingerprint sensor for the unlock screen: a recognised finger shows the green ring
 * and opens the RM screen (back to the covered screen when the lock came from the background).
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Static, so every handler shares it. A second startAuthantication replaces it, and
     * stopFingerAuth cancels only the newest session without needing a handler instance.
     */
    private static CancellationSignal cancellationSignal;
    private final Activity activity;
    private final Bundle bundle;
    private final FingerPrintImageChange imageChange;

    public FingerprintHandler(Activity activity, Bundle bundle, FingerPrintImageChange imageChange) {
        this.activity = activity;
        this.bundle = bundle;
        this.imageChange = imageChange;
    }

    public void startAuthantication(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public static void stopFingerAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        imageChange.showGreenFingerPrintImage(false);
        Intent intent = new Intent(activity, RMActivity.class);
        // A non-null bundle marks a lock shown over a backgrounded app. Clearing the flag stops
        // BaseActivity.onResume from reopening the PIN screen. Background = 1 makes RMActivity
        // just finish, which uncovers the earlier screen instead of opening MainActivity.
        if (bundle != null) {
            OFAApplication.getInstance().setIsAppBackground(false);
            intent.putExtra("Background", 1);
        }
        activity.startActivity(intent);
        activity.finish();
        // Called after startActivity and finish so the custom animation applies to this switch.
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void onAuthenticationFailed() {
        imageChange.showRedFingerPrintImage(true);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        imageChange.showRedFingerPrintImage(true);
    }
}
