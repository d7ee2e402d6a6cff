/*
 * Process-wide session object, reached through the static getInstance and set when the application
 * is created. It keeps login and client details in memory. Several getters fall back to
 * OfaSharedPreferences when nothing was set this run, so those values survive a process restart.
 * Fields without a fallback, such as the PIN and the background flag, start empty. It also builds
 * the marital status choices, holds a member name map that callers fill, and derives the photo
 * base URL from preferences or the build config.
 */
package com.elvavel.application;

import android.app.Application;
import android.content.Context;

import com.elvavel.BuildConfig;
import com.elvavel.model.response.TermsAndConditionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** The app's process-wide session: what the screens set and read while the app runs. */
public class OFAApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance and getContext need that to have run.
     */
    private static OFAApplication instance;

    private String strToken;
    private Integer partyId;
    private String strUserName;
    private String strEmailId;
    private String nameWithSalutation;
    private String pin;
    private String comeFromWhichActivity;
    private boolean isAppBackground;
    private boolean folioAPICallFlag;
    private boolean porfolioAPICallFlag;
    private boolean contactHasIin;
    private boolean contactHasUcc;
    /**
     * Starts as an empty list; the setter replaces it with the caller's list.
     */
    private ArrayList<String> clientAllowedTxnAccess = new ArrayList<>();
    private ArrayList<String> clientAllowedPlatformEngin = new ArrayList<>();
    private String clientDefaultEngin;
    /**
     * Returned live, not copied, so callers fill and read the same map.
     */
    private final HashMap<Integer, String> memberNameHashMap = new HashMap<>();
    /**
     * Insertion-ordered, so iteration yields "Select" first, then the codes in the order they were
     * put.
     */
    private final LinkedHashMap<Integer, String> maritalStatus = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Spinner positions 1..4 are Single, Married, Divorced and Widowed (codes 13001..13004).
        maritalStatus.put(0, "Select");
        maritalStatus.put(13001, "Single");
        maritalStatus.put(13002, "Married");
        maritalStatus.put(13003, "Divorced");
        maritalStatus.put(13004, "Widowed");
    }

    public static OFAApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    /** The party id set this run, else the stored one. */
    public Integer getPartyId() {
        // The stored value is cast to Integer, so it must have been put as an Integer; any other
        // type throws ClassCastException.
        return partyId != null ? partyId : (Integer) OfaSharedPreferences.getObject("partyId");
    }

    public void setPartyId(Integer partyId) {
        this.partyId = partyId;
    }

    public Integer getContactId() {
        // Read straight from preferences with no in-memory copy, so it is null when never stored.
        return (Integer) OfaSharedPreferences.getObject("contactId");
    }

    public Integer getAppUserId() {
        return (Integer) OfaSharedPreferences.getObject("userId");
    }

    /** The user name set this run, else the stored one. */
    public String getStrUserName() {
        return strUserName != null ? strUserName : (String) OfaSharedPreferences.getObject("username");
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    /** The email id set this run, else the stored one. */
    public String getStrEmailId() {
        return strEmailId != null ? strEmailId : (String) OfaSharedPreferences.getObject("emailId");
    }

    public void setStrEmailId(String strEmailId) {
        this.strEmailId = strEmailId;
    }

    public void setNameWithSalutation(String nameWithSalutation) {
        this.nameWithSalutation = nameWithSalutation;
    }

    public String getStrClientLastNameWithSalutaion() {
        return nameWithSalutation;
    }

    public void setPIN(String pin) {
        this.pin = pin;
    }

    public String getPIN() {
        // Memory only. Unlike the name and email there is no stored fallback, so it is null after
        // a restart until set again.
        return pin;
    }

    public void setComeFromWhichActivity(String comeFromWhichActivity) {
        this.comeFromWhichActivity = comeFromWhichActivity;
    }

    public boolean isAppBackground() {
        // BaseActivity.onResume reads this to reopen the PIN screen. FingerprintHandler clears it
        // after a successful unlock over a backgrounded app.
        return isAppBackground;
    }

    public void setIsAppBackground(boolean isAppBackground) {
        this.isAppBackground = isAppBackground;
    }

    public void setFolioAPICallFlag(boolean folioAPICallFlag) {
        this.folioAPICallFlag = folioAPICallFlag;
    }

    public void setPorfolioAPICallFlag(boolean porfolioAPICallFlag) {
        this.porfolioAPICallFlag = porfolioAPICallFlag;
    }

    public void setContactHasIin(boolean contactHasIin) {
        this.contactHasIin = contactHasIin;
    }

    public void setContactHasUcc(boolean contactHasUcc) {
        this.contactHasUcc = contactHasUcc;
    }

    public void setClientAllowedTxnAccess(ArrayList<String> clientAllowedTxnAccess) {
        this.clientAllowedTxnAccess = clientAllowedTxnAccess;
    }

    public void setClientAllowedPlatformEngin(ArrayList<String> clientAllowedPlatformEngin) {
        this.clientAllowedPlatformEngin = clientAllowedPlatformEngin;
    }

    public void setClientDefaultEngin(String clientDefaultEngin) {
        this.clientDefaultEngin = clientDefaultEngin;
    }

    public HashMap<Integer, String> getMemberNameHashMap() {
        return memberNameHashMap;
    }

    public LinkedHashMap<Integer, String> getMaritalStatus() {
        return maritalStatus;
    }

    /** Its first value is the photo base URL: the "baseurl" preference when set, else the build's. */
    public TermsAndConditionResponse getTermsAndConditionResponse() {
        Object stored = OfaSharedPreferences.getObject("baseurl");
        // toString lets a value stored with any type serve as the URL.
        return new TermsAndConditionResponse(stored != null ? stored.toString() : BuildConfig.BASE_URL);
    }

    public String getStrArn() {
        // Cast to String, so the stored ARN must have been put as a string.
        return (String) OfaSharedPreferences.getObject("ARN");
    }

    public String getStrEuinNo() {
        return (String) OfaSharedPreferences.getObject("EUIN");
    }
}
