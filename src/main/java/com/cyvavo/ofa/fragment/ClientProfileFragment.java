/*
 * Shows the signed-in client's profile records as an expandable list and lets the user edit the
 * expanded record's email, three address lines, birth date, anniversary date and marital status,
 * then save them. On creation, and on each later visible hint after the first, the cached
 * ProfileResponse is read from DatabaseManager. When a network is present, apiTokenCallLocal
 * fetches a token and chains to apiCallGetProfile, which caches the fresh response, fills app-wide
 * user fields and rebuilds the rows. Without a network, the cached rows are drawn. Saving starts
 * when the host activity invokes the registered CallProfileUpdateAPIInterface, which fetches a
 * token and then sends the fields read from currentDetailLayout. The rows share profileList,
 * currentItem, currentDetailLayout and the static menuInterface, which each edit toggle tells
 * whether any field is in edit mode, so newInstance must run before any row is built.
 */
package com.cyvavo.ofa.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cyvavo.ofa.R;
import com.elvavel.activity.AppMaintenance;
import com.cyvavo.ofa.activity.ProfileFolioActivity;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.callback.ApiManager;
import com.cyvavo.ofa.callback.CallProfileUpdateAPIInterface;
import com.cyvavo.ofa.callback.ClientProfileMenuInterface;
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
 * onCreateView casts its activity to ProfileFolioActivity, so this fragment works only inside that
 * host.
 */
public class ClientProfileFragment extends Fragment {

    boolean isSpinnerSelect = false;
    /**
     * The one dialog the methods below show and dismiss; dismissProgressDialog sets it back to
     * null.
     */
    public ProgressDialog progressDialog;
    GetTokenResponse getTokenResponse;
    /**
     * The rows currently drawn; currentItem indexes into it, and each successful fetch replaces it
     * with the server's list.
     */
    private List<ProfileResponse.ResponseListObjectBean> profileList = new ArrayList<>();
    private LinearLayout linearProfileList;
    private ProfileResponse profileResponse;
    /**
     * Index of the expanded row. It starts at 0, so the first record opens expanded, and it
     * survives rebuilds, so after a save the same row is expanded again.
     */
    private int currentItem = 0;
    /**
     * Recomputed on each toggle as the OR of the six edit flags of the row that was touched, then
     * passed to menuInterface.getMenuItem.
     */
    private boolean isEditable = false;
    public MenuItem menuSave;
    private String start_time = "";
    private String taxStatus = "";
    private String anniversaryDate = "";
    private String maritalStatus = "";
    /**
     * Detail layout of the expanded row; apiCallUpdateProfile reads every field it sends from
     * here, so it has to be set by displayProfileList before an update runs.
     */
    public View currentDetailLayout;
    /**
     * Stays false until the first visible hint arrives; that first hint only sets it, because init
     * has already loaded the data.
     */
    private boolean isOnResumeCallFirstTime;

    /**
     * The row that is expanded now, kept so that a title click on another row can collapse it.
     */
    View prevView, prevTitle, prevTitleLayout;
    /**
     * Static, so all instances share the menu callback most recently passed to newInstance.
     */
    static ClientProfileMenuInterface menuInterface;
    private boolean isbackPress;

