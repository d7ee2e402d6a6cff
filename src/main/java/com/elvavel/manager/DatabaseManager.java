/*
 * Stores whole API responses as Gson JSON strings in one two-column SQLite table, one row per
 * fixed key such as "profile" or "rm". Each insert method serializes its object and replaces any
 * row under the same key. Each get method reads that row back and parses it into the requested
 * class, returning null when the key has no row. One process-wide instance, built on the
 * application context, owns the helper, and ClearTable empties every key at once.
 */
package com.elvavel.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvavel.callback.AmcListResponse;
import com.elvavel.model.response.APINotForSIP.SipStpResponse;
import com.elvavel.model.response.ARNListResponse;
import com.elvavel.model.response.ClientIINResponse;
import com.elvavel.model.response.ClientUCCResponse;
import com.elvavel.model.response.ProfileResponse;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import retrofit2.Response;

/** The app's offline cache: the last response of each kind the screens save, kept as JSON. */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ofa.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on next open, which discards every
     * cached response.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RESPONSE = "ResponseCache";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DATA = "data";

    /**
     * Created by the first getInstance call and then reused for the rest of the process.
     */
    private static DatabaseManager instance;
    /**
     * One Gson instance serves all reads and writes; Gson instances may be shared across threads.
     */
    private final Gson gson = new Gson();

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two first callers cannot each build a helper.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so an Activity passed in
            // is not held by the static field.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making name the primary key is what lets putResponse's CONFLICT_REPLACE overwrite a key
        // instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE_RESPONSE + " (" + COLUMN_NAME + " TEXT PRIMARY KEY, "
                + COLUMN_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: all cached rows are dropped and an empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESPONSE);
        onCreate(db);
    }

    /** Empties every cache (on sign-out and PIN reset). */
    public void ClearTable() {
        // A null where clause deletes all rows; the table itself stays.
        getWritableDatabase().delete(TABLE_RESPONSE, null, null);
    }

    public void insertProfileData(ProfileResponse profileResponse) {
        putResponse("profile", profileResponse);
    }

    public ProfileResponse getProfileData() {
        return getResponse("profile", ProfileResponse.class);
    }

    public void insertSIPDashboardData(Response<SipStpResponse> response) {
        // Only the body is stored; the status code and headers are lost. A null body is written as
        // Gson's JSON null, which later reads back as null.
        putResponse("sipDashboard", response.body());
    }

    /** The saved SIP dashboard as a successful response, or null when none is saved. */
    public Response<SipStpResponse> getSIPDashboardData() {
        SipStpResponse body = getResponse("sipDashboard", SipStpResponse.class);
        // Response.success wraps the cached body as a 200 response, whatever code the stored
        // response originally had.
        return body == null ? null : Response.success(body);
    }

    public ClientIINResponse getClientIIN() {
        return getResponse("clientIIN", ClientIINResponse.class);
    }

    public ClientUCCResponse getClientUCC() {
        return getResponse("clientUCC", ClientUCCResponse.class);
    }

    public void insertRmData(ARNListResponse.ResponseListObject rmData) {
        putResponse("rm", rmData);
    }

    public ARNListResponse.ResponseListObject getRmData() {
        return getResponse("rm", ARNListResponse.ResponseListObject.class);
    }

    public void insertAmcListData(AmcListResponse amcListResponse) {
        putResponse("amcList", amcListResponse);
    }

    private void putResponse(String name, Object response) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_DATA, gson.toJson(response));
        // CONFLICT_REPLACE deletes any existing row with the same name before inserting, so each
        // key holds at most one response, the latest.
        getWritableDatabase().insertWithOnConflict(TABLE_RESPONSE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The response saved under name, or null when none is. */
    private <T> T getResponse(String name, Type type) {
        // try-with-resources closes the cursor even when parsing throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESPONSE, new String[]{COLUMN_DATA},
                COLUMN_NAME + " = ?", new String[]{name}, null, null, null)) {
            // Only the first row is read, and the primary key allows at most one. JSON that does
            // not fit the type makes Gson throw to the caller rather than return null.
            return cursor.moveToFirst() ? gson.<T>fromJson(cursor.getString(0), type) : null;
        }
    }
}
