/*
 * Shows the signed-in client's profile entries as a vertical list of collapsible rows, lets the
 * user switch single fields of the expanded row into edit mode, and sends that row's values back
 * to the server. init reads a cached ProfileResponse from DatabaseManager, then apiTokenCallLocal
 * fetches a token and chains to apiCallGetProfile (load) or apiCallUpdateProfile (save); on
 * success both write the result to the database and rebuild the rows with displayProfileList.
 * profileList, currentItem and currentDetailLayout are shared by the row listeners, the save menu
 * item and the update call, and together they identify the row that is expanded. menuSave exists
 * only after onCreateOptionsMenu has run, and the row listeners show or hide it through
 * manageMenuItem.
 */
package com.cyvavo.ofa.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyvavo.ofa.R;
import com.elvavel.activity.AppMaintenance;
import com.elvavel.activity.BaseActivity;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.callback.ApiManager;
import com.elvavel.customview.CustomEdittext;
import com.elvavel.customview.CustomTextView;
import com.elvavel.manager.DatabaseManager;
import com.cyvavo.ofa.model.request.UpdateProfile;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.model.response.ProfileResponse;
import com.cyvavo.ofa.model.response.UpdateProfileResponse;
import com.elvavel.util.AppLog;
import com.cyvavo.ofa.util.ColorGenerator;
import com.elvavel.util.Constant;
import com.cyvavo.ofa.util.TextDrawable;
import com.elvavel.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Class ProfileActivity.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * The profile list.
     */
    private List<ProfileResponse.ResponseListObjectBean> profileList = new ArrayList<>();

    /**
     * The current item.
     */
    private int currentItem = 0;

    /**
     * The prev view.
     */
    View prevTitle, prevTitleLayout, prevView;
    /**
     * The is editable.
     */
    private boolean isEditable = false;
    /**
     * The currentDetailLayout.
     */
    public View currentDetailLayout;
    /**
     * The menu save.
     */
    public MenuItem menuSave;
    /**
     * The is spinner select.
     */
    boolean isSpinnerSelect = false;
    /**
     * The Profile list layout view.
     */
    private LinearLayout linearProfileList;
    /**
     * The Profile Response object.
     */
    private ProfileResponse profileResponse;
    /**
     * The Start time of activity.
     */
    private String start_time = "";
    /**
     * The isbackPress.
     */
    private boolean isbackPress;

    /**
     * maritalStatus is written by whichever row's spinner fired last; apiCallUpdateProfile sends
     * the expanded row's own code, kept in that row's spinner tag.
     */
    private String taxStatus = "", anniversaryDate = "", maritalStatus = "";


    /**
     * Builds the screen only when Utils.isDeviceRooted() reports false; otherwise init is skipped
     * and Utils.showAlertDialogAndExitApp is called instead, so no rows, toolbar or network calls
     * are set up.
     */
    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // Marks the app as being in the foreground; onPause sets the flag back to true unless the
        // activity is being left through back navigation.
        OFAApplication.getInstance().setIsAppBackground(false);
        setContentView(R.layout.activity_profile);
        if (Utils.isDeviceRooted()) {
            Utils.showAlertDialogAndExitApp(this);
        } else {
            init();
        }
    }

    /**
     * Records the resume moment as epoch milliseconds in string form, so each pause logs the
     * analytics event against the latest resume rather than the first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        start_time = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hands the activity to Utils.currentTimeForEnterPin each time it stops being visible.
        Utils.currentTimeForEnterPin(this);
    }

    /**
     * Init.
     */
    private void init() {

        // The toolbar is set up first so that the action bar, and with it onCreateOptionsMenu and
        // menuSave, belongs to this toolbar.
        setUpToolBar();
        linearProfileList = findViewById(R.id.linearProfileList);

        // Get Profile Data from DB.
        profileResponse = DatabaseManager.getInstance(this).getProfileData();
        // With a cached profile and network, the cache is loaded into profileList but not drawn;
        // rows appear only once apiCallGetProfile succeeds. Offline, the cached rows are drawn as
        // they are. With no cache and no network, a toast is the only result and the list stays
        // empty.
        if (profileResponse != null) {
            profileList = profileResponse.getResponseListObject();
            if (Utils.isNetworkAvailable()) {
                apiTokenCallLocal(false, "Loading...");
            } else {
                displayProfileList();
            }
        } else {
            if (Utils.isNetworkAvailable()) {
                apiTokenCallLocal(false, "Loading...");
            } else {
                Toast.makeText(this, getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Api call GetToken, then update or fetch the client profile.
     */
    public void apiTokenCallLocal(final boolean isUpdate, String sMsg) {
        // The dialog opened here is closed in this callback on the failure branches, or by the
        // chained profile or update callback on success.
        showProgressDialog(this, sMsg, "");
        // The token returned here is stored on the application and then sent as the authorization
        // value by both chained calls, so a new token is fetched before each load or save.
        ApiManager.getApiInstance().getUser("31010").enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                int statusCode = response.code();
                getTokenResponse = response.body();
                // Success needs HTTP 200, a body and a status of "Success" in any letter case;
                // isUpdate then chooses between saving the expanded row and reloading all
                // profiles.
                if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                    OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                    if (isUpdate) {
                        apiCallUpdateProfile();
                    } else {
                        apiCallGetProfile();
                    }
                } else if (getTokenResponse!=null && "1001".equalsIgnoreCase(getTokenResponse.getReasonCode()) && "fail".equalsIgnoreCase(getTokenResponse.getStatus())) {
                    dismissProgressDialog();
                    try {
                        Intent intent = new Intent(getBaseContext(),AppMaintenance.class);
                        startActivity(intent);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (statusCode == 404) {
                    dismissProgressDialog();
                    try {
                        Intent intent = new Intent(getBaseContext(),AppMaintenance.class);
                        startActivity(intent);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    dismissProgressDialog();
                }
            }

            // Transport errors, such as a timeout or no route, also close the dialog without a
            // message.
            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {

                dismissProgressDialog();
            }

        });
    }

    /**
     * Body of the latest token response, written in the token callback and read only there.
     */
    GetTokenResponse getTokenResponse;

    /**
     * Api call For GetProfile Response.
     */
    private void apiCallGetProfile() {


        // Network availability is checked again because this runs inside a callback, after the
        // token call, rather than straight from init.
        if (Utils.isNetworkAvailable()) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Party and contact ids are turned into strings by appending "", and lastSyncDateTime
            // is sent empty on every request.
            hashMap.put("partyId", OFAApplication.getInstance().getPartyId() + "");
            hashMap.put("contactId", OFAApplication.getInstance().getContactId() + "");
            hashMap.put("lastSyncDateTime", "");
            // The header values after the token are fixed literals shared with the update call;
            // only the token changes between requests.
            ApiManager.getApiInstance().profile("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", hashMap).enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                    int statusCode = response.code();
                    // This local variable hides the field of the same name, which is why the
                    // success branch writes the field through ProfileActivity.this.
                    ProfileResponse profileResponse = response.body();

                    if (statusCode == 200 && profileResponse != null && profileResponse.getStatus() != null && profileResponse.getStatus().equalsIgnoreCase("Success")) {
                        if (profileResponse != null) {
                            // The response is saved before it is shown, so the next init can draw
                            // it offline.
                            DatabaseManager.getInstance(ProfileActivity.this).insertProfileData(profileResponse);
                            ProfileActivity.this.profileResponse = profileResponse;
                            profileList = profileResponse.getResponseListObject();
                            // The first entry is treated as the primary client: its party id,
                            // email, flags, comma-separated access lists and default engine go
                            // onto the application singleton for use outside this screen.
                            if (profileList != null && profileList.size() > 0) {
                                OFAApplication.getInstance().setPartyId(profileList.get(0).getPartyId());
                                OFAApplication.getInstance().setStrEmailId(profileList.get(0).getEmail());
                                OFAApplication.getInstance().setContactHasIin(profileList.get(0).isIin());
                                OFAApplication.getInstance().setContactHasUcc(profileList.get(0).isUcc());
                                OFAApplication.getInstance().setClientAllowedTxnAccess(Utils.splietString(profileList.get(0).getAllowedTxnAccess(), ","));
                                OFAApplication.getInstance().setClientAllowedPlatformEngin(Utils.splietString(profileList.get(0).getAllowedPlatform(), ","));
                                OFAApplication.getInstance().setClientDefaultEngin(profileList.get(0).getDefaultTxnEngine());
                                // The display name is chosen in order: with a salutation,
                                // "salutation. first last", or "salutation. last" if the first
                                // name is empty; without a salutation, "first last", else only the
                                // last name. For example, salutation "Dr", first "First", last
                                // "Last" gives "Dr. First Last", and a blank salutation with an
                                // empty first name gives "Last".
                                String strUserName = profileList.get(0).getSalutation().trim().length() > 0 ? profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("") ? profileList.get(0).getSalutation() + ". " + profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName() : profileList.get(0).getSalutation() + ". " + profileList.get(0).getLastName() : profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("") ? profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName() : profileList.get(0).getLastName();
                                OFAApplication.getInstance().setStrUserName(strUserName);
                                // For each entry, maps the contact id to a short name:
                                // "salutation. last" when a salutation exists, else "first last",
                                // else only the last name. setNameWithSalutation is overwritten on
                                // each pass, so after the loop it holds the value for the last
                                // entry in the list.
                                for (ProfileResponse.ResponseListObjectBean bean : profileList) {
                                    String nameWithSal = "";
                                    if (bean.getSalutation().trim().length() > 0) {
                                        nameWithSal = bean.getSalutation() + ". " + bean.getLastName();
                                        OFAApplication.getInstance().setNameWithSalutation(nameWithSal);
                                    } else if (bean.getFirstName() != null && !bean.getFirstName().equalsIgnoreCase("")) {
                                        nameWithSal = bean.getFirstName() + " " + bean.getLastName();
                                        OFAApplication.getInstance().setNameWithSalutation(nameWithSal);
                                    } else {
                                        nameWithSal = bean.getLastName();
                                        OFAApplication.getInstance().setNameWithSalutation(nameWithSal);
                                    }
                                    OFAApplication.getInstance().getMemberNameHashMap().put(bean.getContactId(),nameWithSal);
                                }
                                // The primary email, the display name and the photo path are also
                                // put in shared preferences; a failure there is only printed and
                                // does not stop the rows from being drawn.
                                try {
                                    OfaSharedPreferences.putObject
                                            ("emailId",profileList.get(0).getEmail());
                                    OfaSharedPreferences.putObject
                                            ("username",OFAApplication.getInstance().getStrUserName());
                                    OfaSharedPreferences.putObject
                                            ("userimage",profileList.get(0).getClientPhoto());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs for any successful response, even an empty one; displayProfileList
                        // clears the container and draws nothing for an empty list, and skips a
                        // null list.
                        displayProfileList();
                    } else if (profileResponse != null) {
                        Toast.makeText(ProfileActivity.this, profileResponse.getReasonCode(), Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {

                    dismissProgressDialog();
                    // A transport failure shows the reload message, and the cached rows, if any
                    // were loaded, stay undrawn.
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();

                }

            });

        } else {
            Toast.makeText(this, getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the row listeners once the menu exists; menuSave is assigned only in
     * onCreateOptionsMenu.
     */
    public void manageMenuItem(boolean isShow) {
        menuSave.setVisible(isShow);
    }


    /**
     * Display profile list response data.
     */
    private void displayProfileList() {

        // A null list leaves the current rows untouched. Otherwise all rows are removed first, so
        // a rebuild after a load or a save replaces the rows instead of adding a second copy.
        if (profileList != null) {
            linearProfileList.removeAllViews();
            for (int i = 0; i < profileList.size(); i++) {
                AppLog.i("Get View");
                // Inflating with a null parent means the row root's layout attributes are not
                // applied; addView then gives the row the container's default layout params.
                final View rowView = LayoutInflater.from(this).inflate(R.layout.row_profile, null);
                final CustomTextView txtvwUserName = rowView.findViewById(R.id.title);
                final ImageView profileImage = rowView.findViewById(R.id.profileImage);
                final LinearLayout titleLayout = rowView.findViewById(R.id.titleLayout);
                final LinearLayout profileDetailLayout = rowView.findViewById(R.id.profileDetailLayout);
                final CustomTextView txtvwProfileName = rowView.findViewById(R.id.txtvwProfileName);
                final CustomTextView txtvwProfilePhone = rowView.findViewById(R.id.txtvwProfilePhone);
                final CustomEdittext editProfileEmail = rowView.findViewById(R.id.editProfileEmail);
                final CustomTextView txtvwProfileDOB = rowView.findViewById(R.id.txtvwProfileDOB);
                final CustomTextView txtvwProfilePAN = rowView.findViewById(R.id.txtvwProfilePAN);
                final CustomEdittext editProfilePermanentAdd = rowView.findViewById(R.id.editProfilePermanentAdd);
                final CustomTextView txtvwAnniversaryDate = rowView.findViewById(R.id.anniversaryDate);
                final CustomEdittext editProfileCorrespondenceAdd = rowView.findViewById(R.id.editProfileCorrespondenceAdd);
                final CustomEdittext editAddress3 = rowView.findViewById(R.id.editAddress3);
                final ImageView imgEditCorrAdd = rowView.findViewById(R.id.imgEditCorrespondenceAdd);
                final ImageView imgEditDob = rowView.findViewById(R.id.imgEditDOB);
                final ImageView imgEditAnniversaryDate = rowView.findViewById(R.id.imgEditAnniversaryDate);
                final ImageView imgEditPerAdd = rowView.findViewById(R.id.imgEditPermanentAdd);
                final ImageView imgEditEmail = rowView.findViewById(R.id.imgEditEmail);
                final ImageView imgEditAddress3 = rowView.findViewById(R.id.imgEditAddress3);
                final Spinner marital_status_spinner = rowView.findViewById(R.id.marital_status_spinner);
                final LinearLayout lin_anniversary = rowView.findViewById(R.id.anniversaryLay);
                final RelativeLayout static_marital_status_lyt = rowView.findViewById(R.id.static_marital_status_lyt);
                final CustomTextView marital_status_txt = rowView.findViewById(R.id.marital_status);

                // The spinner entries are the values of the marital status map in that map's
                // iteration order, and the selection indices 1 to 4 used below only line up if
                // that order matches.
                Utils.makeItDropDown(getBaseContext(), marital_status_spinner, OFAApplication.getInstance().getMaritalStatus().values().toArray(new String[OFAApplication.getInstance().getMaritalStatus().size()]));

                String firstName = profileList.get(i).getFirstName();
                String lastName = profileList.get(i).getLastName();
                txtvwUserName.setText(firstName + " " + lastName);
                txtvwProfileName.setText(firstName + " " + lastName);
                txtvwProfilePhone.setText(profileList.get(i).getMobileNo());
                editProfileEmail.setText(profileList.get(i).getEmail());
                // The stored date of birth carries a time part; only the date is shown, for
                // example "05/03/1990 00:00:00" shown as "05/03/1990".
                txtvwProfileDOB.setText(Utils.convertDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", profileList.get(i).getDob()));

                // Only a tax status of "64001" gets the marital status spinner; for any other
                // status the spinner and the anniversary section are hidden and the static text is
                // shown disabled.
                if (profileList.get(i).getTaxStatus().equalsIgnoreCase("64001")) {
                    marital_status_txt.setEnabled(true);
                    marital_status_txt.setVisibility(View.GONE);
                    marital_status_spinner.setVisibility(View.VISIBLE);
                    static_marital_status_lyt.setVisibility(View.VISIBLE);

                    // Maps the stored code to a spinner position, for example "13002" to index 2;
                    // any other code selects index 0. This first selection also triggers the
                    // listener set below, whose first callback is skipped.
                    switch (profileList.get(i).getMaritalStatus()) {
                        case "13001": // single
                            marital_status_txt.setVisibility(View.GONE);
                            marital_status_spinner.setVisibility(View.VISIBLE);
                            marital_status_spinner.setSelection(1);
                            break;
                        case "13002": // married
                            marital_status_txt.setVisibility(View.GONE);
                            marital_status_spinner.setVisibility(View.VISIBLE);
                            marital_status_spinner.setSelection(2);
                            break;
                        case "13003": // divorced
                            marital_status_txt.setVisibility(View.GONE);
                            marital_status_spinner.setVisibility(View.VISIBLE);
                            marital_status_spinner.setSelection(3);
                            break;
                        case "13004": // widowed
                            marital_status_txt.setVisibility(View.GONE);
                            marital_status_spinner.setVisibility(View.VISIBLE);
                            marital_status_spinner.setSelection(4);
                            break;
                        default:
                            marital_status_spinner.setSelection(0);
                            break;
                    }
                } else {
                    marital_status_txt.setEnabled(false);
                    marital_status_txt.setVisibility(View.VISIBLE);
                    marital_status_spinner.setVisibility(View.GONE);
                    lin_anniversary.setVisibility(View.GONE);
                    static_marital_status_lyt.setVisibility(View.GONE);
                }


                // The anniversary date is shown as stored, with no format conversion, unlike the
                // date of birth.
                txtvwAnniversaryDate.setText(profileList.get(i).getAnniversaryDate());
                txtvwProfilePAN.setText(profileList.get(i).getPanNo());
                editProfilePermanentAdd.setText(profileList.get(i).getAddress1());
                editProfileCorrespondenceAdd.setText(profileList.get(i).getAddress2());
                editAddress3.setText(profileList.get(i).getAddress3());
                imgEditDob.setImageResource(R.drawable.profile_edit);
                imgEditAnniversaryDate.setImageResource(R.drawable.profile_edit);
                imgEditCorrAdd.setImageResource(R.drawable.profile_edit);
                imgEditPerAdd.setImageResource(R.drawable.profile_edit);
                imgEditEmail.setImageResource(R.drawable.profile_edit);
                imgEditAddress3.setImageResource(R.drawable.profile_edit);
                // When Constant.IS_DUMMY_APP is set, all six edit icons are hidden, so none of the
                // fields of this row can be switched into edit mode.
                if (Constant.IS_DUMMY_APP) {
                    imgEditDob.setVisibility(View.GONE);
                    imgEditAnniversaryDate.setVisibility(View.GONE);
                    imgEditCorrAdd.setVisibility(View.GONE);
                    imgEditPerAdd.setVisibility(View.GONE);
                    imgEditEmail.setVisibility(View.GONE);
                    imgEditAddress3.setVisibility(View.GONE);
                } else {
                    imgEditDob.setVisibility(View.VISIBLE);
                    imgEditAnniversaryDate.setVisibility(View.VISIBLE);
                    imgEditCorrAdd.setVisibility(View.VISIBLE);
                    imgEditPerAdd.setVisibility(View.VISIBLE);
                    imgEditEmail.setVisibility(View.VISIBLE);
                    imgEditAddress3.setVisibility(View.VISIBLE);
                }

                // All editable fields start disabled; each field's enabled state is its edit flag,
                // read by the toggles and by the isEditable checks.
                txtvwProfileDOB.setEnabled(false);
                lin_anniversary.setEnabled(false);
                editProfilePermanentAdd.setEnabled(false);
                editProfileCorrespondenceAdd.setEnabled(false);
                editProfileEmail.setEnabled(false);
                editAddress3.setEnabled(false);

                // for display first or select user data
                if (currentItem == i) {
                    profileDetailLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    prevView = profileDetailLayout;
                    prevTitle = txtvwUserName;
                    prevTitleLayout = titleLayout;
                    currentDetailLayout = profileDetailLayout;
                } else {
                    profileDetailLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                }

                // initials on a random color as profile photo placeholder
                String initials = "";
                // Initials take the first letter of each non-empty name, for example "First" and
                // "Last" give "FL"; if both are empty the drawable has no text.
                if (!TextUtils.isEmpty(firstName)) {
                    initials = initials + firstName.charAt(0);
                }
                if (!TextUtils.isEmpty(lastName)) {
                    initials = initials + lastName.charAt(0);
                }

                // The background color is picked at random on each rebuild, so a row without a
                // photo can change color after a load or a save.
                TextDrawable drawable = TextDrawable.builder().beginConfig().fontSize(30).bold().endConfig().buildRound(initials, ColorGenerator.MATERIAL.getRandomColor());
                // The photo URL is the first value of the terms-and-conditions response followed
                // by the photo path; the initials drawable is shown while loading, and setResource
                // clips the loaded bitmap to a circle.
                if (TextUtils.isEmpty(profileList.get(i).getClientPhoto())) {
                    profileImage.setImageDrawable(drawable);
                } else {
                    try {
                        Glide.with(this).asBitmap().load(OFAApplication.getInstance().getTermsAndConditionResponse().getResponseListObject().get(0).getValue() + profileList.get(i).getClientPhoto()).centerCrop().placeholder(drawable).into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                profileImage.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Android does not deliver clicks to a disabled view, so the picker opens only
                // after the date-of-birth edit icon has enabled this field.
                txtvwProfileDOB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(txtvwProfileDOB);
                    }
                });

                // Each toggle follows the same pattern: if the field is in edit mode, its text is
                // restored from profileList and the field is disabled; if not, it is enabled and
                // the icon changes to the cross. isEditable is then recomputed over the row's six
                // fields, so save stays visible while any field of the row is still in edit mode.
                final int position = i;
                imgEditDob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtvwProfileDOB.isEnabled()) {
                            imgEditDob.setImageResource(R.drawable.profile_edit);
                            txtvwProfileDOB.setText(Utils.convertDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", profileList.get(position).getDob()));
                            txtvwProfileDOB.setEnabled(false);
                        } else {
                            imgEditDob.setImageResource(R.drawable.profile_cross);
                            txtvwProfileDOB.setEnabled(true);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });


                // The tap target is the anniversary layout rather than the text, because the edit
                // icon enables and disables the layout.
                lin_anniversary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(txtvwAnniversaryDate);
                    }
                });

                final int posAnniversary = i;
                imgEditAnniversaryDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lin_anniversary.isEnabled()) {
                            imgEditAnniversaryDate.setImageResource(R.drawable.profile_edit);
                            txtvwAnniversaryDate.setText(profileList.get(posAnniversary).getAnniversaryDate());
                            lin_anniversary.setEnabled(false);
                        } else {
                            imgEditAnniversaryDate.setImageResource(R.drawable.profile_cross);
                            lin_anniversary.setEnabled(true);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });

                final int posEmail = i;
                // Opening the email field also focuses it, moves the cursor to the end of the text
                // and raises the keyboard; closing it restores the email held in profileList.
                imgEditEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editProfileEmail.isEnabled()) {
                            imgEditEmail.setImageResource(R.drawable.profile_edit);
                            editProfileEmail.setText(profileList.get(posEmail).getEmail());
                            editProfileEmail.setEnabled(false);
                        } else {
                            imgEditEmail.setImageResource(R.drawable.profile_cross);
                            editProfileEmail.setEnabled(true);
                            editProfileEmail.requestFocus();
                            editProfileEmail.setSelection(editProfileEmail.getText().length());
                            Utils.showKeyboardForcefully(ProfileActivity.this);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });


                final int posCorAdd = i;
                // Same toggle pattern for the correspondence address (address2), restored from
                // profileList when edit mode is closed.
                imgEditCorrAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editProfileCorrespondenceAdd.isEnabled()) {
                            imgEditCorrAdd.setImageResource(R.drawable.profile_edit);
                            editProfileCorrespondenceAdd.setText(profileList.get(posCorAdd).getAddress2());
                            editProfileCorrespondenceAdd.setEnabled(false);
                        } else {
                            imgEditCorrAdd.setImageResource(R.drawable.profile_cross);
                            editProfileCorrespondenceAdd.setEnabled(true);
                            editProfileCorrespondenceAdd.requestFocus();
                            editProfileCorrespondenceAdd.setSelection(editProfileCorrespondenceAdd.getText().length());
                            Utils.showKeyboardForcefully(ProfileActivity.this);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });

                final int posPerAdd = i;
                // Same toggle pattern for the permanent address (address1).
                imgEditPerAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editProfilePermanentAdd.isEnabled()) {
                            imgEditPerAdd.setImageResource(R.drawable.profile_edit);
                            editProfilePermanentAdd.setText(profileList.get(posPerAdd).getAddress1());
                            editProfilePermanentAdd.setEnabled(false);
                        } else {
                            imgEditPerAdd.setImageResource(R.drawable.profile_cross);
                            editProfilePermanentAdd.setEnabled(true);
                            editProfilePermanentAdd.requestFocus();
                            editProfilePermanentAdd.setSelection(editProfilePermanentAdd.getText().length());
                            Utils.showKeyboardForcefully(ProfileActivity.this);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });

                final int posAdd3 = i;
                // Same toggle pattern for the third address line.
                imgEditAddress3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editAddress3.isEnabled()) {
                            imgEditAddress3.setImageResource(R.drawable.profile_edit);
                            editAddress3.setText(profileList.get(posAdd3).getAddress3());
                            editAddress3.setEnabled(false);
                        } else {
                            imgEditAddress3.setImageResource(R.drawable.profile_cross);
                            editAddress3.setEnabled(true);
                            editAddress3.requestFocus();
                            editAddress3.setSelection(editAddress3.getText().length());
                            Utils.showKeyboardForcefully(ProfileActivity.this);
                        }
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                    }
                });

                marital_status_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marital_status_txt.setVisibility(View.GONE);
                        marital_status_spinner.setVisibility(View.VISIBLE);
                    }
                });

                // the row's marital code as stored, until its spinner reports a selection
                marital_status_spinner.setTag(profileList.get(i).getMaritalStatus());
                // Tapping a collapsed title makes that row the one that is saved: currentItem and
                // currentDetailLayout switch to it, and edits left in the row that was open before
                // stay in its views but are no longer read by apiCallUpdateProfile.
                final int pos = i;
                // for Open and Close Layout
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isEditable is computed from the fields of the row being opened, so the
                        // save item reflects that row's edit state, not the state of the row being
                        // closed.
                        isEditable = (editProfileEmail.isEnabled() || txtvwProfileDOB.isEnabled() || lin_anniversary.isEnabled() || editProfileCorrespondenceAdd.isEnabled() || editProfilePermanentAdd.isEnabled() || editAddress3.isEnabled());
                        manageMenuItem(isEditable);
                        currentItem = pos;
                        currentDetailLayout = profileDetailLayout;
                        titleLayout.setVisibility(View.GONE);
                        profileDetailLayout.setVisibility(View.VISIBLE);
                        // The prev fields are null only if the last rebuild had no row at
                        // currentItem.
                        if (prevTitleLayout != null && prevView != null) {
                            prevTitleLayout.setVisibility(View.VISIBLE);
                            prevView.setVisibility(View.GONE);
                        }
                        prevView = profileDetailLayout;
                        prevTitle = txtvwUserName;
                        prevTitleLayout = titleLayout;

                    }
                });


                // Each row's spinner skips its own first selection callback, the initial one; any
                // later callback makes save visible.
                final boolean[] spinnerSelected = {false};
                marital_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // the first callback comes from the initial selection, not from the user
                        if (spinnerSelected[0]) {
                            isEditable = true;
                            manageMenuItem(isEditable);
                        } else
                            spinnerSelected[0] = true;
                        // Maps the shown label to the code sent to the server, for example
                        // "Married" to "13002" with the anniversary section shown; any label not
                        // matched here gives "0" and hides the anniversary section. The code is
                        // stored in this spinner's tag, which apiCallUpdateProfile reads from the
                        // expanded row.
                        switch (marital_status_spinner.getSelectedItem().toString()) {
                            case "Married":
                                maritalStatus = "13002";
                                lin_anniversary.setVisibility(View.VISIBLE);
                                break;
                            case "Single":
                                maritalStatus = "13001";
                                lin_anniversary.setVisibility(View.GONE);
                                break;
                            case "Widowed":
                                maritalStatus = "13004";
                                lin_anniversary.setVisibility(View.GONE);
                                break;
                            case "Divorced":
                                maritalStatus = "13003";
                                lin_anniversary.setVisibility(View.GONE);
                                break;
                            default:
                                maritalStatus = "0";
                                lin_anniversary.setVisibility(View.GONE);
                                break;
                        }
                        marital_status_spinner.setTag(maritalStatus);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });

                // Rows are added in list order, so the index of a row's view matches its index in
                // profileList and currentItem.
                linearProfileList.addView(rowView);
            }
        }
    }

    /**
     * Show date picker.
     *
     * @param textView the text view
     */
    private void showDatePicker(final TextView textView) {

        // The picker opens on today unless the field holds a date that parses as "dd/MM/yyyy", in
        // which case it opens on that date; dates after now are blocked in the picker.
        Calendar currentCal = Calendar.getInstance();
        int mYear = currentCal.get(Calendar.YEAR);
        int mMonth = currentCal.get(Calendar.MONTH);
        int mDay = currentCal.get(Calendar.DATE);

        Date date = Utils.getDateFromString("dd/MM/yyyy", textView.getText().toString());
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DATE);
        }
        // This listener has no body; the picked date is written by the positive-button handler
        // installed in onShow.
        final DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        }, mYear, mMonth, mDay);
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

        // A placeholder listener is set here because the dialog's buttons exist only once it is
        // shown; getButton would return null before that.
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Cancel closes the dialog without changing the field's text.
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dpd.cancel();
            }
        });
        // positive button is overridden so a future date resets the picker instead of closing
        dpd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dpd.getButton(DatePickerDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePicker datePicker = dpd.getDatePicker();
                        Calendar calendar = Calendar.getInstance();
                        // The calendar keeps the current time of day and only changes the date, so
                        // picking today gives a moment no later than the new Date() created just
                        // after it, and today is accepted.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (calendar.getTime().after(new Date())) {
                            // The picker jumps back to today and the dialog stays open, so no
                            // future date can be written.
                            datePicker.updateDate(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE));
                        } else {
                            // The picked date is written as "dd/MM/yyyy", for example
                            // "05/03/1990", the pattern the save and the picker read back.
                            textView.setText(Utils.getStringFromMilli("dd/MM/yyyy", calendar.getTimeInMillis()));
                            dpd.dismiss();
                        }
                    }
                });
            }
        });

        dpd.show();

    }


    /**
     * Sets the up tool bar.
     */
    private void setUpToolBar() {

        // The layout may lack a toolbar, in which case no action bar is set; alpha 230 of 255
        // makes its background about 90 percent opaque.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setTitle(R.string.profile);
            toolbar.getBackground().setAlpha(230);
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar arrow uses the same path as the system back key, so both set
                    // isbackPress and play the same exit animation.
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // isbackPress is set before onPause runs, so leaving by back is not reported as the app
        // going to the background.
        super.onBackPressed();
        Utils.hideSoftKeyboard(this);
        isbackPress = true;
        finish();
        // Called after finish so that the exit plays the custom back animation.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Save starts hidden and becomes visible only through manageMenuItem, once a field is in
        // edit mode or a spinner reports a selection made by the user.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menuSave = menu.findItem(R.id.action_save);
        menuSave.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the email of the expanded row is validated, and an empty email passes; an invalid
        // one shows a toast and returns true so that no save starts.
        if (item.getItemId() == R.id.action_save) {
            final CustomEdittext editProfileEmail = currentDetailLayout.findViewById(R.id.editProfileEmail);
            if (!TextUtils.isEmpty(editProfileEmail.getText().toString())) {
                if (!Utils.isValidEmail(editProfileEmail.getText().toString())) {
                    Toast.makeText(this, getString(R.string.msg_invalidEmail), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            if (Utils.isNetworkAvailable()) {
                // Saving goes through a fresh token call with isUpdate set, which then calls
                // apiCallUpdateProfile.
                apiTokenCallLocal(true, "Updating...");
            } else {
                Toast.makeText(this, getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Api call For update profile.
     */
    private void apiCallUpdateProfile() {

        // Final so that the success callback can copy the sent values into profileList.
        final UpdateProfile updateProfile;
        if (Utils.isNetworkAvailable()) {
            // All values are read from the expanded row's views, and the contact id from the same
            // index in profileList; the title listener keeps currentItem and currentDetailLayout
            // in step.
            final CustomTextView txtvwProfileDOB = currentDetailLayout.findViewById(R.id.txtvwProfileDOB);
            CustomEdittext editProfilePermanentAdd = currentDetailLayout.findViewById(R.id.editProfilePermanentAdd);
            CustomEdittext editProfileCorrespondenceAdd = currentDetailLayout.findViewById(R.id.editProfileCorrespondenceAdd);
            CustomEdittext editProfileEmail = currentDetailLayout.findViewById(R.id.editProfileEmail);
            CustomEdittext editAddress3 = currentDetailLayout.findViewById(R.id.editAddress3);
            CustomTextView txtvwAnniversaryDate = currentDetailLayout.findViewById(R.id.anniversaryDate);
            updateProfile = new UpdateProfile();
            // Both dates are sent as shown in the row, in "dd/MM/yyyy" form.
            updateProfile.setDob(txtvwProfileDOB.getText().toString());
            updateProfile.setContactId(profileList.get(currentItem).getContactId() + "");
            updateProfile.setAddress1(editProfilePermanentAdd.getText().toString());
            updateProfile.setAddress2(editProfileCorrespondenceAdd.getText().toString());
            updateProfile.setAddress3(editAddress3.getText().toString());
            updateProfile.setEmail(editProfileEmail.getText().toString());
            updateProfile.setAnniversaryDate(txtvwAnniversaryDate.getText().toString());
            // The tag holds the stored code until this row's spinner reports a selection, and the
            // mapped code after that.
            updateProfile.setMaritalStatus((String) currentDetailLayout.findViewById(R.id.marital_status_spinner).getTag());

            ApiManager.getApiInstance().updateProfile("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", updateProfile).enqueue(new Callback<UpdateProfileResponse>() {
                @Override
                public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {

                    int statusCode = response.code();
                    UpdateProfileResponse updateProfileResponse = response.body();

                    // Success needs HTTP 200, a body and a status of "Success"; the sent values
                    // are then copied into the current entry so the rebuild shows them without a
                    // reload.
                    if (statusCode == 200 && updateProfileResponse != null && updateProfileResponse.getStatus() != null && updateProfileResponse.getStatus().equalsIgnoreCase("Success")) {
                        Utils.hideSoftKeyboard(ProfileActivity.this);
                        profileList.get(currentItem).setAddress1(updateProfile.getAddress1());
                        profileList.get(currentItem).setAddress2(updateProfile.getAddress2());
                        profileList.get(currentItem).setAddress3(updateProfile.getAddress3());
                        // The date of birth goes back to the stored pattern with a time part,
                        // which displayProfileList strips again when it draws the row.
                        profileList.get(currentItem).setDob(Utils.convertDateFormat("dd/MM/yyyy", "dd/MM/yyyy HH:mm:ss", updateProfile.getDob()));
                        profileList.get(currentItem).setEmail(updateProfile.getEmail());
                        profileList.get(currentItem).setAnniversaryDate(updateProfile.getAnniversaryDate());
                        profileList.get(currentItem).setMaritalStatus(updateProfile.getMaritalStatus());
                        // Only the first entry's email is copied onto the application and into
                        // shared preferences, matching apiCallGetProfile, which treats entry 0 as
                        // the primary client.
                        if (currentItem == 0) {
                            OFAApplication.getInstance().setStrEmailId(updateProfile.getEmail());
                            try {
                                OfaSharedPreferences.putObject
                                        ("emailId", updateProfile.getEmail());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        menuSave.setVisible(false);
                        // The recreated spinners each skip their own first selection callback, so
                        // the rebuild does not make save visible again.
                        isSpinnerSelect = false;
                        // The edited list is written back into the held response and saved, so an
                        // offline start shows the new values.
                        profileResponse.setResponseListObject(profileList);
                        DatabaseManager.getInstance(ProfileActivity.this).insertProfileData(profileResponse);
                        Toast.makeText(ProfileActivity.this, updateProfileResponse.getResponseObject().getMessage(), Toast.LENGTH_SHORT).show();
                        // The rebuild disables every field and keeps currentItem expanded, which
                        // ends edit mode for all rows.
                        displayProfileList();
                    } else if (updateProfileResponse != null) {
                        Toast.makeText(ProfileActivity.this, updateProfileResponse.getReasonCode(), Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {

                    dismissProgressDialog();
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();

                }


            });
        } else
            Toast.makeText(this, getResources().getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();


    }

    @Override
    protected void onPause() {

        super.onPause();
        // Logs this screen's analytics event with the time recorded in onResume.
        Utils.logAnalyticsEvent(this, getResources().getString(R.string.screen_id_client_profile), start_time);
        // Any pause other than back navigation, such as the home key or another app opening, marks
        // the app as being in the background.
        if (!isbackPress) {
            OFAApplication.getInstance().setIsAppBackground(true);
        }
    }

    private void showMaritalStatusSpinner() {
    }
}