    /**
     * Stores the callback in the static field and passes no arguments bundle, so a fragment
     * recreated by the system keeps whatever callback was stored last.
     */
    public static ClientProfileFragment newInstance(ClientProfileMenuInterface menu) {
        ClientProfileFragment myFragment = new ClientProfileFragment();
        menuInterface = menu;
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_profile, container, false);
        // Marks the application as being in the foreground each time this view is created.
        OFAApplication.getInstance().setIsAppBackground(false);
        // On a rooted device, the view is returned without init or the update hook, so no rows are
        // drawn and saving cannot start.
        if (Utils.isDeviceRooted()) {
            Utils.showAlertDialogAndExitApp(getActivity());
        }else {

            // init must run before the hook is registered, because the hook's update path reads
            // currentDetailLayout, which only the row drawing sets.
            init(view);
            ((ProfileFolioActivity)getActivity()).updateApi(new CallProfileUpdateAPIInterface() {
                @Override
                public void callProfileUpdateApi() {
                    apiTokenCallLocal(true,"Loading...");
                }
            });
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("as","isVisibleToUser == "+isVisibleToUser);
        if (isVisibleToUser) {

            if (isOnResumeCallFirstTime) {
                // The database is read again so that data stored by another screen, or by the last
                // fetch, is drawn.
                profileResponse = DatabaseManager.getInstance(getActivity()).getProfileData();
                if (profileResponse != null) {
                    profileList = profileResponse.getResponseListObject();
                    if (Utils.isNetworkAvailable()) {
                        apiTokenCallLocal(false,"Loading...");
                    } else{
                        // Offline with a cache, the stored rows are drawn as they are.
                        displayProfileList();
                    }
                } else {
                    if (Utils.isNetworkAvailable()) {
                        apiTokenCallLocal(false,"Loading...");
                    } else {
                        // With no cache and no network, nothing is drawn and only a toast is
                        // shown.
                        Toast.makeText(getActivity(), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                isOnResumeCallFirstTime=true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When online, the cached list only fills profileList; no rows appear until the fetch succeeds
     * and calls displayProfileList. Rows from the cache are drawn only when offline.
     */
    private void init(View view) {
        linearProfileList = (LinearLayout) view.findViewById(R.id.linearProfileList);
        profileResponse = DatabaseManager.getInstance(getActivity()).getProfileData();
        if (profileResponse != null) {
            profileList = profileResponse.getResponseListObject();
            if (Utils.isNetworkAvailable()) {
                apiTokenCallLocal(false,"Loading...");
            } else{
                displayProfileList();
            }
        } else {
            if (Utils.isNetworkAvailable()) {
                apiTokenCallLocal(false,"Loading...");
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calling GetToken API for getting token
     */
    public void apiTokenCallLocal(boolean isUpdate,String message) {
        // The reason code is compared as text. A "fail" status with reason code 1001, or HTTP 404,
        // both open AppMaintenance and finish the host.
        showProgressDialog(getActivity(), message, "");
        // Token request; the argument is passed as it stands. The dialog opened just above stays
        // up across the chained call and is closed by it.
        ApiManager.getApiInstance().getUser("31010")
                .enqueue(new Callback<GetTokenResponse>() {
                    @Override
                    public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {

                        int statusCode = response.code();
                        getTokenResponse = response.body();
                        // Success needs HTTP 200, a body and a status equal to "Success", ignoring
                        // case; any missing piece drops to the branches below.
                        if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                            // The token is stored app-wide as text, and both the profile and
                            // update calls read it back as a header value.
                            OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                            // The isUpdate flag captured by this callback picks the chained call:
                            // true sends the edits, false fetches the list.
                            if (isUpdate) {
                                apiCallUpdateProfile();
                            }else {
                                apiCallGetProfile();
                            }
                        } else if (getTokenResponse != null && "1001".equalsIgnoreCase(getTokenResponse.getReasonCode()) && "fail".equalsIgnoreCase(getTokenResponse.getStatus())) {
                            dismissProgressDialog();
                            // Any exception from starting the activity or finishing the host is
                            // printed and not rethrown.
                            try {
                                Intent intent = new Intent(getActivity(), AppMaintenance.class);
                                startActivity(intent);
                                getActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (statusCode == 404) {
                            dismissProgressDialog();
                            try {
                                Intent intent = new Intent(getActivity(), AppMaintenance.class);
                                startActivity(intent);
                                getActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other failure closes the dialog with no message shown.
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                        // A transport failure only closes the dialog.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Builds a new dialog on getActivity() each call and shows the title argument as its message.
     * It cannot be cancelled, so the user waits until dismissProgressDialog runs.
     */
    public void showProgressDialog(Context context, String title, String message) {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(title);
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            // Exceptions are logged under the tag given here and printed, not rethrown.
            Utils.addExceptionLog("FragmentRaiseQuery", ex, null);
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is showing and then clears the field, so a second call finds
     * null and does nothing.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            Utils.addExceptionLog("FragmentRaiseQuery", ex, null);
            ex.printStackTrace();
        }
    }

    /**
     * Calling profile API
     */
    private void apiCallGetProfile() {
        // Checked again here, because the network may have dropped since the token call.
        if (Utils.isNetworkAvailable()) {
            HashMap<String, String> mapProfile = new HashMap<>();
            mapProfile.put("partyId", "" + OFAApplication.getInstance().getPartyId());
            mapProfile.put("contactId", "" + OFAApplication.getInstance().getContactId());
            // lastSyncDateTime is sent as an empty string.
            mapProfile.put("lastSyncDateTime", "");

            // Content type, the stored token and the fixed header values are passed positionally;
            // their order must match the ApiManager interface.
            ApiManager.getApiInstance().profile("application/json",
                    OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16",
                    "27827", mapProfile)
                    .enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                            final int statusCode = response.code();
                            final ProfileResponse body = response.body();

                            // The same success test as the token call; the inner null check that
                            // follows can never fail.
                            if (statusCode == 200 && body != null && body.getStatus() != null && body.getStatus().equalsIgnoreCase("Success")) {
                                if (body != null) {
                                    // The whole response is cached, so the offline paths in init
                                    // and setUserVisibleHint can draw it later.
                                    DatabaseManager.getInstance(getActivity()).insertProfileData(body);
                                    // Replacing both profileResponse and profileList keeps
                                    // apiCallUpdateProfile's later write-back on this same object.
                                    profileResponse = body;
                                    profileList = body.getResponseListObject();
                                    if (profileList != null && profileList.size() > 0) {
                                        // The first entry is treated as the primary client: its
                                        // party id, email, flags, access lists and default engine
                                        // become app-wide values.
                                        OFAApplication.getInstance().setPartyId(profileList.get(0).getPartyId());
                                        OFAApplication.getInstance().setStrEmailId(profileList.get(0).getEmail());
                                        OFAApplication.getInstance().setContactHasIin(profileList.get(0).isIin());
                                        OFAApplication.getInstance().setContactHasUcc(profileList.get(0).isUcc());
                                        // The allowed access and platform fields arrive
                                        // comma-separated and are split into lists with
                                        // Utils.splietString.
                                        OFAApplication.getInstance().setClientAllowedTxnAccess(Utils.splietString(profileList.get(0).getAllowedTxnAccess(),","));
                                        OFAApplication.getInstance().setClientAllowedPlatformEngin( Utils.splietString(profileList.get(0).getAllowedPlatform(),","));
                                        OFAApplication.getInstance().setClientDefaultEngin(profileList.get(0).getDefaultTxnEngine());
                                        // Builds the display name and assumes a non-null
                                        // salutation. Salutation "Mr", first "Ravi", last "Shah"
                                        // gives "Mr. Ravi Shah"; with no first name it gives "Mr.
                                        // Shah". With a blank salutation it gives "Ravi Shah", or
                                        // "Shah" alone.
                                        if (profileList.get(0).getSalutation().trim().length() > 0) {
                                            String strUserName;
                                            if (profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("")) {
                                                strUserName = profileList.get(0).getSalutation() + ". " + profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName();
                                            } else
                                                strUserName = profileList.get(0).getSalutation() + ". " + profileList.get(0).getLastName();
                                            OFAApplication.getInstance().setStrUserName(strUserName);
                                        } else {
                                            if (profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("")) {
                                                OFAApplication.getInstance().setStrUserName(profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName());
                                            } else {
                                                OFAApplication.getInstance().setStrUserName(profileList.get(0).getLastName());
                                            }
                                        }
                                        // For every record, a short name goes into the member-name
                                        // map keyed by contact id. A salutation gives "Mr. Shah"
                                        // with no first name. setNameWithSalutation is overwritten
                                        // each pass, so it ends with the last record's name.
                                        for (ProfileResponse.ResponseListObjectBean item : profileList) {
                                            String nameSal = "";
                                            if (item.getSalutation().trim().length() > 0) {
                                                nameSal = item.getSalutation() + ". " + item.getLastName();
                                                OFAApplication.getInstance().setNameWithSalutation(nameSal);
                                            } else {
                                                if (item.getFirstName() != null && !item.getFirstName().equalsIgnoreCase("")) {
                                                    nameSal = item.getFirstName() + " " + item.getLastName();
                                                    OFAApplication.getInstance().setNameWithSalutation(nameSal);
                                                } else {
                                                    nameSal = item.getLastName();
                                                    OFAApplication.getInstance().setNameWithSalutation(nameSal);
                                                }

                                            }
                                            OFAApplication.getInstance().getMemberNameHashMap().put(item.getContactId(), nameSal);

                                        }
                                        // Email, user name and photo path are also written to
                                        // shared preferences; a failure there is only printed, so
                                        // the rows are still drawn.
                                        try {
                                            OfaSharedPreferences.putObject("emailId", profileList.get(0).getEmail());
                                            OfaSharedPreferences.putObject("username", OFAApplication.getInstance().getStrUserName());
                                            OfaSharedPreferences.putObject("userimage", profileList.get(0).getClientPhoto());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Runs after every successful response, including one with an
                                // empty list, which leaves the container empty.
                                displayProfileList();

                            } else if (body != null) {
                                // On a non-success body, the reason code itself is the toast text.
                                Toast.makeText(getActivity(), body.getReasonCode(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs on every onResponse path, so the dialog opened by the token
                            // call is closed.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                            dismissProgressDialog();
                            // isAdded guards getResources(), which would throw if the fragment
                            // were no longer attached when the failure arrives.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /* Method to display profile data from profileList */
    private void displayProfileList() {
        // Rebuilds every row from scratch, so all edit modes and unsaved text are discarded. A
        // null list leaves the views already drawn in place.
        if (profileList != null) {
            linearProfileList.removeAllViews();
            for (int i = 0; i < profileList.size(); i++) {
                AppLog.i("Get View");
                // Each row is inflated with no parent, and addView at the end of the loop attaches
                // it.
                View profileView = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile, null);

                CustomTextView txtvwUserName = (CustomTextView) profileView.findViewById(R.id.title);
                ImageView profileImage = (ImageView) profileView.findViewById(R.id.profileImage);
                LinearLayout titleLayout = (LinearLayout) profileView.findViewById(R.id.titleLayout);
                LinearLayout detailLayout = (LinearLayout) profileView.findViewById(R.id.profileDetailLayout);
                CustomTextView txtvwName = (CustomTextView) profileView.findViewById(R.id.txtvwProfileName);
                CustomTextView txtvwPhone = (CustomTextView) profileView.findViewById(R.id.txtvwProfilePhone);
                final CustomEdittext editEmail = (CustomEdittext) profileView.findViewById(R.id.editProfileEmail);
                final CustomTextView txtvwDOB = (CustomTextView) profileView.findViewById(R.id.txtvwProfileDOB);
                CustomTextView txtvwPAN = (CustomTextView) profileView.findViewById(R.id.txtvwProfilePAN);
                final CustomEdittext editPermanentAdd = (CustomEdittext) profileView.findViewById(R.id.editProfilePermanentAdd);
                final CustomTextView txtvwAnniversary = (CustomTextView) profileView.findViewById(R.id.anniversaryDate);
                final CustomEdittext editCorrespondenceAdd = (CustomEdittext) profileView.findViewById(R.id.editProfileCorrespondenceAdd);
                final CustomEdittext editAddress3 = (CustomEdittext) profileView.findViewById(R.id.editAddress3);

                final ImageView imgEditCorrespondenceAdd = (ImageView) profileView.findViewById(R.id.imgEditCorrespondenceAdd);
                final ImageView imgEditDob = (ImageView) profileView.findViewById(R.id.imgEditDOB);
                final ImageView imgEditAnniversary = (ImageView) profileView.findViewById(R.id.imgEditAnniversaryDate);
                final ImageView imgEditPermanentAdd = (ImageView) profileView.findViewById(R.id.imgEditPermanentAdd);
                final ImageView imgEditEmail = (ImageView) profileView.findViewById(R.id.imgEditEmail);
                final ImageView imgEditAddress3 = (ImageView) profileView.findViewById(R.id.imgEditAddress3);
                final Spinner maritalStatusSpinner = (Spinner) profileView.findViewById(R.id.marital_status_spinner);

                final LinearLayout anniversaryLay = (LinearLayout) profileView.findViewById(R.id.anniversaryLay);
                final RelativeLayout staticMaritalLyt = (RelativeLayout) profileView.findViewById(R.id.static_marital_status_lyt);
                final CustomTextView txtvwMaritalStatus = (CustomTextView) profileView.findViewById(R.id.marital_status);

                // Spinner entries are the values of the app's marital-status map, in that map's
                // order. The fixed positions 1 to 4 chosen below round-trip only if those
                // positions hold the labels the selection listener maps back to 13001 to 13004.
                Utils.makeItDropDown(getActivity(), maritalStatusSpinner, OFAApplication.getInstance().getMaritalStatus().values().toArray(new String[OFAApplication.getInstance().getMaritalStatus().size()]));
                String firstName = profileList.get(i).getFirstName();
                String lastName = profileList.get(i).getLastName();
                // Plain string concatenation, so a null first or last name shows up as the text
                // "null".
                txtvwUserName.setText(firstName + " " + lastName);
                txtvwName.setText(firstName + " " + lastName);
                txtvwPhone.setText(profileList.get(i).getMobileNo());
                editEmail.setText(profileList.get(i).getEmail());


                // The stored birth date carries a time part; only the day is shown, so "05/03/1990
                // 00:00:00" is shown as "05/03/1990".
                txtvwDOB.setText(Utils.convertDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", profileList.get(i).getDob()));

                /* Tax status 64001 shows the marital status spinner, otherwise static text */

                if (profileList.get(i).getTaxStatus().equalsIgnoreCase("64001")) {
                    txtvwMaritalStatus.setEnabled(true);
                    txtvwMaritalStatus.setVisibility(View.GONE);
                    maritalStatusSpinner.setVisibility(View.VISIBLE);
                    staticMaritalLyt.setVisibility(View.VISIBLE);
                    // A switch on a String throws on null, so records with this tax status need a
                    // non-null marital code. For example, "13002" selects position 2.
                    switch (profileList.get(i).getMaritalStatus()) {
                        case "13001":
                            txtvwMaritalStatus.setVisibility(View.GONE);
                            maritalStatusSpinner.setVisibility(View.VISIBLE);
                            maritalStatusSpinner.setSelection(1);
                            break;
                        case "13002":
                            txtvwMaritalStatus.setVisibility(View.GONE);
                            maritalStatusSpinner.setVisibility(View.VISIBLE);
                            maritalStatusSpinner.setSelection(2);
                            break;
                        case "13003":
                            txtvwMaritalStatus.setVisibility(View.GONE);
                            maritalStatusSpinner.setVisibility(View.VISIBLE);
                            maritalStatusSpinner.setSelection(3);
                            break;
                        case "13004":
                            txtvwMaritalStatus.setVisibility(View.GONE);
                            maritalStatusSpinner.setVisibility(View.VISIBLE);
                            maritalStatusSpinner.setSelection(4);
                            break;
                        default:
                            // Any unknown code selects the first entry.
                            maritalStatusSpinner.setSelection(0);
                            break;
                    }
                } else {
                    // In this branch the marital row and the anniversary row are both hidden, and
                    // the spinner is never shown.
                    txtvwMaritalStatus.setEnabled(false);
                    txtvwMaritalStatus.setVisibility(View.VISIBLE);
                    maritalStatusSpinner.setVisibility(View.GONE);
                    anniversaryLay.setVisibility(View.GONE);
                    staticMaritalLyt.setVisibility(View.GONE);
                }
                // The anniversary date is shown exactly as stored, with no format conversion,
                // unlike the birth date above.
                txtvwAnniversary.setText(profileList.get(i).getAnniversaryDate());
                txtvwPAN.setText(profileList.get(i).getPanNo());
                editPermanentAdd.setText(profileList.get(i).getAddress1());
                editCorrespondenceAdd.setText(profileList.get(i).getAddress2());
                editAddress3.setText(profileList.get(i).getAddress3());

                // Every rebuild starts with all fields locked, so each icon returns to the edit
                // image.
                imgEditDob.setImageResource(R.drawable.profile_edit);
                imgEditAnniversary.setImageResource(R.drawable.profile_edit);
                imgEditCorrespondenceAdd.setImageResource(R.drawable.profile_edit);
                imgEditPermanentAdd.setImageResource(R.drawable.profile_edit);
                imgEditEmail.setImageResource(R.drawable.profile_edit);
                imgEditAddress3.setImageResource(R.drawable.profile_edit);

                // When Constant.IS_DUMMY_APP is set, every edit icon is hidden, so no field can
                // leave the locked state.
                if (Constant.IS_DUMMY_APP) {
                    imgEditDob.setVisibility(View.GONE);
                    imgEditAnniversary.setVisibility(View.GONE);
                    imgEditCorrespondenceAdd.setVisibility(View.GONE);
                    imgEditPermanentAdd.setVisibility(View.GONE);
                    imgEditEmail.setVisibility(View.GONE);
                    imgEditAddress3.setVisibility(View.GONE);
                }else {
                    imgEditDob.setVisibility(View.VISIBLE);
                    imgEditAnniversary.setVisibility(View.VISIBLE);
                    imgEditCorrespondenceAdd.setVisibility(View.VISIBLE);
                    imgEditPermanentAdd.setVisibility(View.VISIBLE);
                    imgEditEmail.setVisibility(View.VISIBLE);
                    imgEditAddress3.setVisibility(View.VISIBLE);
                }

                // The enabled flag of each view is its edit-mode marker. The anniversary's marker
                // is its layout, not its text view, and every isEditable calculation reads it that
                // way.
                txtvwDOB.setEnabled(false);
                anniversaryLay.setEnabled(false);
                editPermanentAdd.setEnabled(false);
                editCorrespondenceAdd.setEnabled(false);
                editEmail.setEnabled(false);
                editAddress3.setEnabled(false);

                // The row at currentItem opens expanded. It is recorded as the previous row, for
                // collapsing, and as currentDetailLayout, for saving; a currentItem outside the
                // list leaves both as they were.
                if (currentItem == i) {
                    detailLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    prevView = detailLayout;
                    prevTitle = txtvwUserName;
                    prevTitleLayout = titleLayout;
                    currentDetailLayout = detailLayout;
                } else {
                    detailLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                }

                // Initials from the first letter of each name, for example "Ravi Shah" gives "RS";
                // empty names add nothing, so the drawable can show an empty string.
                String initials = "";
                if (!TextUtils.isEmpty(firstName))
                    initials += firstName.charAt(0);
                if (!TextUtils.isEmpty(lastName))
                    initials += lastName.charAt(0);
                // A round placeholder holding the initials, with a random material colour picked
                // on each rebuild.
                final TextDrawable drawable =
                        TextDrawable.builder()
                                .beginConfig()
                                .fontSize(30)
                                .bold()
                                .endConfig()
                                .buildRound(initials, ColorGenerator.MATERIAL.getRandomColor());

                // The photo URL is the value of the first entry in the stored terms-and-conditions
                // response, followed by the record's photo path. If building the request throws,
                // the exception is printed and the image view keeps its layout default.
                if (!TextUtils.isEmpty(profileList.get(i).getClientPhoto())) {
                    try {
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(OFAApplication.getInstance().getTermsAndConditionResponse().getResponseListObject().get(0).getValue() + profileList.get(i).getClientPhoto())
                                .centerCrop()
                                .placeholder(drawable)
                                .into(new BitmapImageViewTarget(profileImage) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        // Each loaded bitmap is cropped to a circle before it is
                                        // shown.
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        profileImage.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no photo path, the initials drawable is shown instead.
                    profileImage.setImageDrawable(drawable);
                }

                // A final copy of the index for the listeners below, which cannot capture the loop
                // variable i.
                final int itemPosition = i;
                // A disabled view does not deliver clicks, so the picker opens only while the
                // birth date is in edit mode.
                txtvwDOB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(txtvwDOB);
                    }
                });

                imgEditDob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaving edit mode restores the stored birth date in display format and
                        // discards the picked value; entering it shows the cross icon.
                        if (txtvwDOB.isEnabled()) {
                            imgEditDob.setImageResource(R.drawable.profile_edit);
                            txtvwDOB.setText(Utils.convertDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", profileList.get(itemPosition).getDob()));
                            txtvwDOB.setEnabled(false);
                        } else {
                            imgEditDob.setImageResource(R.drawable.profile_cross);
                            txtvwDOB.setEnabled(true);
                        }

                        // The save menu stays on while any of this row's six fields is in edit
                        // mode, and it goes off once all are locked again.
                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled()|| editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();

                        menuInterface.getMenuItem(isEditable);
                    }
                });

                imgEditAnniversary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same toggle for the anniversary; the layout's enabled flag marks the
                        // edit mode, and cancelling restores the stored text.
                        if (anniversaryLay.isEnabled()) {
                            imgEditAnniversary.setImageResource(R.drawable.profile_edit);
                            txtvwAnniversary.setText(profileList.get(itemPosition).getAnniversaryDate());
                            anniversaryLay.setEnabled(false);
                        } else {
                            imgEditAnniversary.setImageResource(R.drawable.profile_cross);
                            anniversaryLay.setEnabled(true);
                        }

                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled() || editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();

                        menuInterface.getMenuItem(isEditable);
                    }
                });

                imgEditEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling restores the stored email; entering edit mode focuses the
                        // field, puts the cursor at the end and raises the keyboard.
                        if (editEmail.isEnabled()) {
                            imgEditEmail.setImageResource(R.drawable.profile_edit);
                            editEmail.setText(profileList.get(itemPosition).getEmail());
                            editEmail.setEnabled(false);
                        } else {
                            imgEditEmail.setImageResource(R.drawable.profile_cross);
                            editEmail.setEnabled(true);
                            editEmail.requestFocus();
                            editEmail.setSelection(editEmail.getText().length());
                            Utils.showKeyboardForcefully(getActivity());
                        }

                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled()|| editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();
                        menuInterface.getMenuItem(isEditable);

                    }
                });

                imgEditCorrespondenceAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editCorrespondenceAdd.isEnabled()) {
                            imgEditCorrespondenceAdd.setImageResource(R.drawable.profile_edit);
                            editCorrespondenceAdd.setText(profileList.get(itemPosition).getAddress2());
                            editCorrespondenceAdd.setEnabled(false);
                        } else {
                            imgEditCorrespondenceAdd.setImageResource(R.drawable.profile_cross);
                            editCorrespondenceAdd.setEnabled(true);
                            editCorrespondenceAdd.requestFocus();
                            editCorrespondenceAdd.setSelection(editCorrespondenceAdd.getText().length());
                            Utils.showKeyboardForcefully(getActivity());
                        }
                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled() || editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();
                        menuInterface.getMenuItem(isEditable);
                    }
                });

                imgEditPermanentAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editPermanentAdd.isEnabled()) {
                            imgEditPermanentAdd.setImageResource(R.drawable.profile_edit);
                            editPermanentAdd.setText(profileList.get(itemPosition).getAddress1());
                            editPermanentAdd.setEnabled(false);
                        } else {
                            imgEditPermanentAdd.setImageResource(R.drawable.profile_cross);
                            editPermanentAdd.setEnabled(true);
                            editPermanentAdd.requestFocus();
                            editPermanentAdd.setSelection(editPermanentAdd.getText().length());
                            Utils.showKeyboardForcefully(getActivity());
                        }
                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled() || editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();
                        menuInterface.getMenuItem(isEditable);
                    }
                });

                imgEditAddress3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editAddress3.isEnabled())
                        {
                            imgEditAddress3.setImageResource(R.drawable.profile_edit);
                            editAddress3.setText(profileList.get(itemPosition).getAddress3());
                            editAddress3.setEnabled(false);
                        } else {
                            imgEditAddress3.setImageResource(R.drawable.profile_cross);
                            editAddress3.setEnabled(true);
                            editAddress3.requestFocus();
                            editAddress3.setSelection(editAddress3.getText().length());
                            Utils.showKeyboardForcefully(getActivity());
                        }
                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled() || editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();
                        menuInterface.getMenuItem(isEditable);
                    }
                });

                // Swaps the static marital text for the spinner. Clicks arrive only when the text
                // view is enabled, which happens only in the tax status branch above.
                txtvwMaritalStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtvwMaritalStatus.setVisibility(View.GONE);
                        maritalStatusSpinner.setVisibility(View.VISIBLE);
                    }
                });

                // Opens the picker for the anniversary text; clicks reach it only while the layout
                // is enabled, that is, in anniversary edit mode.
                anniversaryLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(txtvwAnniversary);
                    }
                });

                // Expands this row and collapses the previous one, then records this row as
                // current, so a later save reads this row's fields. isEditable is recomputed from
                // this row's flags before the switch.
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isEditable = editEmail.isEnabled() || txtvwDOB.isEnabled() || anniversaryLay.isEnabled()|| editCorrespondenceAdd.isEnabled() || editPermanentAdd.isEnabled() || editAddress3.isEnabled();
                        menuInterface.getMenuItem(isEditable);

                        currentItem = itemPosition;
                        currentDetailLayout = detailLayout;
                        titleLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.VISIBLE);

                        if (prevTitleLayout != null && prevView != null) {
                            prevTitleLayout.setVisibility(View.VISIBLE);
                            prevView.setVisibility(View.GONE);
                        }
                        prevView = detailLayout;
                        prevTitle = txtvwUserName;
                        prevTitleLayout = titleLayout;
                    }
                });

                /**
                 *
                 * If marital status is Single then hiding Anniversary Date.If marital status is Married then show anniversary date
                 */

                // the row's marital code as stored, until its spinner reports a selection
                maritalStatusSpinner.setTag(profileList.get(i).getMaritalStatus());
                // A one-element array gives each row's listener its own flag that the anonymous
                // class can change.
                final boolean[] spinnerSelected = {false};

                maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, View view,
                                               final int pos, long id) {
                        // Binding the row calls setSelection, which leads to an onItemSelected
                        // call. Each row's spinner swallows its own first call, so binding alone
                        // does not turn on the save menu; later calls mark the profile as edited.
                        if (spinnerSelected[0]) {
                            isEditable = true;
                            menuInterface.getMenuItem(isEditable);
                        } else {
                            spinnerSelected[0] = true;
                        }

                        // Labels map to codes: Single 13001, Married 13002, Divorced 13003,
                        // Widowed 13004, and anything else sends "0". Only Married shows the
                        // anniversary row. maritalStatus is one field for the whole fragment, so
                        // it holds the value from whichever row's spinner fired last; the row's
                        // own code goes to its spinner's tag.
                        switch (maritalStatusSpinner.getSelectedItem().toString()) {
                            case "Single":
                                maritalStatus = "13001";
                                anniversaryLay.setVisibility(View.GONE);
                                break;

                            case "Married":
                                maritalStatus = "13002";
                                anniversaryLay.setVisibility(View.VISIBLE);
                                 break;

                            case "Divorced":
                                maritalStatus = "13003";
                                anniversaryLay.setVisibility(View.GONE);
                                break;

                            case "Widowed":
                                maritalStatus = "13004";
                                anniversaryLay.setVisibility(View.GONE);
                                break;

                            default:
                                maritalStatus = "0";
                                anniversaryLay.setVisibility(View.GONE);
                                break;
                        }
                        // The tag always ends holding a code, even before any user choice, because
                        // the binding call also passes through here.
                        maritalStatusSpinner.setTag(maritalStatus);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The row is added at position i, so the container's order matches profileList.
                linearProfileList.addView(profileView);
            }
        }
    }

    /**
     * API call for update profile, made after a fresh token is fetched.
     * Sends the DOB, anniversary date, addresses, email and marital status of the currently expanded profile.
     */
    private void apiCallUpdateProfile() {
        if (Utils.isNetworkAvailable()) {
            // This is the detail layout recorded by the last rebuild or title click, and
            // currentItem must index the same record.
            View currentView = currentDetailLayout;
            CustomTextView txtvwDOB = (CustomTextView) currentView.findViewById(R.id.txtvwProfileDOB);
            final CustomEdittext editPermanentAdd = (CustomEdittext) currentView.findViewById(R.id.editProfilePermanentAdd);
            final CustomEdittext editCorrespondenceAdd = (CustomEdittext) currentView.findViewById(R.id.editProfileCorrespondenceAdd);
            final CustomEdittext editEmail = (CustomEdittext) currentView.findViewById(R.id.editProfileEmail);
            final CustomTextView txtvwAnniversary = (CustomTextView) currentView.findViewById(R.id.anniversaryDate);
            final CustomEdittext editAddress3 = (CustomEdittext) currentView.findViewById(R.id.editAddress3);

            final UpdateProfile updateProfile = new UpdateProfile();
            // The birth date is sent in the dd/MM/yyyy text shown on screen.
            updateProfile.setDob(txtvwDOB.getText().toString());
            // Concatenating with "" turns the contact id into the string the request expects.
            updateProfile.setContactId(profileList.get(currentItem).getContactId() + "");
            updateProfile.setAddress1(editPermanentAdd.getText().toString());
            updateProfile.setAddress2(editCorrespondenceAdd.getText().toString());
            updateProfile.setAddress3(editAddress3.getText().toString());
            updateProfile.setEmail(editEmail.getText().toString());
            updateProfile.setAnniversaryDate(txtvwAnniversary.getText().toString());
            // The marital status is this row's own code, kept in its spinner's tag.
            updateProfile.setMaritalStatus((String) currentView.findViewById(R.id.marital_status_spinner).getTag());

            ApiManager.getApiInstance().updateProfile("application/json",
                    OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16",
                    "27827", updateProfile)
                    .enqueue(new Callback<UpdateProfileResponse>() {
                        @Override
                        public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {

                            int statusCode = response.code();
                            final UpdateProfileResponse updateProfileResponse = response.body();

                            // The same success test as the other calls; only on success is the
                            // local data changed.
                            if (statusCode == 200 && updateProfileResponse != null && updateProfileResponse.getStatus() != null && updateProfileResponse.getStatus().equalsIgnoreCase("Success")) {

                                // The sent values are copied into the local record, so the rebuild
                                // and the cache show them without a new fetch.
                                Utils.hideSoftKeyboard(getActivity());
                                profileList.get(currentItem).setAddress1(updateProfile.getAddress1());
                                profileList.get(currentItem).setAddress2(updateProfile.getAddress2());
                                profileList.get(currentItem).setAddress3(updateProfile.getAddress3());
                                // The birth date is converted back to the stored pattern with a
                                // time part, which the rebuild converts to dd/MM/yyyy again.
                                profileList.get(currentItem).setDob(Utils.convertDateFormat("dd/MM/yyyy", "dd/MM/yyyy HH:mm:ss", updateProfile.getDob()));
                                profileList.get(currentItem).setEmail(updateProfile.getEmail());
                                profileList.get(currentItem).setAnniversaryDate(updateProfile.getAnniversaryDate());
                                profileList.get(currentItem).setMaritalStatus(updateProfile.getMaritalStatus());

                                // Index 0 is the primary record, so only its email also updates
                                // the app-wide email and the shared preference.
                                if (currentItem == 0) {
                                    OFAApplication.getInstance().setStrEmailId(updateProfile.getEmail());
                                    try {
                                        OfaSharedPreferences.putObject("emailId", updateProfile.getEmail());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The menu is switched off before the rebuild; the first selection
                                // callback of each new spinner is swallowed by its own row.
                                menuInterface.getMenuItem(false);
                                isSpinnerSelect = false;
                                // The edited list is written back into the response before it is
                                // cached, so the offline paths see the saved values.
                                profileResponse.setResponseListObject(profileList);

                                DatabaseManager.getInstance(getActivity()).insertProfileData(profileResponse);
                                // The server's own message is shown as the success toast.
                                Toast.makeText(getActivity(), updateProfileResponse.getResponseObject().getMessage(), Toast.LENGTH_SHORT).show();
                                // The rebuild locks every field again and keeps currentItem, so
                                // the saved row stays expanded.
                                displayProfileList();
                            } else if (updateProfileResponse != null) {
                                // On a non-success body, the reason code is shown, and the edits
                                // stay on screen in edit mode.
                                Toast.makeText(getActivity(), updateProfileResponse.getReasonCode(), Toast.LENGTH_SHORT).show();
                            }
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                            // A transport failure leaves the local data and fields as they are, so
                            // the user can retry.
                            dismissProgressDialog();
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a date picker over the given text view, opened on that view's date read as dd/MM/yyyy,
     * or on today when the text is empty or does not parse.
     */
    private void showDatePicker(final TextView txtvwDate) {
        final Calendar c = Calendar.getInstance();
        int yearSelected = c.get(Calendar.YEAR);
        int monthSelected = c.get(Calendar.MONTH);
        int daySelected = c.get(Calendar.DAY_OF_MONTH);
        Date selectedDate = Utils.getDateFromString("dd/MM/yyyy", txtvwDate.getText().toString());
        if (selectedDate != null) {
            Calendar selCalendar = Calendar.getInstance();
            selCalendar.setTime(selectedDate);
            yearSelected = selCalendar.get(Calendar.YEAR);
            monthSelected = selCalendar.get(Calendar.MONTH);
            daySelected = selCalendar.get(Calendar.DAY_OF_MONTH);
        }
        // The date-set callback is left empty; the result is written by the positive-button
        // handler attached in onShow.
        final DatePickerDialog dpd = new DatePickerDialog(getActivity(),R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            }
        },yearSelected, monthSelected, daySelected);
        // Future days cannot be picked, because the maximum is the moment the picker opens.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        // Placeholder handler; onShow replaces the button's click listener, so the dialog does not
        // close on its own when a date is rejected.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dpd.cancel();
            }
        });

        // The button exists only after show, so its listener can be replaced only here.
        dpd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = dpd.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePicker datePicker = dpd.getDatePicker();
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.getInstance keeps the current time of day, so picking today
                        // gives a time just before currDate and is accepted.
                        calendar.set(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                        Date currDate = new Date();
                        if (calendar.getTime().after(currDate)) {
                            // A date after now resets the picker to the day it opened on and keeps
                            // the dialog open.
                            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        } else {
                            // The picked date is written in the "dd/MM/yyyy" pattern that the
                            // update and the picker read, for example 5 March 1990 becomes "05/03/1990".
                            txtvwDate.setText(Utils.getStringFromMilli("dd/MM/yyyy", calendar.getTimeInMillis()));
                            dpd.dismiss();
                        }
                    }
                });
            }
        });
        // Showing the dialog triggers onShow, which installs the positive-button handler.
        dpd.show();
    }
}
