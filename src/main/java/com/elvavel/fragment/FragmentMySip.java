/*
 * Shows a dashboard of SIP schemes for a client and the client's family members. A token request
 * leads to a report request, and setListData turns each report entry into a SchemeDataModel with a
 * status worked out from its dates. Each member is appended to both familyMamberList and
 * mainFamilyMamberList; without a network, the response cached by DatabaseManager feeds
 * setListData instead. mainFamilyMamberList keeps every member unfiltered, while familyMamberList
 * holds what the adapter shows and is rebuilt from it whenever a status or client is picked in the
 * bottom sheets. filterList also writes the header amount and count, so most filter paths refresh
 * those totals as a side effect.
 */
package com.elvavel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elvavel.R;
import com.elvavel.activity.AppMaintenance;
import com.elvavel.activity.MainActivity;
import com.elvavel.adapter.MySipMemberListAdapter;
import com.elvavel.adapter.SIPClientFilterAdapter;
import com.elvavel.application.OFAApplication;
import com.elvavel.callback.ApiManager;
import com.elvavel.callback.ClickListener;
import com.elvavel.customview.CustomTextView;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.FamilyMamberModel;
import com.cyvavo.ofa.model.SIPClientFilterModel;
import com.elvavel.model.response.APINotForSIP.SipStpResponse;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.model.response.ProfileResponse;
import com.elvavel.model.response.SchemeDataModel;
import com.elvavel.util.RecyclerTouchListener;
import com.elvavel.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMySip extends Fragment {

    /**
     * Members the adapter currently shows. Each status or client pick clears and refills it from
     * mainFamilyMamberList, and filterList then replaces it with a new list.
     */
    ArrayList<FamilyMamberModel> familyMamberList;
    /**
     * Every member built by setListData, in build order: the client first, then family entries.
     * The client sheet lists names in this order, and global_selected_client_pos indexes into it.
     */
    ArrayList<FamilyMamberModel> mainFamilyMamberList;
    /**
     * member_name_list sits inside the client bottom sheet, not in the fragment layout.
     * memberRecyclerView is the main member list.
     */
    RecyclerView memberRecyclerView, member_name_list;
    MySipMemberListAdapter mySipMemberListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from DatabaseManager's cached profile when offline. Only the no-argument setListData
     * reads it.
     */
    List<ProfileResponse.ResponseListObjectBean> profileList;
    /**
     * Report rows read by the no-argument setListData, which matches each row's partyid against a
     * profile's contact id.
     */
    List<SipStpResponse.ResponseObjectBean.FamilyDataBean.SipDataBeanX> sipStpRptList;
    /**
     * The client's scheme rows. setListData(response) appends to it with addAll, and it is reset
     * to an empty list only in onRefresh and findViewById, before each load.
     */
    List<SipStpResponse.ResponseObjectBean.ClientBean.SipDataBean> sipStpAllResponseObj;
    TextView sip_count_text, sip_amount_text, active_sip_btn, all_client_btn, below_text;
    ImageView sorting_button;
    /**
     * Shared scratch list. setListData(response) fills it for the client, the no-argument
     * setListData replaces it for each profile, and filterList points it at each member's list in
     * turn.
     */
    ArrayList<SchemeDataModel> schemeDataList;
    /**
     * Day-only "yyyy-MM-dd" format. It is used both to stamp today and to parse API dates in the
     * status checks.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * Today's date, formatted once in findViewById. The status checks parse it back to midnight,
     * so "today" stays the day the view was created until findViewById runs again.
     */
    String formattedCurrentDate;
    Long lastSyncDateTimeString;
    /**
     * Position tapped in the client sheet. The status handlers use it to pick that member out of
     * mainFamilyMamberList again.
     */
    int global_selected_client_pos;
    /**
     * Status sheet (All, Active, Expired, Ceased, Starting Shortly), built by
     * sipSchemeStatusBottomSheet and shown from active_sip_btn.
     */
    BottomSheetDialog sipTypeDialog;
    /**
     * Held so apiTokenCall can cancel a report request that is still pending before it starts a
     * new one.
     */
    Call<SipStpResponse> sipStpResponseCall;
    /**
     * Report response read back from DatabaseManager on the offline paths.
     */
    Response<SipStpResponse> mainResponse;
    int statusCode;
    /**
     * Held so onFailure can ask whether this token call was cancelled.
     */
    Call<GetTokenResponse> getTokenCallback;
    GetTokenResponse getTokenResponse;
    /**
     * Sort sheet built by init_modal_bottomsheet and shown from sorting_button.
     */
    BottomSheetDialog dialog;

    ImageView sipAmountTicImage;
    ImageView clientNameTicImage;
    ImageView SipCountTicImage;
    LinearLayout sipAmountLinear;
    LinearLayout clientNameLinear;
    LinearLayout sipCountLinear;

    CustomTextView sipAmountText;
    CustomTextView clientNameText;
    CustomTextView sipCountText;

    /**
     * Direction flags for the three sort rows. Each starts false, so the first tap on a row sorts
     * descending and sets its flag; the next tap sorts ascending and clears it. dateWiseBoolean
     * belongs to the sipCount row, which sorts by end date.
     */
    boolean sipAmountTextBoolean = false;
    boolean schemeNameTextBoolean = false;
    boolean dateWiseBoolean = false;
    CoordinatorLayout bottom_lyt;

    int member_list_size = 0;

    ImageView active_sipTicImage;
    ImageView expired_sipTicImage;
    ImageView ceased_sipTicImage;
    ImageView all_sip_TicImage;
    ImageView startingShortly_sipTicImage;

    LinearLayout active_sipLinear;
    LinearLayout expired_sipLinear;
    LinearLayout ceased_sipLinear;
    LinearLayout all_sipLinear;
    LinearLayout startingShortly_sipLinear;

    CustomTextView active_sipText;
    CustomTextView expired_sipText;
    CustomTextView ceased_sipText;
    CustomTextView all_sipText;
    CustomTextView startingShortly_sipText;

    /**
     * Client sheet. sipFilterClientBottomSheet recreates it at the end of each setListData, so it
     * is null until the first load finishes.
     */
    BottomSheetDialog filterListDialog;

    LinearLayout all_clientLinear;
    ImageView all_clientTicImage;
    CustomTextView all_clientText;
    /**
     * Either "All Client" or a member name exactly as shown in the client sheet, including any
     * "(Family Head)" suffix.
     */
    String selected_client = "All Client";
    /**
     * One of "All sip", "Active", "Expired", "Ceased" or "Starting Shortly". The last four are the
     * status strings setListData writes, and filterList matches them ignoring case. "All sip" is
     * compared elsewhere with equals, so its exact text matters.
     */
    String selected_status = "Active";

    public static FragmentMySip newInstance() {
        return new FragmentMySip();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The order here matters. findViewById binds views and starts the first load, and the
        // sheets are built afterwards. Each listener only shows a sheet whose views were bound
        // earlier in this method.
        View rootView = inflater.inflate(R.layout.fragment_my_sip, viewGroup, false);
        findViewById(rootView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs only with a network; otherwise the user gets only a toast.
                if (Utils.isNetworkAvailable()) {
                    // New empty lists, so the reload does not append to the members and schemes
                    // from the previous load. setListData never clears them itself.
                    profileList = new ArrayList<>();
                    sipStpRptList = new ArrayList<>();
                    familyMamberList = new ArrayList<>();
                    mainFamilyMamberList = new ArrayList<>();
                    sipStpAllResponseObj = new ArrayList<>();
                    schemeDataList = new ArrayList<>();

                    // Puts the status sheet back on Active, which matches the Active filter
                    // setListData applies once the reload arrives.
                    active_sipTicImage.setVisibility(View.VISIBLE);
                    all_sip_TicImage.setVisibility(View.GONE);
                    expired_sipTicImage.setVisibility(View.GONE);
                    ceased_sipTicImage.setVisibility(View.GONE);
                    startingShortly_sipTicImage.setVisibility(View.GONE);

                    active_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    all_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
                    expired_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
                    ceased_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
                    startingShortly_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));

                    active_sip_btn.setText("Active SIP");
                    selected_status = "Active";

                    // Resets the client choice so later status picks show every member again.
                    all_client_btn.setText("All Client");
                    selected_client = "All Client";

                    // Connectivity is checked again. If it dropped since the outer test, the
                    // screen is rebuilt from the cached profile and response instead.
                    if (Utils.isNetworkAvailable()) {
                        apiTokenCall();
                    } else {
                        profileList = DatabaseManager.getInstance(((MainActivity) getActivity())).getProfileData().getResponseListObject();
                        mainResponse = DatabaseManager.getInstance(((MainActivity) getActivity())).getSIPDashboardData();
                        Toast.makeText(((MainActivity) getActivity()), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
                        if (mainResponse != null && mainResponse.body().getResponseObject() != null) {
                            setListData(mainResponse);
                        }
                    }
                } else {
                    Utils.showAToast(((MainActivity) getActivity()), ((MainActivity) getActivity()).getResources().getString(R.string.msg_internet_not_available));
                }
            }
        });
        // Built before any listener can show it, because the click handler below reads
        // sipTypeDialog directly.
        sipSchemeStatusBottomSheet();
        active_sip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sipTypeDialog.show();
            }
        });
        // Creates the sort dialog and the sort-row views that the status and client handlers grey
        // out through setGrayUnselect.
        init_modal_bottomsheet();
        sorting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        all_client_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterListDialog stays null until setListData has built it, so a tap before the
                // first load ends up in this catch.
                try {
                    filterListDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Binds the fragment's own views, fixes today's date and starts the first load. With a network
     * it resets every list and requests a token; the callback chain fills the screen later.
     * Without one it resets the lists and renders the cached profile and report at once. A failure
     * reading the cache is only printed, and nothing is shown if no cached report exists.
     */
    private void findViewById(View view) {
        // No locale is given, so the pattern uses the device's default locale. parse(String) stops
        // after the day, so API values such as "yyyy-MM-dd HH:mm:ss.S" are read as midnight of
        // their date.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        formattedCurrentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        bottom_lyt= (CoordinatorLayout) view.findViewById(R.id.bottom_lyt);
        memberRecyclerView = (RecyclerView) view.findViewById(R.id.rvMemberList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipRefreshIdSipDash);
        sip_count_text = (TextView) view.findViewById(R.id.sip_count_text);
        sip_amount_text = (TextView) view.findViewById(R.id.sip_amount_text);
        active_sip_btn = (TextView) view.findViewById(R.id.active_sip_btn);
        all_client_btn = (TextView) view.findViewById(R.id.all_client_btn);
        sorting_button = (ImageView) view.findViewById(R.id.sorting_button);
        below_text = view.findViewById(R.id.below_text);
        if (Utils.isNetworkAvailable()) {
            profileList = new ArrayList<>();
            sipStpRptList = new ArrayList<>();
            familyMamberList = new ArrayList<>();
            mainFamilyMamberList = new ArrayList<>();
            sipStpAllResponseObj = new ArrayList<>();
            schemeDataList = new ArrayList<>();
            apiTokenCall();

        } else {
            profileList = new ArrayList<>();
            sipStpRptList = new ArrayList<>();
            familyMamberList = new ArrayList<>();
            mainFamilyMamberList = new ArrayList<>();
            sipStpAllResponseObj = new ArrayList<>();
            schemeDataList = new ArrayList<>();
            try {
                profileList = DatabaseManager.getInstance(((MainActivity) getActivity())).getProfileData().getResponseListObject();
                mainResponse = DatabaseManager.getInstance(((MainActivity) getActivity())).getSIPDashboardData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setListData runs only when a cached response with a response object exists, so an
            // empty cache leaves the list blank.
            if (mainResponse != null && mainResponse.body().getResponseObject() != null) {
                setListData(mainResponse);
            }
        }
    }

    /**
     * Builds members from profileList and sipStpRptList. Each profile becomes a member, and its
     * schemes are the report rows whose partyid parses to that profile's contact id. After each
     * profile it refilters everything to Active and rebuilds the adapter. At the end it builds the
     * client sheet from the finished mainFamilyMamberList.
     */
    public void setListData() {
        for (int i = 0; i < profileList.size(); i++) {
            FamilyMamberModel familyModel = new FamilyMamberModel();
            familyModel.setMemberId(profileList.get(i).getPartyId() + "");
            // Only the first profile gets the "(Family Head)" suffix, and only when there is more
            // than one profile. First and last names are joined with no space between them.
            if (i == 0) {
                if (profileList.size() > 1) {
                    familyModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName() + "(Family Head)");
                } else {
                    familyModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
                }
            } else {
                familyModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
            }

            // With a single profile there is nothing to choose between, so the client filter is
            // hidden. INVISIBLE keeps its space in the layout.
            if (profileList.size() == 1) {
                all_client_btn.setVisibility(View.INVISIBLE);
            } else {
                all_client_btn.setVisibility(View.VISIBLE);
            }

            // This total adds up every matched row whatever its status. filterList later
            // recomputes it over the schemes that match the chosen status.
            double total_sip_per_person = 0;
            schemeDataList = new ArrayList<>();
            if (sipStpRptList != null) {
                try {
                    for (int j = 0; j < sipStpRptList.size(); j++) {
                        // A partyid that is not numeric throws here. The catch further down ends
                        // this profile's scan and keeps the rows already added.
                        if (profileList.get(i).getContactId() == Integer.parseInt(sipStpRptList.get(j).getPartyid().toString())) {
                            SchemeDataModel schemeData = new SchemeDataModel();
                            schemeData.setSchemeName(sipStpRptList.get(j).getSchemeName());

                            total_sip_per_person = (total_sip_per_person + Double.valueOf(sipStpRptList.get(j).getSipamount()));

                            // Daily schemes show "-" as the deduction day. Other schemes use
                            // debitDay, or the day of month taken from the start date when
                            // debitDay is null; a start on the 15th gives "15".
                            if (sipStpRptList.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                schemeData.setSipdeductionDate("-");
                            } else {
                                if (sipStpRptList.get(j).getDebitDay() == null) {
                                    // If the start date fails to parse, the deduction date is left
                                    // unset and the scheme is still built.
                                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                    try {
                                        schemeData.setSipdeductionDate((String) DateFormat.format("dd", simpleDate.parse(sipStpRptList.get(j).getStartDate())));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    schemeData.setSipdeductionDate(sipStpRptList.get(j).getDebitDay());
                                }
                            }
                            schemeData.setAverageSIPAmount(sipStpRptList.get(j).getAverageSIPAmount());
                            schemeData.setFoliono(sipStpRptList.get(j).getFoliono());
                            schemeData.setSipRegId(sipStpRptList.get(j).getSipRegId());
                            if (sipStpRptList.get(j).getStartDate().isEmpty()) {
                                schemeData.setStartDate("");
                            } else {
                                try {
                                    // The display form is "dd MMM yyyy". The end-date sorts parse
                                    // this same form back, so the two patterns must stay in step.
                                    schemeData.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpRptList.get(j).getStartDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (sipStpRptList.get(j).getEndDate().isEmpty()) {
                                schemeData.setEndDate("");
                            } else {
                                try {
                                    schemeData.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpRptList.get(j).getEndDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            schemeData.setClientFreq(sipStpRptList.get(j).getClientFreq());
                            schemeData.setManufactureriD(sipStpRptList.get(j).getManufactureriD());
                            schemeData.setDebitDay(sipStpRptList.get(j).getDebitDay());
                            schemeData.setDebitDate(sipStpRptList.get(j).getDebitDate());
                            schemeData.setSipamount(sipStpRptList.get(j).getSipamount());
                            schemeData.setSelected(false);
                            schemeData.setMember_name(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
                            schemeData.setFormattedCurrentDate(formattedCurrentDate);
                            schemeData.setFileTypeId(sipStpRptList.get(j).getFileTypeId());
                            // A null or empty ceased date is stored as an empty string, so later
                            // code can test it without a null check.
                            if (sipStpRptList.get(j).getCeasedDate() == null || sipStpRptList.get(j).getCeasedDate().isEmpty()) {
                                schemeData.setCeasedDate("");
                            } else {
                                try {
                                    schemeData.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpRptList.get(j).getCeasedDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Date today = null;
                            Date startDate = null;
                            Date registrationDate = null;
                            Date ceased_date = null;
                            try {
                                // If any date fails to parse, no status is set for this scheme,
                                // and filterList then cannot match it against any status.
                                today = simpleDateFormat.parse(formattedCurrentDate);
                                Date endDate = simpleDateFormat.parse(sipStpRptList.get(j).getEndDate());
                                startDate = simpleDateFormat.parse(sipStpRptList.get(j).getStartDate());
                                registrationDate = simpleDateFormat.parse(sipStpRptList.get(j).getRegistrationDate());
                                if (sipStpRptList.get(j).getCeasedDate() != null && !sipStpRptList.get(j).getCeasedDate().equals("")) {
                                    ceased_date = simpleDateFormat.parse(sipStpRptList.get(j).getCeasedDate());
                                }

                                //compare two dates
                                if (ceased_date != null && ceased_date.before(endDate) && (ceased_date.before(today) || ceased_date.equals(today))) {
                                    // Ceased wins when the ceased day is before the end day and on
                                    // or before today, even if the end day has also passed. For
                                    // example, a scheme ceased last month that was due to end next
                                    // year is Ceased. A ceased day on or after the end day falls
                                    // through to the Expired test instead.
                                    schemeData.setScheme_status("Ceased");
                                } else if (endDate.before(today)) {
                                    // Expired only once the end day is strictly before today, so a
                                    // scheme ending today can still be Active.
                                    schemeData.setScheme_status("Expired");
                                } else if (!registrationDate.after(today) && startDate.after(today) && (ceased_date == null || ceased_date.after(today))) {
                                    // Starting Shortly needs registration on or before today, a
                                    // start after today, and either no ceased day or one after today.
                                    // Example: registered last week and starting next week gives
                                    // Starting Shortly.
                                    schemeData.setScheme_status("Starting Shortly");
                                } else if (!registrationDate.after(today) && !startDate.after(today) && (ceased_date == null || ceased_date.after(today))) {
                                    // Active needs registration and start both on or before
                                    // today, and either no ceased day or one after today.
                                    schemeData.setScheme_status("Active");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The scheme is added whatever its status, including none.
                            // schemeDataList here is the fresh list created for this profile.
                            schemeDataList.add(schemeData);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stored as a string from a double, so rows of 500 and 1000 give "1500.0".
            familyModel.setSingleMemberTotalSipAmount(total_sip_per_person + "");
            familyModel.setMySipSchemeList(schemeDataList);
            familyMamberList.add(familyModel);
            mainFamilyMamberList.add(familyModel);
            // Refilters every member built so far, so the adapter and header totals show Active
            // schemes after each profile is added.
            familyMamberList = filterList("Active");
            try {
                if (familyMamberList.size() > 0) {
                    memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                    mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                    memberRecyclerView.setAdapter(mySipMemberListAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The client sheet copies member names once when it is built, so it has to be built after
        // every member is in mainFamilyMamberList.
        sipFilterClientBottomSheet();
    }

    /**
     * Turns one report response into members: the client first, then each familyData entry. Each
     * scheme is mapped to a SchemeDataModel with a status worked out from its dates. Every member
     * is added to both member lists, so positions in mainFamilyMamberList follow the response
     * order. Afterwards it shows only Active schemes and rebuilds the client sheet. Nothing is
     * cleared here; the lists are reset before each load in onRefresh and findViewById.
     */
    public void setListData(Response<SipStpResponse> response) {
        // Client profile Data
        if (response.body() != null && response.body().getResponseObject() != null && response.body().getResponseObject().getClient() != null) {
            // The client becomes a member only when the response carries its partyid. Otherwise
            // the client is skipped and the family entries are still read.
            if (response.body().getResponseObject().getClient().getPartyid() != null) {
                FamilyMamberModel clientModel = new FamilyMamberModel();
                clientModel.setMemberId(response.body().getResponseObject().getClient().getPartyid() + "");
                clientModel.setMemberName(response.body().getResponseObject().getClient().getInvestorName() + "");
                // With no family entries the client keeps its plain name and the client filter is
                // hidden. Otherwise the client is labelled as family head.
                if (response.body().getResponseObject().getFamilyData().size() == 0) {
                    clientModel.setMemberName(response.body().getResponseObject().getClient().getInvestorName());
                } else {
                    clientModel.setMemberName(response.body().getResponseObject().getClient().getInvestorName() + "(Family Head)");
                }

                if (response.body().getResponseObject().getFamilyData().size() == 0) {
                    all_client_btn.setVisibility(View.INVISIBLE);
                } else {
                    all_client_btn.setVisibility(View.VISIBLE);
                }
                double total_sip_per_person = 0;
                sipStpAllResponseObj.addAll(response.body().getResponseObject().getClient().getSipData());
                if (sipStpAllResponseObj != null) {
                    try {
                        for (int j = 0; j < sipStpAllResponseObj.size(); j++) {
                            SchemeDataModel schemeDataModel = new SchemeDataModel();
                            schemeDataModel.setSchemeName(sipStpAllResponseObj.get(j).getSchemeName());
                            // A sipamount that is not a number is left out of the total, but the
                            // scheme is still listed.
                            try {
                                total_sip_per_person = (total_sip_per_person + Double.valueOf(sipStpAllResponseObj.get(j).getSipamount()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Any throw from here onward, such as a null frequency or start
                                // date, lands in the catch that breaks out of the loop.
                                if (sipStpAllResponseObj.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                    schemeDataModel.setSipdeductionDate("-");
                                } else {
                                    if (sipStpAllResponseObj.get(j).getDebitDay() == null) {
                                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                        try {
                                            schemeDataModel.setSipdeductionDate((String) DateFormat.format("dd", simpleDate.parse(sipStpAllResponseObj.get(j).getStartDate())));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        schemeDataModel.setSipdeductionDate(sipStpAllResponseObj.get(j).getDebitDay());
                                    }
                                }
                                schemeDataModel.setAverageSIPAmount(sipStpAllResponseObj.get(j).getAverageSIPAmount());
                                schemeDataModel.setFoliono(sipStpAllResponseObj.get(j).getFoliono());
                                schemeDataModel.setSipRegId(sipStpAllResponseObj.get(j).getSipRegId());
                                if (sipStpAllResponseObj.get(j).getStartDate().isEmpty()) {
                                    schemeDataModel.setStartDate("");
                                } else {
                                    try {
                                        schemeDataModel.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpAllResponseObj.get(j).getStartDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (sipStpAllResponseObj.get(j).getEndDate().isEmpty()) {
                                    schemeDataModel.setEndDate("");
                                } else {
                                    try {
                                        schemeDataModel.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpAllResponseObj.get(j).getEndDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                schemeDataModel.setClientFreq(sipStpAllResponseObj.get(j).getClientFreq());
                                schemeDataModel.setManufactureriD(sipStpAllResponseObj.get(j).getManufactureriD());
                                schemeDataModel.setDebitDay(sipStpAllResponseObj.get(j).getDebitDay());
                                schemeDataModel.setDebitDate(sipStpAllResponseObj.get(j).getDebitDate());
                                schemeDataModel.setSipamount(sipStpAllResponseObj.get(j).getSipamount());
                                schemeDataModel.setSelected(false);
                                try {
                                    // A missing file type id is stored as "0" for client schemes.
                                    // Family schemes copy the value as it comes.
                                    schemeDataModel.setFileTypeId(sipStpAllResponseObj.get(j).getFileTypeId() != null ? sipStpAllResponseObj.get(j).getFileTypeId() : "0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                schemeDataModel.setMember_name(response.body().getResponseObject().getClient().getInvestorName());
                                schemeDataModel.setFormattedCurrentDate(formattedCurrentDate);
                                if (sipStpAllResponseObj.get(j).getCeasedDate() == null || sipStpAllResponseObj.get(j).getCeasedDate().isEmpty()) {
                                    schemeDataModel.setCeasedDate("");
                                } else {
                                    try {
                                        schemeDataModel.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", sipStpAllResponseObj.get(j).getCeasedDate()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Date today = null;
                                Date startDate = null;
                                Date registrationDate = null;
                                Date ceased_date = null;
                                try {
                                    // Same day-only parsing as the other scheme builders. The
                                    // catch here is broader than ParseException, so a null date
                                    // string also just leaves the status unset.
                                    today = simpleDateFormat.parse(formattedCurrentDate);
                                    Date endDate = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getEndDate());
                                    startDate = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getStartDate());
                                    registrationDate = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getRegistrationDate());

                                    if (sipStpAllResponseObj.get(j).getCeasedDate() != null && !sipStpAllResponseObj.get(j).getCeasedDate().equals("")) {
                                        ceased_date = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getCeasedDate());
                                    }

                                    //compare two dates
                                    if (ceased_date != null && ceased_date.before(endDate) && (ceased_date.before(today) || ceased_date.equals(today))) {
                                        schemeDataModel.setScheme_status("Ceased");
                                    } else if (endDate.before(today)) {
                                        schemeDataModel.setScheme_status("Expired");
                                    } else if (startDate.after(today)) {
                                        // For the client, a start day after today is enough for
                                        // Starting Shortly, with no check of the registration or
                                        // ceased day. A scheme whose start and registration both
                                        // lie ahead still gets this status.
                                        schemeDataModel.setScheme_status("Starting Shortly");
                                    } else if (!registrationDate.after(today) && !startDate.after(today) && (ceased_date == null || ceased_date.after(today))) {
                                        schemeDataModel.setScheme_status("Active");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                schemeDataList.add(schemeDataModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Stops the client's scheme loop at the first row that throws.
                                // Rows before it stay, and the rows after it are dropped.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Saved with the client's schemes. schemeDataList is replaced before the family
                // loop, so the client's list is not shared with family members.
                clientModel.setSingleMemberTotalSipAmount(total_sip_per_person + "");
                clientModel.setMySipSchemeList(schemeDataList);
                familyMamberList.add(clientModel);
                mainFamilyMamberList.add(clientModel);
            }
        }
        // Family members data
        try {
            // Family members are read only when the list is non-empty and its first entry has a
            // partyid. If the first entry lacks one, no family member is added.
            if ((response.body() != null ? response.body().getResponseObject().getFamilyData() : null) != null && response.body().getResponseObject().getFamilyData().size() != 0) {
                if (response.body().getResponseObject().getFamilyData().get(0) != null && response.body().getResponseObject().getFamilyData().get(0).getPartyid() != null) {
                    for (int i = 0; i < response.body().getResponseObject().getFamilyData().size(); i++) {
                        // Replaces the field with a new list on each pass. The loop itself fills
                        // the local schemeDataList declared below, which shadows the field.
                        schemeDataList = new ArrayList<>();
                        FamilyMamberModel familyModel = new FamilyMamberModel();
                        familyModel.setMemberId(response.body().getResponseObject().getFamilyData().get(i).getPartyid() + "");
                        // Every branch uses the plain investor name, so among family entries none
                        // gets the "(Family Head)" suffix; that suffix goes only to the client.
                        if (i == 0) {
                            if (response.body().getResponseObject().getFamilyData().size() > 1) {
                                familyModel.setMemberName(response.body().getResponseObject().getFamilyData().get(i).getInvestorName());
                            } else {
                                familyModel.setMemberName(response.body().getResponseObject().getFamilyData().get(i).getInvestorName());
                            }
                        } else {
                            familyModel.setMemberName(response.body().getResponseObject().getFamilyData().get(i).getInvestorName());
                        }

                        double total_sip_per_person = 0;
                        List<SipStpResponse.ResponseObjectBean.FamilyDataBean.SipDataBeanX> scheme = new ArrayList<>();
                        ArrayList<SchemeDataModel> schemeDataList = new ArrayList<>();
                        // Copied into a local list so the loop indexes a list it owns.
                        scheme.addAll(response.body().getResponseObject().getFamilyData().get(i).getSipData());
                        try {
                            for (int j = 0; j < scheme.size(); j++) {
                                SchemeDataModel schemeDataModel = new SchemeDataModel();
                                schemeDataModel.setSchemeName(scheme.get(j).getSchemeName());
                                try {
                                    total_sip_per_person = (total_sip_per_person + Double.valueOf(scheme.get(j).getSipamount()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (scheme.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                        schemeDataModel.setSipdeductionDate("-");
                                    } else {
                                        if (scheme.get(j).getDebitDay() == null) {
                                            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                            try {
                                                schemeDataModel.setSipdeductionDate((String) DateFormat.format("dd", simpleDate.parse(scheme.get(j).getStartDate())));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            schemeDataModel.setSipdeductionDate(scheme.get(j).getDebitDay());
                                        }
                                    }
                                    schemeDataModel.setAverageSIPAmount(scheme.get(j).getAverageSIPAmount());
                                    schemeDataModel.setFoliono(scheme.get(j).getFoliono());
                                    schemeDataModel.setSipRegId(scheme.get(j).getSipRegId());
                                    if (scheme.get(j).getStartDate().isEmpty()) {
                                        schemeDataModel.setStartDate("");
                                    } else {
                                        try {
                                            schemeDataModel.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", scheme.get(j).getStartDate()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (scheme.get(j).getEndDate().isEmpty()) {
                                        schemeDataModel.setEndDate("");
                                    } else {
                                        try {
                                            schemeDataModel.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", scheme.get(j).getEndDate()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    schemeDataModel.setClientFreq(scheme.get(j).getClientFreq());
                                    schemeDataModel.setManufactureriD(scheme.get(j).getManufactureriD());
                                    schemeDataModel.setDebitDay(scheme.get(j).getDebitDay());
                                    schemeDataModel.setDebitDate(scheme.get(j).getDebitDate());
                                    schemeDataModel.setSipamount(scheme.get(j).getSipamount());
                                    // Copied as-is, so it can be null here, unlike the "0" default
                                    // used for client schemes.
                                    schemeDataModel.setFileTypeId(scheme.get(j).getFileTypeId());
                                    schemeDataModel.setSelected(false);
                                    schemeDataModel.setMember_name(response.body().getResponseObject().getFamilyData().get(i).getInvestorName());
                                    schemeDataModel.setFormattedCurrentDate(formattedCurrentDate);
                                    if (scheme.get(j).getCeasedDate() == null || scheme.get(j).getCeasedDate().isEmpty()) {
                                        schemeDataModel.setCeasedDate("");
                                    } else {
                                        try {
                                            schemeDataModel.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", scheme.get(j).getCeasedDate()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Date today = null;
                                    Date startDate = null;
                                    Date registrationDate = null;
                                    Date ceased_date = null;
                                    try {
                                        // Same day-only parsing and branch order as for the client
                                        // above. The Starting Shortly rule here also requires
                                        // registration on or before today and no ceased day on or
                                        // before today.
                                        today = simpleDateFormat.parse(formattedCurrentDate);
                                        Date endDate = simpleDateFormat.parse(scheme.get(j).getEndDate());
                                        startDate = simpleDateFormat.parse(scheme.get(j).getStartDate());
                                        registrationDate = simpleDateFormat.parse(scheme.get(j).getRegistrationDate());

                                        if (scheme.get(j).getCeasedDate() != null && !scheme.get(j).getCeasedDate().equals("")) {
                                            ceased_date = simpleDateFormat.parse(scheme.get(j).getCeasedDate());
                                        }

                                        //compare two dates
                                        if (ceased_date != null && ceased_date.before(endDate) && (ceased_date.before(today) || ceased_date.equals(today))) {
                                            schemeDataModel.setScheme_status("Ceased");
                                        } else if (endDate.before(today)) {
                                            schemeDataModel.setScheme_status("Expired");
                                        } else if (!registrationDate.after(today) && startDate.after(today) && (ceased_date == null || ceased_date.after(today))) {
                                            schemeDataModel.setScheme_status("Starting Shortly");
                                        } else if (!registrationDate.after(today) && !startDate.after(today) && (ceased_date == null || ceased_date.after(today))) {
                                            schemeDataModel.setScheme_status("Active");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    schemeDataList.add(schemeDataModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Stops this member's scheme loop at the first row that
                                    // throws. The member is still added with the schemes built so
                                    // far.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        familyModel.setSingleMemberTotalSipAmount(total_sip_per_person + "");
                        familyModel.setMySipSchemeList(schemeDataList);
                        familyMamberList.add(familyModel);
                        mainFamilyMamberList.add(familyModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a load only Active schemes are shown, matching the Active row that onRefresh
        // resets the status sheet to. filterList also writes the header totals.
        familyMamberList = filterList("Active");
        try {
            // If no member was built, the adapter and layout manager keep whatever they held
            // before.
            if (familyMamberList.size() > 0) {
                memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                memberRecyclerView.setAdapter(mySipMemberListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilt on every load so the client sheet lists the members from this response.
        sipFilterClientBottomSheet();
    }

    /**
     * Requests a token. On success the token is stored in OFAApplication, where
     * apiCallNewSipStpRpt reads it when sending the report request. A "fail" with reason code
     * 1001, or an HTTP 404, opens AppMaintenance. Any other response only dismisses the activity's
     * progress dialog, which leaves the list as it was.
     */
    public void apiTokenCall() {
        getTokenCallback = ApiManager.getApiInstance().getUser("31010");
        getTokenCallback.enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                try {
                    statusCode = response.code();
                    getTokenResponse = response.body();
                    // Success needs status 200, a body and a "Success" status, compared ignoring
                    // case. The response object's toString becomes the stored token.
                    if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                        OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                        // A report request still pending from an earlier token is cancelled first.
                        // Both branches then start a new request, which replaces
                        // sipStpResponseCall.
                        if (sipStpResponseCall != null) {
                            sipStpResponseCall.cancel();
                            apiCallNewSipStpRpt();
                        } else {
                            apiCallNewSipStpRpt();
                        }
                    } else if (getTokenResponse!=null && getTokenResponse.getReasonCode().equalsIgnoreCase("1001")&&getTokenResponse.getStatus().equalsIgnoreCase("fail")) {
                        try {
                            Intent i = new Intent(((MainActivity)getActivity()), AppMaintenance.class);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (statusCode == 404) {
                        try {
                            Intent i = new Intent(((MainActivity) getActivity()), AppMaintenance.class);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ((MainActivity) getActivity()).dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {

                try {
                    ((MainActivity) getActivity()).dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cancelled token request is reported as no internet. Any other failure asks the
                // user to reload. Both stop the refresh spinner. A fragment that has left its
                // screen shows neither.
                if (getActivity() == null) {
                    return;
                }
                // getTokenCallback is cleared only when the call was cancelled; other failures
                // keep the reference.
                if (getTokenCallback != null && getTokenCallback.isCanceled()) {
                    getTokenCallback = null;
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showAToast(((MainActivity) getActivity()), ((MainActivity) getActivity()).getResources().getString(R.string.msg_internet_not_available));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showAToast(((MainActivity) getActivity()), getString(R.string.msg_reaload_dashboard));
                }
            }
        });
    }

    /**
     * Greys two rows of the sort sheet and hides their ticks. The caller marks the third row
     * itself.
     */
    private void setGrayUnselect(CustomTextView firstText, CustomTextView secondText, ImageView firstTickImage, ImageView secondTickImage) {
        firstText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        secondText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        firstTickImage.setVisibility(View.GONE);
        secondTickImage.setVisibility(View.GONE);
    }

    /**
     * Builds the sort sheet with three rows: SIP amount, scheme name, and the sipCount row, which
     * sorts by end date. Each tap greys the other two rows, flips its own flag to pick the
     * direction, and sorts in place the scheme list of every member currently in familyMamberList.
     * Members keep their order; only the schemes within each member are sorted. It then refreshes
     * the adapter and closes the sheet.
     */
    public void init_modal_bottomsheet() {
        try {
            final View modalbottomsheet = ((MainActivity) getActivity()).getLayoutInflater().inflate(R.layout.sip_report_bottomsheet, null);
            dialog = new BottomSheetDialog(((MainActivity) getActivity()));
            dialog.setContentView(modalbottomsheet);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            sipAmountText = modalbottomsheet.findViewById(R.id.sipAmountText);
            clientNameText = modalbottomsheet.findViewById(R.id.clientNameText);
            sipCountText = modalbottomsheet.findViewById(R.id.sipCountText);
            sipAmountTicImage = (ImageView) modalbottomsheet.findViewById(R.id.sipAmountTicImage);
            clientNameTicImage = (ImageView) modalbottomsheet.findViewById(R.id.clientNameTicImage);
            SipCountTicImage = (ImageView) modalbottomsheet.findViewById(R.id.SipCountTicImage);
            sipAmountLinear = modalbottomsheet.findViewById(R.id.sipAmountLinear);
            clientNameLinear = modalbottomsheet.findViewById(R.id.clientNameLinear);
            sipCountLinear = modalbottomsheet.findViewById(R.id.sipCountLinear);

            sipAmountLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sipAmountText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    sipAmountTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(clientNameText, sipCountText, clientNameTicImage, SipCountTicImage);
                    if (sipAmountTextBoolean) {
                        sipAmountTextBoolean = false;
                        // The sort works on familyMamberList entries. After an "All sip" pick
                        // those are the same member objects as in mainFamilyMamberList, so their
                        // scheme lists are sorted there too.
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                sortingBySipAmount(i);
                            }
                        }
                    } else {
                        sipAmountTextBoolean = true;
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                sortingBySipAmountDescending(i);
                            }
                        }
                    }
                    try {
                        // mySipMemberListAdapter is still null if no load has produced a member
                        // yet.
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            clientNameLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clientNameText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    clientNameTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(sipAmountText, sipCountText, sipAmountTicImage, SipCountTicImage);
                    if (schemeNameTextBoolean) {
                        schemeNameTextBoolean = false;
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                // Sorting by name compares trimmed scheme names, ignoring case.
                                sortingBySipName(i);
                            }
                        }
                    } else {
                        schemeNameTextBoolean = true;
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                sortingBySipNameDescending(i);
                            }
                        }
                    }
                    try {
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            sipCountLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sipCountText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    SipCountTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(sipAmountText, clientNameText, sipAmountTicImage, clientNameTicImage);
                    if (dateWiseBoolean) {
                        dateWiseBoolean = false;
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                // The end dates compared here are the "dd MMM yyyy" strings
                                // setListData produced.
                                sortingBySipEndDate(i);
                            }
                        }
                    } else {
                        dateWiseBoolean = true;
                        if (!familyMamberList.isEmpty()) {
                            for (int i = 0; i < familyMamberList.size(); i++) {
                                sortingBySipEndDateDescending(i);
                            }
                        }
                    }
                    try {
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys all three sort rows and hides their ticks. It runs on every status or client pick, so
     * no sort row stays marked after the list is rebuilt.
     */
    private void setGrayUnselect(CustomTextView clientNameText, CustomTextView sipCountText, CustomTextView sipAmountText, ImageView clientNameTicImage, ImageView sipCountTicImage, ImageView sipAmountTicImage) {
        clientNameText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        sipCountText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        sipAmountText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        clientNameTicImage.setVisibility(View.GONE);
        sipCountTicImage.setVisibility(View.GONE);
        sipAmountTicImage.setVisibility(View.GONE);
    }

    /**
     * Greys the four status rows that were not picked and hides their ticks.
     */
    private void setGrayUnselectNew(CustomTextView firstText, CustomTextView secondText, CustomTextView thirdText, CustomTextView fourthText, ImageView firstTickImage, ImageView secondTickImage, ImageView thirdTickImage, ImageView fourthTickImage) {
        firstText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        secondText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        thirdText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        fourthText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.bottom_sheet_text_color));
        firstTickImage.setVisibility(View.GONE);
        secondTickImage.setVisibility(View.GONE);
        thirdTickImage.setVisibility(View.GONE);
        fourthTickImage.setVisibility(View.GONE);
    }

    /**
     * Builds the status sheet with five rows. Each row clears the sort marks, sets the button
     * label and selected_status, and marks itself. It then refills familyMamberList from
     * mainFamilyMamberList, with every member or only the one at global_selected_client_pos. The
     * four status rows pass the list through filterList, which also writes the header totals. The
     * All SIP row skips filterList and adds up the totals itself.
     */
    public void sipSchemeStatusBottomSheet() {
        try {
            final View modalbottomsheet = ((MainActivity) getActivity()).getLayoutInflater().inflate(R.layout.sip_scheem_status_bottomsheet, null);
            sipTypeDialog = new BottomSheetDialog(((MainActivity) getActivity()));
            sipTypeDialog.setContentView(modalbottomsheet);
            sipTypeDialog.setCanceledOnTouchOutside(true);
            sipTypeDialog.setCancelable(true);

            all_sipText = modalbottomsheet.findViewById(R.id.all_sipText);
            active_sipText = modalbottomsheet.findViewById(R.id.active_sipText);
            expired_sipText = modalbottomsheet.findViewById(R.id.expired_sipText);
            ceased_sipText = modalbottomsheet.findViewById(R.id.ceased_sipText);
            startingShortly_sipText = modalbottomsheet.findViewById(R.id.startingShortly_sipText);

            all_sip_TicImage = (ImageView) modalbottomsheet.findViewById(R.id.all_sip_TicImage);
            active_sipTicImage = (ImageView) modalbottomsheet.findViewById(R.id.active_sipTicImage);
            expired_sipTicImage = (ImageView) modalbottomsheet.findViewById(R.id.expired_sipTicImage);
            ceased_sipTicImage = (ImageView) modalbottomsheet.findViewById(R.id.ceased_sipTicImage);
            startingShortly_sipTicImage = (ImageView) modalbottomsheet.findViewById(R.id.startingShortly_sipTicImage);

            all_sipLinear = modalbottomsheet.findViewById(R.id.all_sipLinear);
            active_sipLinear = modalbottomsheet.findViewById(R.id.active_sipLinear);
            expired_sipLinear = modalbottomsheet.findViewById(R.id.expired_sipLinear);
            ceased_sipLinear = modalbottomsheet.findViewById(R.id.ceased_sipLinear);
            startingShortly_sipLinear = modalbottomsheet.findViewById(R.id.startingShortly_sipLinear);

            all_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("All SIP");
                    // The lowercase "sip" is the exact text the client sheet tests with equals to
                    // skip filtering.
                    selected_status = "All sip";
                    all_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    all_sip_TicImage.setVisibility(View.VISIBLE);
                    setGrayUnselectNew(active_sipText, expired_sipText, ceased_sipText, startingShortly_sipText, active_sipTicImage, expired_sipTicImage, ceased_sipTicImage, startingShortly_sipTicImage);
                    double total_members_sip_amount = 0.0;
                    int total_members_sip_count = 0;

                    // Refills from the unfiltered list so the status picked applies to every
                    // scheme, not to whatever the previous filter left.
                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        // global_selected_client_pos is a position in mainFamilyMamberList, so the
                        // same member is picked again.
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }

                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sipTypeDialog.dismiss();

                    // Adds the unfiltered per-member totals from setListData. Two members with
                    // "1500.0" and "2000.0" and with 2 and 3 schemes show 3500 and 5.
                    for (int i = 0; i < familyMamberList.size(); i++) {
                        total_members_sip_amount += Double.valueOf(familyMamberList.get(i).getSingleMemberTotalSipAmount());
                        total_members_sip_count += familyMamberList.get(i).getMySipSchemeList().size();
                    }

                    // The rupee string is put in front of the amount formatted by
                    // Utils.convertValueToDecimal.
                    sip_amount_text.setText(((MainActivity)getActivity()).getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(total_members_sip_amount + ""));
                    sip_count_text.setText(total_members_sip_count + "");
                }
            });

            active_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Active SIP");
                    selected_status = "Active";
                    active_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    active_sipTicImage.setVisibility(View.VISIBLE);

                    setGrayUnselectNew(all_sipText, expired_sipText, ceased_sipText, startingShortly_sipText, all_sip_TicImage, expired_sipTicImage, ceased_sipTicImage, startingShortly_sipTicImage);

                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // filterList returns one entry per member, so members with no Active scheme
                    // still appear with an empty list.
                    familyMamberList = filterList("Active");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });

            expired_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Expired SIP");
                    selected_status = "Expired";
                    expired_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    expired_sipTicImage.setVisibility(View.VISIBLE);

                    setGrayUnselectNew(all_sipText, active_sipText, ceased_sipText, startingShortly_sipText, all_sip_TicImage, active_sipTicImage, ceased_sipTicImage, startingShortly_sipTicImage);

                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // Keeps only schemes whose status is "Expired"; the header totals are
                    // rewritten by filterList.
                    familyMamberList = filterList("Expired");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });

            ceased_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);

                    active_sip_btn.setText("Ceased SIP");
                    selected_status = "Ceased";
                    ceased_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    ceased_sipTicImage.setVisibility(View.VISIBLE);

                    setGrayUnselectNew(all_sipText, active_sipText, expired_sipText, startingShortly_sipText, all_sip_TicImage, active_sipTicImage, expired_sipTicImage, startingShortly_sipTicImage);

                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // Keeps only schemes whose status is "Ceased", with totals rewritten the same
                    // way.
                    familyMamberList = filterList("Ceased");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });

            startingShortly_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Starting Shortly SIP");
                    selected_status = "Starting Shortly";
                    startingShortly_sipText.setTextColor(ContextCompat.getColor(((MainActivity) getActivity()), R.color.Black));
                    startingShortly_sipTicImage.setVisibility(View.VISIBLE);

                    setGrayUnselectNew(all_sipText, active_sipText, expired_sipText, ceased_sipText, all_sip_TicImage, active_sipTicImage, expired_sipTicImage, ceased_sipTicImage);

                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // The filter text must match the status string setListData writes, ignoring
                    // case.
                    familyMamberList = filterList("Starting Shortly");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client sheet from the names now in mainFamilyMamberList. The All Client row shows
     * every member, and tapping a name shows only the member at that position. Either way the
     * current selected_status is applied through filterList, unless it is "All sip", and the
     * header totals are written again.
     */
    public void sipFilterClientBottomSheet() {
        try {
            final View modalbottomsheet = ((MainActivity) getActivity()).getLayoutInflater().inflate(R.layout.sip_client_filter_bottomsheet, null);
            filterListDialog = new BottomSheetDialog(((MainActivity) getActivity()));
            filterListDialog.setContentView(modalbottomsheet);
            filterListDialog.setCanceledOnTouchOutside(true);
            filterListDialog.setCancelable(true);

            all_clientText = modalbottomsheet.findViewById(R.id.all_clientText);
            all_clientTicImage = (ImageView) modalbottomsheet.findViewById(R.id.all_clientTicImage);
            all_clientLinear = modalbottomsheet.findViewById(R.id.all_clientLinear);
            member_name_list = (RecyclerView) modalbottomsheet.findViewById(R.id.member_name_list);
            // Built in the same order as mainFamilyMamberList, so a tapped position in this list
            // indexes the same member there.
            final ArrayList<SIPClientFilterModel> familyMemberNameList = new ArrayList<>();
            for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                SIPClientFilterModel clientFilter = new SIPClientFilterModel();
                clientFilter.setFilterClientName(mainFamilyMamberList.get(i).getMemberName());
                clientFilter.setSelected(false);
                familyMemberNameList.add(clientFilter);
            }
            member_name_list.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
            final SIPClientFilterAdapter clientFilterAdapter = new SIPClientFilterAdapter(((MainActivity) getActivity()), familyMemberNameList);
            member_name_list.setAdapter(clientFilterAdapter);
            all_clientLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);

                    // Clears every name's mark so only the All Client row is shown as chosen.
                    for (int i = 0; i < familyMemberNameList.size(); i++) {
                        familyMemberNameList.get(i).setSelected(false);
                    }
                    clientFilterAdapter.notifyDataSetChanged();

                    all_clientTicImage.setVisibility(View.VISIBLE);
                    all_clientText.setTextColor(((MainActivity) getActivity()).getResources().getColor(R.color.Black));
                    all_client_btn.setText("All Client");
                    familyMamberList.clear();
                    for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                        familyMamberList.add(mainFamilyMamberList.get(i));
                    }

                    selected_client = "All Client";
                    // The test is an exact equals on "All sip", the text the status sheet stores
                    // for its All row.
                    if (!selected_status.equals("All sip")) {
                        familyMamberList = filterList(selected_status);
                    }

                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterListDialog.dismiss();
                    // Recomputed from the members shown. After filterList the per-member totals
                    // already cover only matching schemes, so the result equals what filterList
                    // wrote. For "All sip" this is the only place the totals are written.
                    double total_members_sip_amount = 0.0;
                    int total_members_sip_count = 0;
                    for (int i = 0; i < familyMamberList.size(); i++) {
                        total_members_sip_amount += Double.valueOf(familyMamberList.get(i).getSingleMemberTotalSipAmount());
                        total_members_sip_count += familyMamberList.get(i).getMySipSchemeList().size();
                    }

                    sip_amount_text.setText(((MainActivity)getActivity()).getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(total_members_sip_amount + ""));
                    sip_count_text.setText(total_members_sip_count + "");
                }
            });

            member_name_list.addOnItemTouchListener(new RecyclerTouchListener(((MainActivity) getActivity()), member_name_list, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    for (int i = 0; i < familyMemberNameList.size(); i++) {
                        familyMemberNameList.get(i).setSelected(false);
                    }

                    all_clientTicImage.setVisibility(View.GONE);
                    all_clientText.setTextColor(((MainActivity) getActivity()).getResources().getColor(R.color.bottom_sheet_text_color));
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);

                    // Only the tapped name stays marked after the reset above.
                    familyMemberNameList.get(position).setSelected(true);
                    clientFilterAdapter.notifyDataSetChanged();

                    global_selected_client_pos = position;
                    selected_client = familyMemberNameList.get(position).getFilterClientName();

                    // The button drops the "(Family Head)" suffix, so "Name(Family Head)" shows as
                    // "Name". selected_client keeps the full text.
                    all_client_btn.setText(selected_client.replace("(Family Head)", ""));
                    familyMamberList.clear();
                    try {
                        // The tapped position indexes mainFamilyMamberList directly, which relies
                        // on the sheet being built from that list in the same order.
                        familyMamberList.add(mainFamilyMamberList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!selected_status.equals("All sip")) {
                        familyMamberList = filterList(selected_status);
                    }

                    // filterList returns one entry per input member, so the list here holds the
                    // single tapped member. With no matching scheme its total is "0.0" and the
                    // count 0.
                    sip_amount_text.setText(((MainActivity)getActivity()).getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(familyMamberList.get(0).getSingleMemberTotalSipAmount()));
                    sip_count_text.setText(familyMamberList.get(0).getMySipSchemeList().size() + "");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(((MainActivity) getActivity())));
                            mySipMemberListAdapter = new MySipMemberListAdapter(((MainActivity) getActivity()), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterListDialog.dismiss();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns new member and scheme objects holding only the schemes whose status equals
     * filterString, ignoring case. Each member's total is recomputed over the kept schemes, and
     * the overall total and count are written to the header. For Active, a member with Active
     * schemes of 500 and 1000 and an Expired one of 2000 gets "1500.0" and adds 2 to the count.
     */
    public ArrayList<FamilyMamberModel> filterList(String filterString) {
        ArrayList<FamilyMamberModel> filteredFamilyMamberList = new ArrayList<>();
        double total_members_sip_amount = 0;
        int total_members_sip_count = 0;
        // This reads familyMamberList, not mainFamilyMamberList. Every caller refills
        // familyMamberList from mainFamilyMamberList first, or the filter would run on an already
        // filtered set. A member with no matching scheme is still returned, with an empty list and
        // a total of zero.
        for (int i = 0; i < familyMamberList.size(); i++) {
            FamilyMamberModel mamberModel = new FamilyMamberModel();
            mamberModel.setMemberId(familyMamberList.get(i).getMemberId());
            mamberModel.setMemberName(familyMamberList.get(i).getMemberName());

            ArrayList<SchemeDataModel> filteredSchemeDataList = new ArrayList<>();
            // Points the shared field at the member's own list; the list is read, not copied.
            schemeDataList = familyMamberList.get(i).getMySipSchemeList();
            double total_sip_per_person = 0;
            for (int j = 0; j < schemeDataList.size(); j++) {
                try {
                    if (schemeDataList.get(j).getScheme_status() != null && schemeDataList.get(j).getScheme_status().equalsIgnoreCase(filterString)) {
                        SchemeDataModel schemeModel = new SchemeDataModel();
                        try {
                            schemeModel.setSchemeName(schemeDataList.get(j).getSchemeName());
                            schemeModel.setClientFreq(schemeDataList.get(j).getClientFreq());
                            schemeModel.setManufactureriD(schemeDataList.get(j).getManufactureriD());

                            // A sipamount that is not a number throws here. The catch below still
                            // adds the scheme with only its name, frequency and manufacturer set,
                            // and it counts toward neither total.
                            total_sip_per_person = (total_sip_per_person + Double.valueOf(schemeDataList.get(j).getSipamount()));

                            total_members_sip_amount = (total_members_sip_amount + Double.valueOf(schemeDataList.get(j).getSipamount()));
                            total_members_sip_count++;

                            schemeModel.setSipdeductionDate(schemeDataList.get(j).getSipdeductionDate());
                            schemeModel.setAverageSIPAmount(schemeDataList.get(j).getAverageSIPAmount());
                            schemeModel.setFoliono(schemeDataList.get(j).getFoliono());
                            schemeModel.setSipRegId(schemeDataList.get(j).getSipRegId());
                            schemeModel.setStartDate(schemeDataList.get(j).getStartDate());
                            schemeModel.setEndDate(schemeDataList.get(j).getEndDate());
                            schemeModel.setDebitDay(schemeDataList.get(j).getDebitDay());
                            schemeModel.setSipamount(schemeDataList.get(j).getSipamount());
                            schemeModel.setFileTypeId(schemeDataList.get(j).getFileTypeId());
                            schemeModel.setSelected(false);
                            schemeModel.setMember_name(familyMamberList.get(i).getMemberName());
                            schemeModel.setFormattedCurrentDate(formattedCurrentDate);

                            // Stores the status text as passed in, so a match made ignoring case
                            // gets the caller's spelling.
                            schemeModel.setScheme_status(filterString);
                            // Concatenation turns a null ceased date into the text "null".
                            // setListData stores an empty string instead of null.
                            schemeModel.setCeasedDate(schemeDataList.get(j).getCeasedDate() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        filteredSchemeDataList.add(schemeModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mamberModel.setSingleMemberTotalSipAmount(total_sip_per_person + "");
            mamberModel.setMySipSchemeList(filteredSchemeDataList);
            filteredFamilyMamberList.add(mamberModel);
        }
        try {
            // The header is updated inside a try because getActivity can return null when the
            // fragment is detached.
            sip_amount_text.setText(((MainActivity)getActivity()).getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(total_members_sip_amount + ""));
            sip_count_text.setText(total_members_sip_count + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredFamilyMamberList;
    }

    /**
     * Sorts one member's schemes by name, A to Z, in place. The adapter sees the change on the
     * next notifyDataSetChanged.
     */
    public void sortingBySipName(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    // Names are trimmed and compared ignoring case, so " alpha" and "Alpha" count
                    // as equal.
                    return schemeDataModel.getSchemeName().trim().compareToIgnoreCase(t1.getSchemeName().trim());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortingBySipNameDescending(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    // The arguments are swapped to give Z to A.
                    return t1.getSchemeName().trim().compareToIgnoreCase(schemeDataModel.getSchemeName().trim());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts one member's schemes by amount, lowest first, in place.
     */
    public void sortingBySipAmount(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    // Amounts are parsed to Double, so "1000" sorts after "500"; plain string
                    // order would put it first.
                    return Double.valueOf(schemeDataModel.getSipamount()).compareTo(Double.valueOf(t1.getSipamount()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortingBySipAmountDescending(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    // The arguments are swapped to give the highest amount first.
                    return Double.valueOf(t1.getSipamount()).compareTo(Double.valueOf(schemeDataModel.getSipamount()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts one member's schemes by end date, earliest first, in place.
     */
    public void sortingBySipEndDate(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    int result = 0;
                    // Locale.ENGLISH lets the month abbreviation parse whatever the device locale.
                    // A new formatter is created for each comparison.
                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    try {
                        Date date1 = simpleDate.parse(schemeDataModel.getEndDate());
                        Date date2 = simpleDate.parse(t1.getEndDate());
                        result = date1.compareTo(date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If either end date fails to parse, as an empty one does, that pair falls
                        // back to plain string order, where an empty string comes first.
                        result = schemeDataModel.getEndDate().compareTo(t1.getEndDate());
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortingBySipEndDateDescending(int i) {
        try {
            Collections.sort(familyMamberList.get(i).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                @Override
                public int compare(SchemeDataModel schemeDataModel, SchemeDataModel t1) {
                    int result = 0;
                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    try {
                        Date date1 = simpleDate.parse(schemeDataModel.getEndDate());
                        Date date2 = simpleDate.parse(t1.getEndDate());
                        // The dates are swapped to give the latest end date first, with the
                        // fallback string order reversed to match.
                        result = date2.compareTo(date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        result = t1.getEndDate().compareTo(schemeDataModel.getEndDate());
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the report using the party and contact ids from OFAApplication and the token stored
     * by apiTokenCall. On success it caches the whole response in DatabaseManager for the offline
     * paths, shows the last sync time, stops the refresh spinner and passes the response to
     * setListData. Otherwise it stamps the device's current time and shows "No Record found.".
     */
    private void apiCallNewSipStpRpt() {
        try {
            if (Utils.isNetworkAvailable()) {
                HashMap<String, String> optionsMap = new HashMap<>();
                optionsMap.put("partyid", OFAApplication.getInstance().getPartyId() + "");
                optionsMap.put("clientPartyId", OFAApplication.getInstance().getContactId() + "");
                optionsMap.put("rptType", "13");
                sipStpResponseCall = ApiManager.getApiInstance().getSipStpResponse("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", optionsMap);
                sipStpResponseCall.enqueue(new Callback<SipStpResponse>() {
                    @Override
                    public void onResponse(Call<SipStpResponse> call, Response<SipStpResponse> response) {
                        try {
                            if (response.code() == 200 && response != null && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("Success")) {

                                try {
                                    // Cached so the offline branches in onRefresh and findViewById
                                    // can read it back through getSIPDashboardData.
                                    DatabaseManager.getInstance(getContext()).insertSIPDashboardData(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The client's last sync time, given in milliseconds, is shown
                                    // in "dd/MM/yyyy hh:mm a" form.
                                    below_text.setText("Data Loaded as on " + Utils.getStringFromMilli("dd/MM/yyyy hh:mm a", response.body().getResponseObject().getClient().getLastSyncDateTime()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Stops the spinner only when a pull-to-refresh started it.
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                setListData(response);
                            } else {
                                below_text.setText("Data Loaded as on "+new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date()));
                                Toast.makeText(((MainActivity)getActivity()), "No Record found.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SipStpResponse> call, Throwable t) {
                        // A request cancelled by apiTokenCall also ends up here, which stops the
                        // spinner as well.
                        swipeRefreshLayout.setRefreshing(false);
                        Log.d("act", "act");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
