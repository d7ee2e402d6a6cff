/*
 * Puts the backend's first app user into the stored preferences before any screen is built, so
 * SplashActivity starts with a session already present. It then follows startActivity calls for as
 * long as each screen is finishing, and gives the last screen about three seconds of looper turns
 * for its answers to land. That screen's decor view is laid out at 480 by 800. The same view feeds
 * both the depth-first text walk in printTexts and the PNG.
 */
package com.elvavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.activity.SplashActivity;
import com.elvavel.application.OfaSharedPreferences;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import keystore.AndroidKeyStoreProvider;
import stub.BackendStub;

/**
 * Starts the app: the keystore and backend stand-ins (the backend on 127.0.0.1 with
 * stubs/backend/seed.json), a stored session of the seed's first app user, then SplashActivity and
 * the screens it opens; prints the screen that shows with its visible texts (also to
 * target/launch.txt) and draws it to target/launch.png. Not matched by
 * surefire's default includes, so `mvn test` skips it; run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AndroidKeyStoreProvider.install();
        BackendStub backend = BackendStub.start(Paths.get("stubs/backend/seed.json"));
        // Needs a non-empty appUsers array in the seed; with none, get(0) throws before any screen
        // starts.
        JsonObject user = backend.data.getAsJsonArray("appUsers").get(0).getAsJsonObject();
        // All five values are written before the first activity is built, so the splash screen
        // finds them on its very first start.
        OfaSharedPreferences.putObject("baseurl", backend.baseUrl());
        OfaSharedPreferences.putObject("pin", user.get("pin").getAsString());
        OfaSharedPreferences.putObject("partyId", user.get("partyId").getAsInt());
        OfaSharedPreferences.putObject("contactId", user.get("contactId").getAsInt());
        OfaSharedPreferences.putObject("userId", user.get("userId").getAsInt());

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Moves on only while the current screen both finishes itself and has launched another; a
        // screen that stays open, or finishes without starting one, ends the loop and is the one
        // reported.
        while (activity.isFinishing() && next != null) {
            // The class is loaded from the intent's component name, and the intent itself is
            // handed over so the new screen gets its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A fixed wait rather than a condition: 300 rounds of idle plus a 10 ms sleep give about
        // three seconds for answers from background threads to be posted and then run on the main
        // thread.
        for (int i = 0; i < 300; i++) { // let the screen's calls and its photo arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly the bitmap's 480x800; without
        // this, draw would paint views that still have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        File text = new File("target/launch.txt").getAbsoluteFile();
        File png = new File("target/launch.png").getAbsoluteFile();
        // Autoflushing UTF-8 stream; the try block closes it before the file is read back for the
        // console below.
        try (PrintStream out = new PrintStream(new FileOutputStream(text), true, "UTF-8")) {
            out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root, out);
            out.println("Picture: " + png);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Filled white first, so areas the views leave transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The console copy is read back from target/launch.txt, so it matches the file byte for
        // byte.
        System.out.print(new String(java.nio.file.Files.readAllBytes(text.toPath()), "UTF-8"));
        backend.stop();
    }

    /**
     * Prints every non-empty TextView, Buttons and EditTexts included, indented two spaces with
     * newlines shown as " / ". A view that is INVISIBLE or GONE is skipped together with its whole
     * subtree, so children of a hidden parent never print.
     */
    private static void printTexts(View view, PrintStream out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
