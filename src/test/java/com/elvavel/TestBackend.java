package com.elvavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvavel.application.OfaSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.BackendStub;

/** Test support: the backend stand-in on 127.0.0.1 with a test's own seed, and waiting for callbacks. */
public final class TestBackend {

    private TestBackend() {
    }

    /** Parses a seed JSON file from the test resources. */
    public static JsonObject seed(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(TestBackend.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts the stand-in with that seed and points the app at it (the "baseurl" preference). */
    public static BackendStub start(JsonObject seed) throws Exception {
        BackendStub backend = new BackendStub(seed);
        OfaSharedPreferences.putObject("baseurl", backend.baseUrl());
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
