/*
 * Runs a fresh purchase of one scheme for a client, by one of two routes chosen by the "bseNse"
 * intent extra: NSE, keyed by the client's IIN, or BSE, keyed by the UCC. onCreate reads the
 * extras, then initView and bindView fill spinners from the cached client data and the scheme
 * object, and fetch either the per-option scheme attributes (NSE) or the bank mandates and SIP
 * frequencies (BSE). Spinner and click listeners write the user's choices into shared fields, and
 * the purchase button checks those fields and builds the request from them. Each network step
 * starts with apiTokenCall and a tag, and taskComplete routes that tag to its request method. A
 * BSE purchase first fetches a scheme code and then posts the order.
 */
package com.elvavel.activity;

import android.app.DatePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.elvavel.R;
import com.elvavel.adapter.AdapterFolioAndSipDates;
import com.elvavel.adapter.AdapterInvestmentFrequency;
import com.elvavel.adapter.AdapterUmrn;
import com.elvavel.application.OFAApplication;
import com.elvavel.application.OfaSharedPreferences;
import com.elvavel.callback.ApiManager;
import com.elvavel.callback.OnTaskCompletionListener;
import com.elvavel.customview.CustomCheckBox;
import com.elvavel.customview.CustomEdittext;
import com.elvavel.customview.CustomTextView;
import com.elvavel.manager.DatabaseManager;
import com.elvavel.model.request.FreshBsePurchase;
import com.elvavel.model.request.FreshPurchase;
import com.elvavel.model.request.GetSchemeName;
import com.elvavel.model.request.IINProductDataList;
import com.elvavel.model.request.SavePurchaseRequest;
import com.elvavel.model.response.AssetsListResponseZeroFolio;
import com.elvavel.model.response.ClientIINResponse;
import com.elvavel.model.response.ClientUCCResponse;
import com.elvavel.model.response.GetBseSIPFrequency;
import com.elvavel.model.response.GetSchemeNameResponse;
import com.elvavel.model.response.NewPurchaseBseResponse;
import com.elvavel.model.response.NewPurchaseResponse;
import com.elvavel.model.response.ResetAttrValForDividendResponse;
import com.elvavel.model.response.TransactSchemeResponse;
import com.elvavel.model.response.UmrnBankListResponse;
import com.elvavel.model.response.UmrnDetailsForSpinner;
import com.elvavel.service.APIJobSchedular;
import com.elvavel.service.ApiService;
import com.elvavel.util.AppLog;
import com.elvavel.util.Constant;
import com.elvavel.util.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerFreshPurchaseActivity extends BaseActivity implements View.OnClickListener, OnTaskCompletionListener {
    private Spinner bsespnPerpectual;
    private CustomTextView txtPerpectual, bsetxtPerpectual;
    private CustomTextView client_name;
    private CustomEdittext euin;
    private Spinner spinneriin, bse_spnInvestFrequence, spinnerInvestmentFreq, spinnerDate;
    Calendar currentDate;
    DatePickerDialog datePickerDialog;
    private Spinner spinnerUmrn;
    private Spinner spinnerPerpetual;
    private RadioGroup rGroup_debitOrOnline, radioGroup;
    RadioButton debit_mandate;
    RadioButton online;
    private Button relPurchase;
    private CustomTextView txtNav, txtCategory;
    private CustomCheckBox chkReadTerms;
    private CustomTextView select_inn_txt;
    /**
     * Taken from the "contactId" and "partyId" extras and sent in the NSE request.
     * apiGetSchemeCode declares locals of the same names read from OFAApplication, so the BSE
     * order does not use these two fields.
     */
    private int partyId;
    private int contactId;
    /**
     * Amount text sent with the order. For an NSE lumpsum it is the entered amount. For an NSE SIP
     * it is "0", and the value moves to sipAmount instead. On BSE it is the entered text for
     * lumpsum and SIP alike.
     */
    private String amount;
    /**
     * NSE SIP start date in dd/MM/yyyy, set by the spinnerDate listener from listSipDates or
     * listSipDatesFirstTime. The BSE route keeps its own bsesipStartDate.
     */
    private String sipStartDate;
    String strSipDates;
    String strSipFreq;
    String strNavDate;
    /**
     * Holds "lumpsum" or "sip", written by the frequency listeners and by the BSE one-time setup
     * at the end of bindView. It stays empty until one of those runs. The BSE bank-mandate check
     * in the purchase click and the lumpsum/SIP split in apiGetSchemeCode both read it.
     */
    private String purchaseType = "";
    private Gson gson;
    private CustomEdittext edtAmount;
    /**
     * strIIN is set only by the IIN spinner listener. umrn is set by the debit-mandate click or
     * the NSE purchase click. Both go unchanged into the FreshPurchase request.
     */
    private String strIIN = "", arn = "", sipDebitDate = "", createdBy = "", umrn = "";
    /**
     * "01/01/2099" is the value the "Perpetual" spinner entry writes back, so an end date nobody
     * picked means perpetual. Picking a date replaces it with a dd/MM/yyyy string.
     */
    private String sipEndDate = "01/01/2099", bsesipEndDate = "01/01/2099";
    private String productId = "";
    String selectedNseFrequence = "";
    private String folioNo = "";
    /**
     * Taken from the first bank record of the selected IIN. It stays null if the IIN listener
     * never gets that far.
     */
    private Integer partyFinancialAccountId;
    /**
     * Becomes "OL" after the online radio, and "M" after debit mandate or when an NSE SIP
     * frequency is picked. The BSE branches of the frequency listeners clear it to empty.
     */
    private String paymentModeId = "";
    String mandateCode;
    private Integer lastModifiedBy;
    private String start_time = "", schemeName = "";
    private String nseBse = "";
    private String amcCode = "";
    private String amcID = "";
    List<SavePurchaseRequest.GoalNMFData> goalNMFData;
    private AssetsListResponseZeroFolio assetsListResponseZeroFolio;
    private List<AssetsListResponseZeroFolio> zerofolioList;

    RadioButton payout_rbtn;
    RadioButton radioButton;
    /**
     * Null until an NSE frequency is picked. 63007 is the key the attribute response pairs with
     * "One Time". The purchase click treats that key as a lumpsum and any other key as an SIP.
     */
    private Integer sipFrequencyId;
    /**
     * SIP instalment sent to NSE. It is zero for a one-time purchase, so that only amount carries
     * the value.
     */
    private BigInteger sipAmount;
    boolean sipAllowed = false;
    boolean lumpsumAllowed = false;
    Double nav;
    String dividend;
    StringBuilder sb;
    Double threeYearReturn;
    String purchaseAllowedNse;
    String purchaseAllowedBse;
    String sipAllowedNse;
    String sipAllowedBse;
    private TransactSchemeResponse.ResponseListObjectBean schemeResponseListObject;
    ScrollView scrollView;
    FreshPurchase newPurchaseRequest;
    private boolean isDividend = false;
    private List<ClientIINResponse> iinResponseModelList;
    /**
     * Shared by every date-window builder and both end-date pickers. The day comes first and is
     * zero-padded, so date.substring(0, 2) in those builders gives the day of month; the 7th, for
     * example, gives "07".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    LinearLayout bankLinearLayout;
    String bsesipStartDate;
    Call<GetSchemeNameResponse> getSchemeNameCall;
    List<IINProductDataList> iINProductDataList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private String schemeOption = "";
    List<FreshBsePurchase.UUCProductDataListBean> uucProductDataListBeans;
    /**
     * Dates offered for the first BSE SIP instalment. The BSE frequency listener fills it from a
     * window that starts 31 days ahead when the first-order box is ticked, and from today
     * otherwise. Both date spinners read their selection back from it.
     */
    private List<String> listSipDatesFirstTime;
    /**
     * Minimum lumpsum and SIP amounts. They start from intent extras and, on NSE, are replaced by
     * the attribute response for the chosen dividend option. The EUIN touch listener compares the
     * entered amount with the SIP minimum.
     */
    private int minFreshPurchaseLum;
    private int minFreshPurchaseSip;
    private int folioListPosition;
    Call<NewPurchaseResponse> newPurchaseResponseCall;
    Call<ResetAttrValForDividendResponse> resetAttrValForDividendResponseCall;
    Call<GetBseSIPFrequency> bseSIPFrequencyCallResponseCall;
    Call<NewPurchaseBseResponse> newPurchaseBseResponseCall;
    String folioListArr[] = {""};
    ArrayList<String> amcCodeInAmcList = new ArrayList<String>();
    ArrayList<String> amcCodeInFolioList = new ArrayList<String>();
    ArrayList<String> schemeNameRequest;
    ArrayList<String> strPurchaseAllowed;
    ArrayList<String> folioNoRequest;
    ArrayList<String> navRequest;
    ArrayList<Integer> productIdRequest;
    String sipFreArr[] = {""};
    String[] strPayment = {"Online", "OTM"};
    private String folioInputType = "";
    private Spinner bse_starting_date;
    private CustomTextView bse_starting_txt;
    LinearLayout bselinearDate;
    LinearLayout bselinearFrq;
    private CustomTextView bse_client_name;
    private Spinner edit_folio_no;
    public String folioResponse = "";
    private String sipFrequencyBSEText = "";
    private String sipFrequencyBSEId = "";
    private String bsestrSipDates = "";
    private String bseSipFrequency = "";
    /**
     * Maps from frequency id to label. Each attribute or BSE frequency response rebuilds both
     * maps, and the frequency adapters are built from them. The frequency listeners walk the
     * entries to turn a selected label back into its id.
     */
    HashMap<Integer, String> sipFrequencyValueList;
    HashMap<Integer, String> sipFrequencyBSEValueList;
    int tabNumber = 0;
    ArrayList<String> sipFrequency;
    ArrayList<String> sipDate;
    /**
     * Matching SIP dates within a 90-day window from today. bindView, the NSE attribute response
     * and the BSE frequency response all fill it, so whichever ran last decides its content.
     */
    private List<String> listSipDates;
    LinearLayout generateFirstOrderLinear;


    private Spinner bank_name_spiner;
    Spinner spnUMRN_BSE, spnBankDeatil;
    LinearLayout linearBankDetails, linearUmrnBse;

    List<String> perpetual = new ArrayList<>();

    CheckBox checkboxGenerateFirstOrder;
    LinearLayout linIIN, linDate, linFreq, linACH;
    private LinearLayout linUMRN;
    private ImageView folio_image;
    private String productCode = "";
    private String userId = "";
    private String ucc = "";
    private String uccId = "";
    RadioGroup rg;
    private List<ClientUCCResponse> uccResponseModelList;

    FreshBsePurchase freshBsePurchase;
    List<String> iinResponseList = new ArrayList<>();
    List<String> uccResponseList = new ArrayList<>();
    List<String> umrnResponseList = new ArrayList<>();
    List<String> umrnResponseListBse = new ArrayList<>();
    List<String> bsePartyAchMandateIdBse = new ArrayList<>();
    List<String> mandateCodeBse = new ArrayList<>();
    List<String> bankNameList = new ArrayList<>();
    List<String> bankNameListBse = new ArrayList<>();
    List<String> mandateCodeOnly = new ArrayList<>();
    String EUIN = "";
    /**
     * Written by the UCC spinner, after which apiCallUmrnNo reads it as a UCC index. Also written
     * by the bank spinner, after which apiGetSchemeCode reads it as an index into listUmrnDetails.
     * It therefore holds whichever of the two was selected last. It starts at -1, and bindView
     * sets it to 0 before the first mandate fetch.
     */
    int umrnApiCallspinnerPosition = -1;
    /**
     * Mandate position inside the chosen bank's lists. It is set to 0 before the first fetch and
     * afterwards by spnUMRN_BSE.
     */
    int umrnApiCallUmrnPosition = -1;
    /**
     * "Y" or "N", sent as the last field of the BSE product bean. The first-order checkbox toggles
     * it, and the BSE frequency listener sets it again.
     */
    String generateFirstOrderRequest = "N";
    List<String> listSipDD;
    ResetAttrValForDividendResponse resetAttrValForDividendResponse = new ResetAttrValForDividendResponse();
    GetSchemeName getSchemeName = new GetSchemeName();
    Call<UmrnBankListResponse> newUmrnBankListResponseCall;
    /**
     * One entry per bank from the last mandate response. Each entry has its own UMRN, mandate-id,
     * display and code lists, which line up by index. The list is rebuilt on each response.
     */
    List<UmrnDetailsForSpinner> listUmrnDetails;

    /**
     * Selected position in the NSE UMRN spinner. After an IIN selection, that spinner lists only
     * the UMRNs of that IIN.
     */
    int umrnPosition;

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on each resume and passed to the analytics event in onPause, so each visible
        // period is timed from its own start.
        start_time = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only if absent. The failure-log calls in the response callbacks use it to turn
        // response bodies into JSON.
        if (gson == null) gson = new Gson();
        OFAApplication.getInstance().setIsAppBackground(false);
        setContentView(R.layout.partner_fresh_purchase);
        try {
            getWindow().setBackgroundDrawableResource(R.drawable.dashboard_bg);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
        }

        OFAApplication.getInstance().setIsAppBackground(false);

        schemeResponseListObject = (TransactSchemeResponse.ResponseListObjectBean) getIntent().getSerializableExtra("SchemeListObject");
        try {
            schemeResponseListObject = (TransactSchemeResponse.ResponseListObjectBean) getIntent().getSerializableExtra("schemeListObject");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
        }
        taskCompletionListener = this;
        isDividend = getIntent().getBooleanExtra("isDividend", false);

        try {
            // A missing extra throws here and skips the rest of this block, which leaves the later
            // fields at their defaults. nseBse in particular must be present, because initView and
            // bindView call equalsIgnoreCase on it with no null check.
            contactId = getIntent().getExtras().getInt("contactId");
            partyId = getIntent().getExtras().getInt("partyId");
            schemeName = getIntent().getStringExtra("scheme_name");
            nseBse = getIntent().getStringExtra("bseNse");
            schemeOption = getIntent().getStringExtra("extra_scheme_option");
            amcCode = getIntent().getStringExtra("extra_amcId");
            // BSE minimums must be whole-number text for Integer.valueOf. NSE minimums go through
            // Double.valueOf first, so text such as "500.00" passes that step. A parse failure
            // lands in the catch and leaves the minimum at 0.
            if (nseBse.equalsIgnoreCase("BSE")) {
                minFreshPurchaseSip = Integer.valueOf(getIntent().getStringExtra("miniMumSIPFreshPurchase"));
                minFreshPurchaseLum = Integer.valueOf(getIntent().getStringExtra("miniMumLUMFreshPurchase"));
            } else {
                minFreshPurchaseSip = Integer.valueOf(Utils.getnODecimalValue(Double.valueOf(getIntent().getStringExtra("miniMumSIPFreshPurchase"))));
                minFreshPurchaseLum = Integer.valueOf(Utils.getnODecimalValue(Double.valueOf(getIntent().getStringExtra("miniMumLUMFreshPurchase"))));
            }
            // Read last, so any earlier failure in this block leaves it at 0.
            tabNumber = getIntent().getIntExtra("isPortfolio",0);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
        }

        // getAppUserId is used twice: as the numeric last-modifier id, and as text for the creator
        // id in the NSE request.
        lastModifiedBy = OFAApplication.getInstance().getAppUserId().intValue();
        createdBy = OFAApplication.getInstance().getAppUserId()+"";
        // Must be assigned before initView, which reads the "DemoPartner" flag from these
        // preferences to decide whether the purchase button is enabled.
        pref = getApplicationContext().getSharedPreferences("OverLay", 0); // 0 - for private mode

        // Order matters. The toolbar title needs schemeName from the extras, and bindView fills
        // views that initView looks up. The click listeners below also need relPurchase and the
        // two end-date text views from initView.
        setUpToolBar();
        initView();
        bindView();

        relPurchase.setOnClickListener(this);
        txtPerpectual.setOnClickListener(this);
        bsetxtPerpectual.setOnClickListener(this);
    }

    public void onClickInfo(View v) {
        // The tooltip is anchored to folio_image, which initView looks up. The folio spinner
        // itself only offers "New Folio".
        Utils.showToolTip(folio_image, "If you don't see existing folio,you can type it", 5, this);
    }

    private void initView() {
        client_name = (CustomTextView) findViewById(R.id.client_name);
        euin = (CustomEdittext) findViewById(R.id.euin_no);
        linIIN = (LinearLayout) findViewById(R.id.linearIIN);
        linACH = (LinearLayout) findViewById(R.id.linearACH);
        linDate = (LinearLayout) findViewById(R.id.linearDate);
        linFreq = findViewById(R.id.linearFrq);
        linUMRN = findViewById(R.id.linearUMRN);
        txtNav = (CustomTextView) findViewById(R.id.switch_nav_numbers);
        txtCategory = (CustomTextView) findViewById(R.id.switch_cagr_numbers);
        radioGroup = (RadioGroup) findViewById(R.id.rGroupRes_new);
        rGroup_debitOrOnline = findViewById(R.id.rGroup_debitOrOnline);
        spinneriin = (Spinner) findViewById(R.id.spnIIN);
        spinnerInvestmentFreq = (Spinner) findViewById(R.id.spnInvestFrequence);
        spinnerDate = (Spinner) findViewById(R.id.starting_date);
        bank_name_spiner = findViewById(R.id.bank_name_spiner);
        txtPerpectual = (CustomTextView) findViewById(R.id.txtPerpectual);
        bsetxtPerpectual = (CustomTextView) findViewById(R.id.bsetxtPerpectual);
        CustomTextView txtUmrn = (CustomTextView) findViewById(R.id.txtUmrn);
        spinnerUmrn = (Spinner) findViewById(R.id.spnUMRN);
        spinnerPerpetual = (Spinner) findViewById(R.id.spnPerpetual);
        bsespnPerpectual = (Spinner) findViewById(R.id.bsespnPerpetual);
        edtAmount = (CustomEdittext) findViewById(R.id.freshPurchaseAMT);
        select_inn_txt = (CustomTextView) findViewById(R.id.select_inn_txt);
        chkReadTerms = (CustomCheckBox) findViewById(R.id.chk_box_accept);
        folio_image = (ImageView) findViewById(R.id.folio_image);
        checkboxGenerateFirstOrder = (CheckBox) findViewById(R.id.checkboxGenerateFirstOrder);
        generateFirstOrderLinear = (LinearLayout) findViewById(R.id.generateFirstOrderLinear);
        spnUMRN_BSE = (Spinner) findViewById(R.id.spnUMRN_BSE);
        spnBankDeatil = (Spinner) findViewById(R.id.spnBankDeatil);
        linearBankDetails = (LinearLayout) findViewById(R.id.linearBankDetails);
        linearUmrnBse = (LinearLayout) findViewById(R.id.linearUmrnBse);
        online = (RadioButton) findViewById(R.id.online);
        debit_mandate = (RadioButton) findViewById(R.id.debit_mandate);
        bankLinearLayout = (LinearLayout) findViewById(R.id.bankLinearLayout);

        bselinearFrq = (LinearLayout) findViewById(R.id.bselinearFrq);
        bse_client_name = (CustomTextView) findViewById(R.id.bse_client_name);
        bse_spnInvestFrequence = (Spinner) findViewById(R.id.bse_spnInvestFrequence);
        bselinearDate = (LinearLayout) findViewById(R.id.bselinearDate);
        bse_starting_txt = (CustomTextView) findViewById(R.id.bse_starting_txt);
        bse_starting_date = (Spinner) findViewById(R.id.bse_starting_date);
        payout_rbtn = (RadioButton) findViewById(R.id.payout_rbtn);
        edit_folio_no = (Spinner) findViewById(R.id.edit_folio_no);
        online.setOnClickListener(this);
        debit_mandate.setOnClickListener(this);
        relPurchase = (Button) findViewById(R.id.btn_purchase);
        // A partner flagged as demo sees the whole form but cannot press purchase.
        if (pref.getBoolean("DemoPartner", false)) {
            relPurchase.setEnabled(false);
        } else {
            relPurchase.setEnabled(true);
        }

        // The dividend radio group shows only for dividend schemes. apiGetSchemeCode and
        // apiCallBseSipFrquency check its visibility and send "Growth" when it is hidden.
        if (!isDividend) radioGroup.setVisibility(View.GONE);

        // On BSE the IIN spinner is reused for UCC numbers, and the NSE bank and UMRN rows are
        // hidden for the life of the screen.
        if (nseBse.equalsIgnoreCase("bse")) {
            bankLinearLayout.setVisibility(View.GONE);
            linACH.setVisibility(View.GONE);
            select_inn_txt.setText("Select UCC No.");
            linUMRN.setVisibility(View.GONE);
        }

        rg = (RadioGroup) findViewById(R.id.rGroupRes_new);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        // This watcher only sets an error on the field; the purchase click does not check it. At
        // length 1 the text must be exactly "E", case-sensitive, and length 7 passes silently. Any
        // other length shows the 7-character error, including lengths 2 to 6 while typing and an
        // empty field after deleting.
        euin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (euin.getText().toString().length() == 1) {
                    if (!s.toString().equals("E")) {
                        euin.setError("Please enter First letter should be E");
                    }
                } else if (euin.getText().toString().length() == 7) {
                } else {
                    euin.setError("Please enter 7 character of EUIN number");
                }

            }
        });

        euin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs only after a frequency other than "One Time" is chosen. It compares the
                // amount with minFreshPurchaseSip, and the amount must be whole-number text
                // because Long.valueOf sits outside any catch.
                if (!edtAmount.getText().toString().isEmpty() && sipFrequencyId != null && sipFrequencyId != 63007){
                    // Example: an entered 400 against a minimum that converts to 500 gives
                    // compareTo -1. On NSE, or on BSE with the one-time id "23042004", the
                    // minimum-amount dialog then appears. At 500 or more nothing is shown.
                    if (BigInteger.valueOf(Long.valueOf(edtAmount.getText().toString())).compareTo(BigInteger.valueOf(Long.valueOf(Utils.convertValueToDecimalWithoutComa(minFreshPurchaseSip+""))))==-1
                            && (nseBse.equalsIgnoreCase("nse") || (sipFrequencyBSEId!=null && sipFrequencyBSEId.equalsIgnoreCase("23042004")))){

                        try{
                            Utils.showConfirmDialogAutoHide(PartnerFreshPurchaseActivity.this, "Amount entered is less than the minimum amount, please enter minimum "+ getResources().getString(R.string.rupee)+minFreshPurchaseSip, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else if(edtAmount.getText().toString().isEmpty()){
                    Utils.showAToast(PartnerFreshPurchaseActivity.this,"Please enter amount");
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus
                // after the check.
                return false;
            }
        });

        // Only the request flag changes here. The BSE date list is rebuilt, with or without the
        // 31-day shift, only when a frequency is selected afterwards, so the dates shown follow
        // the box state at the last frequency selection.
        checkboxGenerateFirstOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxGenerateFirstOrder.isChecked()) {
                    try {
                        generateFirstOrderRequest = "Y";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        generateFirstOrderRequest = "N";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //scheme option means growth/dividend
        if (nseBse.equalsIgnoreCase("NSE")) {
            // NSE loads attributes for the scheme's default option straight away: "Payout" for a
            // dividend scheme and "Growth" otherwise. The attribute callbacks dismiss the progress
            // dialog opened here.
            showProgressDialog(this, "loading...", "");
            if (schemeOption.equalsIgnoreCase("Dividend")) {
                apiTokenCall("Payout");
            } else {
                apiTokenCall("Growth");
            }
        }

        // rg is the same view as radioGroup. On NSE each change reloads the attributes for the new
        // option, which replaces the minimums, SIP dates and frequencies. BSE ignores this
        // listener and reads payout_rbtn when it fetches frequencies.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!nseBse.equalsIgnoreCase("BSE")) {
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    showProgressDialog(PartnerFreshPurchaseActivity.this, "Please wait", "");
                    if (radioButton.getText().toString().equalsIgnoreCase("Payout")) {
                        apiTokenCall("Payout");
                    } else if (radioButton.getText().toString().equalsIgnoreCase("Re-invest")) {
                        apiTokenCall("Re-invest");
                    }
                }
            }
        });

        // Each route has its own frequency and date rows. The NSE date row is not shown here; the
        // NSE frequency listener shows it once an SIP frequency is picked.
        if (nseBse.equalsIgnoreCase("bse")) {
            bselinearFrq.setVisibility(View.VISIBLE);
            bselinearDate.setVisibility(View.VISIBLE);
            linFreq.setVisibility(View.GONE);
            linDate.setVisibility(View.GONE);
        } else {
            bselinearFrq.setVisibility(View.GONE);
            bselinearDate.setVisibility(View.GONE);
            linFreq.setVisibility(View.VISIBLE);
        }
    }

    public void onClickWIFS(View v) {
    }

    @Override
    public void onBackPressed() {
        // Uses the back animations, while the success dialogs close the screen with the forward
        // pair.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Method to initialize view
     */
    private void bindView() {
        try {
            client_name.setText(OFAApplication.getInstance().getStrUserName() + " wants to invest");
            bse_client_name.setText(OFAApplication.getInstance().getStrClientLastNameWithSalutaion() + Html.fromHtml(getResources().getString(R.string.nse_bse_client_name)));
            bse_client_name.setText(OFAApplication.getInstance().getStrUserName() + " wants to invest");

            // The lists are recreated so that the loops below append to empty lists.
            iinResponseList = new ArrayList<>();
            uccResponseList = new ArrayList<String>() ;
            umrnResponseList = new ArrayList<String>();
            perpetual = new ArrayList<>();
            bankNameListBse = new ArrayList<>();
            umrnResponseListBse = new ArrayList<>();
            bsePartyAchMandateIdBse = new ArrayList<>();
            mandateCodeBse = new ArrayList<String>();

            if (nseBse.equalsIgnoreCase("bse")) {
                // The cached UCC response holds every UCC of the client in its response list. If
                // the cache is null, get(0).getResponseListObject() throws, and the outer catch
                // then skips all remaining setup in this try block, including the listeners.
                ClientUCCResponse  clientUCCResponse =DatabaseManager.getInstance(this).getClientUCC();
                uccResponseModelList = Arrays.asList(clientUCCResponse);
                // Arrays.asList never returns null and here wraps the single cached object. So
                // this check and the size check below always pass, and get(0) is the whole
                // response.
                if (uccResponseModelList != null) {
                    for (int i = 0; i < uccResponseModelList.get(0).getResponseListObject().size(); i++) {
                        uccResponseList.add(uccResponseModelList.get(0).getResponseListObject().get(i).getUccNo()+"");
                    }
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spinneriin, uccResponseList.toArray(new String[uccResponseList.size()]));

                    if (uccResponseModelList.size() > 0) {
                        // The mandate lists of the first UCC are fetched at once. The "umrnNo" tag
                        // leads through taskComplete to apiCallUmrnNo, which reads
                        // umrnApiCallspinnerPosition as the UCC index.
                        umrnApiCallspinnerPosition = 0;
                        umrnApiCallUmrnPosition = 0;
                        apiTokenCall("umrnNo");
                    }
                }
            } else {
                // NSE: each cached IIN entry supplies its IIN, its UMRNs, and its bank names with
                // account numbers. Entries whose UMRN or bank name is null are skipped.
                ClientIINResponse  clientIINResponse =DatabaseManager.getInstance(this).getClientIIN();
                iinResponseModelList = Arrays.asList(clientIINResponse);
                if (iinResponseModelList != null) {
                    for (int i = 0; i < iinResponseModelList.get(0).getResponseListObject().size(); i++) {
                        iinResponseList.add(iinResponseModelList.get(0).getResponseListObject().get(i).getIin());
                        // UMRNs and bank names from every IIN go into one flat list, not one per
                        // IIN. The IIN spinner's listener then refills the UMRNs with the selected
                        // IIN's own, which umrnPosition and the debit-mandate choice index.
                        for (int j = 0; j < iinResponseModelList.get(0).getResponseListObject().get(i).getAchMandateData().size(); j++) {
                            if (iinResponseModelList.get(0).getResponseListObject().get(i).getAchMandateData().get(j).getUmrnNo() != null) {
                                umrnResponseList.add(iinResponseModelList.get(0).getResponseListObject().get(i).getAchMandateData().get(j).getUmrnNo());
                            }
                        }
                        for (int j = 0; j < iinResponseModelList.get(0).getResponseListObject().get(i).getBankDatas().size(); j++) {
                            if (iinResponseModelList.get(0).getResponseListObject().get(i).getBankDatas().get(j).getBankName1() != null) {
                                bankNameList.add(iinResponseModelList.get(0).getResponseListObject().get(i).getBankDatas().get(j).getBankName1() + " " + iinResponseModelList.get(0).getResponseListObject().get(i).getBankDatas().get(j).getAccountNo1());
                            }
                        }
                    }
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spinneriin, iinResponseList.toArray(new String[iinResponseList.size()]));
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spinnerUmrn, umrnResponseList.toArray(new String[umrnResponseList.size()]));
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, bank_name_spiner, bankNameList.toArray(new String[bankNameList.size()]));

                    // When any UMRN is on file, the UMRN row replaces the ACH row. An empty list
                    // shows the ACH row, which the purchase click later treats as "Debit Mandate
                    // not allowed".
                    if (umrnResponseList.size() > 0) {
                        linACH.setVisibility(View.GONE);
                        linUMRN.setVisibility(View.VISIBLE);
                    } else {
                        if (!nseBse.equalsIgnoreCase("bse")) {
                            linACH.setVisibility(View.VISIBLE);
                        }
                        linUMRN.setVisibility(View.GONE);
                    }
                }
            }

            // This local list has the same name as the folioNo field and hides it here. The field
            // therefore stays "", and both routes send an empty folio number.
            ArrayList<String> folioNo = new ArrayList<>();
            folioNo.add("New Folio");
            Utils.spinnerDropDownList(this, edit_folio_no, folioNo);
            folioInputType = "new";

            spinneriin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!nseBse.equalsIgnoreCase("bse")) {
                        try {
                            // position indexes both iinResponseList and the cached response list,
                            // because bindView filled the first in the order of the second.
                            strIIN = iinResponseList.get(position).toString();
                            // Only the selected IIN's UMRNs are offered, so the mandate sent
                            // belongs to the IIN sent.
                            umrnResponseList = new ArrayList<String>();
                            for (ClientIINResponse.AchMandateDataBean mandate : iinResponseModelList.get(0).getResponseListObject().get(position).getAchMandateData()) {
                                if (mandate.getUmrnNo() != null) umrnResponseList.add(mandate.getUmrnNo());
                            }
                            Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spinnerUmrn, umrnResponseList.toArray(new String[umrnResponseList.size()]));
                            // The first bank record of the IIN is used. An IIN with no bank
                            // records throws here, and the catch keeps the previous account id.
                            partyFinancialAccountId = iinResponseModelList.get(0).getResponseListObject().get(position).getBankDatas().get(0).getPartyFinancialAccountId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Each UCC selection stores that UCC's id and number for the BSE order
                            // and refetches its bank mandates.
                            uccId = uccResponseModelList.get(0).getResponseListObject().get(position).getUccId()+"";
                            ucc = uccResponseModelList.get(0).getResponseListObject().get(position).getUccNo();
                            umrnApiCallspinnerPosition = position;
                            apiTokenCall("umrnNo");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spnBankDeatil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        umrnApiCallspinnerPosition = position;
                        // The mandate spinner shows the chosen bank's mandates, so its positions
                        // index that bank's lists in apiGetSchemeCode.
                        Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spnUMRN_BSE, listUmrnDetails.get(position).getMandateCodeBse().toArray(new String[0]));
                    } catch (Exception e) {
                        // Before the first mandate response listUmrnDetails is null, so a
                        // selection made then only logs the exception.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spnUMRN_BSE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Indexes the chosen bank's UMRN, mandate-id and mandate-code lists when
                    // apiGetSchemeCode builds an SIP order.
                    umrnApiCallUmrnPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            try {
                spinnerInvestmentFreq.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        // Both flags arrive with the NSE attribute response. When neither lumpsum
                        // nor SIP is allowed, the spinner is reduced to a single "-Select-" entry,
                        // which the purchase click rejects as no frequency chosen.
                        if (purchaseAllowedNse.equalsIgnoreCase("0") && sipAllowedNse.equalsIgnoreCase("0")) {
                            Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spinnerInvestmentFreq, new String[]{"-Select-"});
                            Utils.showAToast(PartnerFreshPurchaseActivity.this, "SIP/Purchase are not allowed for this scheme");
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            spinnerInvestmentFreq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // selectedNseFrequence keeps the raw label for the purchase click's frequency
                    // check. The loop runs once per map entry, so an empty map leaves every other
                    // field unchanged.
                    String spinnerText = parent.getSelectedItem().toString();
                    selectedNseFrequence = spinnerText;
                    if (!nseBse.equalsIgnoreCase("bse")) {
                        for (Map.Entry<Integer, String> entry : sipFrequencyValueList.entrySet()) {

                            // Example: with entries {63007: "One Time", 63003: "Monthly"}, picking
                            // "Monthly" matches the 63003 entry. That sets an SIP with mode "M",
                            // shows the date row and hides the payment choice. Picking "One Time"
                            // sets 63007, hides the dates and shows the online or mandate choice.
                            if (spinnerText.equalsIgnoreCase("One Time")) {
                                linDate.setVisibility(View.GONE);
                                rGroup_debitOrOnline.setVisibility(View.VISIBLE);
                                sipFrequencyId = 63007;
                                purchaseType = "lumpsum";
                                lumpsumAllowed = true;
                            } else if (spinnerText.equalsIgnoreCase(entry.getValue())) {
                                linDate.setVisibility(View.VISIBLE);
                                sipFrequencyId = entry.getKey();
                                purchaseType = "sip";
                                sipAllowed = true;
                                rGroup_debitOrOnline.setVisibility(View.GONE);
                                rGroup_debitOrOnline.clearCheck();
                                if (!nseBse.equalsIgnoreCase("bse")) {
                                    paymentModeId = "M";
                                } else paymentModeId = "";
                            }
                        }
                    } else {
                        // BSE labels map to BSE ids here. A selected SIP label also rebuilds the
                        // first-order date list, in the same way as the bse_spnInvestFrequence
                        // listener.
                        for (Map.Entry<Integer, String> entry : sipFrequencyBSEValueList.entrySet()) {

                            if (spinnerText.equalsIgnoreCase("ONE TIME")) {
                                linDate.setVisibility(View.GONE);
                                sipFrequencyBSEId = "23042004";
                                sipFrequencyBSEText = "ONE TIME";
                                purchaseType = "lumpsum";
                                lumpsumAllowed = true;
                            } else if (spinnerText.equalsIgnoreCase(entry.getValue())) {
                                sipFrequencyBSEId = entry.getKey()+"";
                                sipFrequencyBSEText = entry.getValue()+"";
                                purchaseType = "sip";
                                sipAllowed = true;
                                rGroup_debitOrOnline.setVisibility(View.GONE);
                                rGroup_debitOrOnline.clearCheck();
                                if (!nseBse.equalsIgnoreCase("bse")) {
                                    paymentModeId = "M";
                                } else paymentModeId = "";
                                if (checkboxGenerateFirstOrder.isChecked()) {
                                    try {

                                        listSipDatesFirstTime = new ArrayList<String>();
                                        List<String> listWindowDates = new ArrayList<>();
                                        List<String> listWindowDays = new ArrayList<>();

                                        // Example: SIP days "5,20" and a window whose first day,
                                        // 31 days ahead, is the 10th. The 90 days then give the
                                        // 20th, followed by the 5th and 20th of later months, in
                                        // calendar order because the outer loop walks the window.
                                        // A non-numeric token throws, and the catch keeps the
                                        // matches found so far.
                                        listSipDD = Arrays.asList(strSipDates.split("[,.]"));
                                        Calendar cal = Calendar.getInstance();    // get calendar instance
                                        cal.add(Calendar.DATE, 31);
                                        try {
                                            for (int i = 0; i < 90; i++) {
                                                listWindowDates.add(sdf.format(cal.getTime()));
                                                cal.add(Calendar.DATE, 1);
                                                String date = listWindowDates.get(i);
                                                listWindowDays.add(date.substring(0, 2));
                                            }
                                            for (int j = 0; j < 90; j++) {
                                                for (int i = 0; i < listSipDD.size(); i++) {
                                                    if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                                        listSipDatesFirstTime.add(listWindowDates.get(j));
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                                            e.printStackTrace();
                                        }

                                        if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                                            PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDates, "Date"));
                                            PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                                        }

                                        generateFirstOrderRequest = "Y";
                                        // The first matching date becomes the start. When nothing
                                        // matched, get(0) throws after the flag is already "Y",
                                        // and the catch leaves sipStartDate as it was.
                                        sipStartDate = listSipDatesFirstTime.get(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        generateFirstOrderRequest = "N";
                                        PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDatesFirstTime, "Date"));
                                        PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            // Listener for the BSE frequency spinner. Its NSE branch repeats the NSE listener
            // above. Its BSE branch also shows or hides the mandate, first-order and date rows.
            bse_spnInvestFrequence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String spinnerText = parent.getSelectedItem().toString();
                    if (!nseBse.equalsIgnoreCase("bse")) {
                        for (Map.Entry<Integer, String> entry : sipFrequencyValueList.entrySet()) {

                            if (spinnerText.equalsIgnoreCase("One Time")) {
                                linDate.setVisibility(View.GONE);
                                rGroup_debitOrOnline.setVisibility(View.VISIBLE);
                                sipFrequencyId = 63007;
                                purchaseType = "lumpsum";
                                lumpsumAllowed = true;
                            } else if (spinnerText.equalsIgnoreCase(entry.getValue())) {
                                linDate.setVisibility(View.VISIBLE);
                                sipFrequencyId = entry.getKey();
                                purchaseType = "sip";
                                sipAllowed = true;
                                rGroup_debitOrOnline.setVisibility(View.GONE);
                                rGroup_debitOrOnline.clearCheck();
                                if (!nseBse.equalsIgnoreCase("bse")) {
                                    paymentModeId = "M";
                                } else paymentModeId = "";
                            }
                        }
                    } else {
                        try {
                            for (Map.Entry<Integer, String> entry : sipFrequencyBSEValueList.entrySet()) {
                                // "ONE TIME" and the "-Select-" placeholder both set the one-time
                                // id and hide the mandate and date rows. "-Select-" is kept as the
                                // frequency text, and the purchase click rejects that text.
                                if (spinnerText.equalsIgnoreCase("ONE TIME")) {
                                    linDate.setVisibility(View.GONE);
                                    generateFirstOrderLinear.setVisibility(View.GONE);
                                    sipFrequencyBSEId = "23042004";
                                    sipFrequencyBSEText = "ONE TIME";
                                    purchaseType = "lumpsum";
                                    lumpsumAllowed = true;

                                    linearBankDetails.setVisibility(View.GONE);
                                    linearUmrnBse.setVisibility(View.GONE);
                                    bselinearDate.setVisibility(View.GONE);
                                } else if (spinnerText.equalsIgnoreCase("-Select-")) {
                                    linDate.setVisibility(View.GONE);
                                    generateFirstOrderLinear.setVisibility(View.GONE);
                                    sipFrequencyBSEId = "23042004";
                                    sipFrequencyBSEText = "-Select-";
                                    purchaseType = "lumpsum";
                                    lumpsumAllowed = true;

                                    linearBankDetails.setVisibility(View.GONE);
                                    linearUmrnBse.setVisibility(View.GONE);
                                    bselinearDate.setVisibility(View.GONE);
                                } else if (spinnerText.equalsIgnoreCase(entry.getValue())) {
                                    // A real SIP label shows the bank, mandate, first-order and
                                    // date rows. It also stores the id and label sent in the
                                    // scheme-code request.
                                    linearBankDetails.setVisibility(View.VISIBLE);
                                    linearUmrnBse.setVisibility(View.VISIBLE);
                                    generateFirstOrderLinear.setVisibility(View.VISIBLE);
                                    bselinearDate.setVisibility(View.VISIBLE);
                                    sipFrequencyBSEId = entry.getKey()+"";
                                    sipFrequencyBSEText = entry.getValue()+"";
                                    purchaseType = "sip";
                                    sipAllowed = true;
                                    rGroup_debitOrOnline.setVisibility(View.GONE);
                                    rGroup_debitOrOnline.clearCheck();
                                    if (!nseBse.equalsIgnoreCase("bse")) {
                                        paymentModeId = "M";
                                    } else paymentModeId = "";
                                    if (checkboxGenerateFirstOrder.isChecked()) {
                                        try {

                                            listSipDatesFirstTime = new ArrayList<String>();

                                            List<String> listWindowDates = new ArrayList<>();
                                            final List<String> listWindowDays = new ArrayList<>();

                                            // With the first-order box ticked, the window starts
                                            // 31 days after today, so the earliest SIP date
                                            // offered is at least that far out. The else branch
                                            // builds the same window starting today.
                                            listSipDD = Arrays.asList(bsestrSipDates.split("[,.]"));
                                            Calendar cal = Calendar.getInstance();    // get calendar instance
                                            cal.add(Calendar.DATE, 31);
                                            try {
                                                for (int i = 0; i < 90; i++) {
                                                    listWindowDates.add(sdf.format(cal.getTime()));
                                                    cal.add(Calendar.DATE, 1);
                                                    String date = listWindowDates.get(i);

                                                    listWindowDays.add(date.substring(0, 2));
                                                }
                                                for (int j = 0; j < 90; j++) {
                                                    for (int i = 0; i < listSipDD.size(); i++) {
                                                        System.out.println(Integer.valueOf(listWindowDays.get(j)) + " and " + Integer.valueOf(listSipDD.get(i)));
                                                        if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                                            listSipDatesFirstTime.add(listWindowDates.get(j));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                                                e.printStackTrace();
                                            }

                                            if (nseBse.equalsIgnoreCase("bse")) {
                                                if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                                                    PartnerFreshPurchaseActivity.this.bse_starting_date.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDatesFirstTime, "Date"));
                                                    PartnerFreshPurchaseActivity.this.bse_starting_date.setSelection(0, false);
                                                }
                                            } else {
                                                PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDates, "Date"));
                                                PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                                            }
                                            generateFirstOrderRequest = "Y";
                                            // The first matching date becomes the BSE start until
                                            // the date spinner reports a selection.
                                            bsesipStartDate = listSipDatesFirstTime.get(0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            listSipDatesFirstTime = new ArrayList<String>();
                                            List<String> listWindowDates = new ArrayList<>();
                                            List<String> listWindowDays = new ArrayList<>();

                                            listSipDD = Arrays.asList(bsestrSipDates.split("[,.]"));
                                            // No 31-day shift here. For example, if today is the
                                            // 3rd and the SIP days are "1,15", the list gives the
                                            // 15th, then the 1st and 15th of later months, across
                                            // 90 days.
                                            Calendar cal = Calendar.getInstance();    // get calendar instance
                                            try {
                                                for (int i = 0; i < 90; i++) {
                                                    listWindowDates.add(sdf.format(cal.getTime()));
                                                    cal.add(Calendar.DATE, 1);
                                                    String date = listWindowDates.get(i);

                                                    listWindowDays.add(date.substring(0, 2));
                                                }
                                                for (int j = 0; j < 90; j++) {
                                                    for (int i = 0; i < listSipDD.size(); i++) {
                                                        System.out.println(Integer.valueOf(listWindowDays.get(j)) + " and " + Integer.valueOf(listSipDD.get(i)));
                                                        if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                                            listSipDatesFirstTime.add(listWindowDates.get(j));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                                                e.printStackTrace();
                                            }

                                            if (nseBse.equalsIgnoreCase("bse")) {
                                                if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                                                    PartnerFreshPurchaseActivity.this.bse_starting_date.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDatesFirstTime, "Date"));
                                                    PartnerFreshPurchaseActivity.this.bse_starting_date.setSelection(0, false);
                                                }
                                            } else {
                                                PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDates, "Date"));
                                                PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                                            }
                                            // Set only after the list is built. An exception
                                            // outside the inner try skips this line and keeps the
                                            // earlier flag value.
                                            generateFirstOrderRequest = "N";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            spinnerUmrn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Read when debit mandate is clicked and when an NSE SIP is submitted, against
                    // the UMRNs currently listed.
                    umrnPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            if (nseBse.equalsIgnoreCase("nse")) {

                // Position 0 is "Perpetual" and position 1 is "Select". The listener tells them
                // apart by text, and the date picker opens only for position 1.
                perpetual.add("Perpetual");
                perpetual.add("Select");

                spinnerPerpetual.setAdapter(new AdapterUmrn(PartnerFreshPurchaseActivity.this, perpetual));
                spinnerPerpetual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        currentDate = Calendar.getInstance();
                        String selectedItem = perpetual.get(position);
                        if (selectedItem.equals("Perpetual")) {
                            sipEndDate = "01/01/2099";
                        } else if (selectedItem.equals("Select")) {
                            // Choosing "Select" swaps the spinner for txtPerpectual. A click on
                            // that text swaps back and moves the spinner to "Perpetual".
                            txtPerpectual.setVisibility(View.VISIBLE);
                            spinnerPerpetual.setVisibility(View.GONE);
                            if (position == 1) {
                                Calendar calendar = Calendar.getInstance();
                                // The picker opens one month ahead of today but accepts any date
                                // from now on.
                                calendar.add(Calendar.MONTH, 1);
                                int mYear = calendar.get(Calendar.YEAR);
                                int mMonth = calendar.get(Calendar.MONTH);
                                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                                datePickerDialog = new DatePickerDialog(PartnerFreshPurchaseActivity.this, R.style.DialogTheme,
                                        new DatePickerDialog.OnDateSetListener() {

                                            @Override
                                            public void onDateSet(DatePicker view, int year,
                                                                  int monthOfYear, int dayOfMonth) {
                                                // The picker's month is zero-based, hence the +1.
                                                // The text is built unpadded, so day 5 of month 3
                                                // gives "5/3/" plus the year. Parsing and formatting
                                                // with sdf turns it into "05/03/" plus the year,
                                                // which is the form sent in the request.
                                                sb = new StringBuilder().append(dayOfMonth)
                                                        .append("/").append(monthOfYear + 1).append("/").append(year);
                                                sipEndDate = String.valueOf(sb);
                                                Date currDate;
                                                try {
                                                    currDate = sdf.parse(sipEndDate);
                                                    sipEndDate = sdf.format(currDate);
                                                    txtPerpectual.setText(sipEndDate);
                                                } catch (Exception e) {
                                                    Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                                                    e.printStackTrace();
                                                }
                                                txtPerpectual.setTextColor(getResources().getColor(R.color.colorPrimary));

                                            }
                                        }, mYear, mMonth, mDay);
                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                                datePickerDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                perpetual.add("Perpetual");
                perpetual.add("Select");
                bsespnPerpectual.setAdapter(new AdapterUmrn(PartnerFreshPurchaseActivity.this, perpetual));
                bsespnPerpectual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        currentDate = Calendar.getInstance();
                        String selectedItem = perpetual.get(position);
                        if (selectedItem.equals("Perpetual")) {
                            bsesipEndDate = "01/01/2099";
                        } else if (selectedItem.equals("Select")) {
                            bsetxtPerpectual.setVisibility(View.VISIBLE);
                            bsespnPerpectual.setVisibility(View.GONE);
                            if (position == 1) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.MONTH, 1);
                                int mYear = calendar.get(Calendar.YEAR);
                                int mMonth = calendar.get(Calendar.MONTH);
                                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                                datePickerDialog = new DatePickerDialog(PartnerFreshPurchaseActivity.this, R.style.DialogTheme,
                                        new DatePickerDialog.OnDateSetListener() {

                                            @Override
                                            public void onDateSet(DatePicker view, int year,
                                                                  int monthOfYear, int dayOfMonth) {
                                                sb = new StringBuilder().append(dayOfMonth)
                                                        .append("/").append(monthOfYear + 1).append("/").append(year);
                                                // The BSE picker writes the unpadded text into
                                                // sipEndDate and the label. It writes the padded
                                                // form into bsesipEndDate, which is the value
                                                // apiGetSchemeCode sends.
                                                sipEndDate = String.valueOf(sb);
                                                Date currDate;
                                                try {
                                                    currDate = sdf.parse(sipEndDate);
                                                    bsesipEndDate = sdf.format(currDate);
                                                    bsetxtPerpectual.setText(sipEndDate);
                                                } catch (Exception e) {
                                                    Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                                                    e.printStackTrace();
                                                }
                                                bsetxtPerpectual.setTextColor(getResources().getColor(R.color.colorPrimary));

                                            }
                                        }, mYear, mMonth, mDay);
                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                                datePickerDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            try {
                spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // A ticked box takes the date from listSipDates, and an unticked one
                            // from listSipDatesFirstTime. When listSipDatesFirstTime is null or
                            // too short, the catch falls back to listSipDates.
                            if(checkboxGenerateFirstOrder.isChecked()){
                                sipStartDate = listSipDates.get(position);
                            } else {
                                sipStartDate = listSipDatesFirstTime.get(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sipStartDate = listSipDates.get(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            bse_starting_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The frequency listener shows listSipDatesFirstTime either way, built 31
                        // days ahead when the checkbox is ticked and from today otherwise.
                        if(checkboxGenerateFirstOrder.isChecked()){
                            bsesipStartDate = listSipDatesFirstTime.get(position);
                        } else {
                            bsesipStartDate = listSipDatesFirstTime.get(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback list holds the dates from the last frequency response or
                        // attribute load.
                        bsesipStartDate = listSipDates.get(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // productId is read here, inside the outer try. A missing scheme object throws at this
            // line and skips the SIP dates, NAV, category and allowed flags below.
            productId = String.valueOf(schemeResponseListObject.getProductId());
            userId = OFAApplication.getInstance().getAppUserId() + "";

            /* Spinner Sip date */
            try {

                // Each scheme field is read in its own try, so one failing getter does not stop
                // the rest.
                strSipDates = schemeResponseListObject.getSipDate();
                AppLog.i("SipDates : ", strSipDates);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                strSipFreq = schemeResponseListObject.getSipFrequency();
                AppLog.i("strSipFreq : ", strSipFreq);
            } catch (Exception e) {
                e.printStackTrace();
            }



            try {
                nav = schemeResponseListObject.getNav();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                threeYearReturn = schemeResponseListObject.getThreeYearsReturns();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                strNavDate = schemeResponseListObject.getNavDate();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The purchase and SIP flags are strings compared with "0" and "1". They drive the
                // BSE frequency spinner set up after this block and that spinner's touch listener.
                purchaseAllowedBse = schemeResponseListObject.getPurchaseAllowed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sipAllowedBse = schemeResponseListObject.getSipFlag();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (strSipDates != null && !strSipDates.equalsIgnoreCase("")) {

                listSipDates = new ArrayList<String>();
                List<String> listWindowDates = new ArrayList<>();
                List<String> listWindowDays = new ArrayList<>();
                listSipDD = Arrays.asList(strSipDates.split("[,.]"));
                // This split is the one in effect. It cuts at commas and drops spaces around them,
                // so "1, 15 ,28" gives "1", "15" and "28".
                listSipDD = Arrays.asList(strSipDates.split("\\s*,\\s*"));
                Calendar calNew = Calendar.getInstance();
                try {
                    // The window starts today and covers 90 consecutive dates, each paired with
                    // its two-digit day. Every date whose day equals one of the SIP days is kept,
                    // in calendar order.
                    for (int i = 0; i < 90; i++) {
                        listWindowDates.add(sdf.format(calNew.getTime()));
                        calNew.add(Calendar.DATE, 1);
                        String date = listWindowDates.get(i);
                        listWindowDays.add(date.substring(0, 2));
                    }
                    for (int j = 0; j < 90; j++) {
                        for (int i = 0; i < listSipDD.size(); i++) {
                            if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                listSipDates.add(listWindowDates.get(j));
                            }
                        }
                    }
                } catch (Exception e) {
                    Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
                    e.printStackTrace();
                }

                // listWindowDates is filled before any comparison, so this almost always holds and
                // the adapter can receive an empty listSipDates.
                if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                    PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDates, "Date"));
                    PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                }

            } else {
                linDate.setVisibility(View.GONE);
            }

            try {
                // Prefilled from the app-wide EUIN when one is stored. The NSE attribute response
                // may later overwrite it from shared preferences.
                if (OFAApplication.getInstance().getStrEuinNo() != null) {
                    euin.setText(OFAApplication.getInstance().getStrEuinNo());
                }
            } catch (Exception e) {
                Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
                e.printStackTrace();
            }

            // NAV is shown with four decimals, with the scheme category beside it.
            txtNav.setText(Utils.getFourDecimalFormatedValue(schemeResponseListObject.getNav()));
            txtCategory.setText(schemeResponseListObject.getCategory());

        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
        }

        if (nseBse.equalsIgnoreCase("BSE")) {

            // A scheme that allows only lumpsum needs no frequency choice. The spinner is fixed to
            // "ONE TIME" and all lumpsum state is set here, so the purchase click's frequency
            // check passes. Any other combination shows "-Select-" until the spinner is touched.
            if (purchaseAllowedBse.equalsIgnoreCase("1") && sipAllowedBse.equalsIgnoreCase("0")) {
                Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, bse_spnInvestFrequence, new String[]{"ONE TIME"});
                sipFrequencyBSEText = "ONE TIME";
                purchaseType = "lumpsum";
                lumpsumAllowed = true;
                linearBankDetails.setVisibility(View.GONE);
                linearUmrnBse.setVisibility(View.GONE);
                bselinearDate.setVisibility(View.GONE);
                linDate.setVisibility(View.GONE);
                generateFirstOrderLinear.setVisibility(View.GONE);
                sipFrequencyBSEId = "23042004";
            } else {
                Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, bse_spnInvestFrequence, new String[]{"-Select-"});
            }
        }

        bse_spnInvestFrequence.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Each finger lift refetches frequencies and SIP dates for the current dividend
                // choice and amount. Returning false lets the spinner open with its current
                // entries while the fetch runs.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (purchaseAllowedBse.equalsIgnoreCase("0") && sipAllowedBse.equalsIgnoreCase("0")) {
                        Utils.showAToast(PartnerFreshPurchaseActivity.this, "SIP/Purchase are not allowed for this scheme");
                    }
                    apiCallBseSipFrquency();
                }
                return false;
            }
        });
    }

    public void onClickOfferDoc(View v) {
    }

    public void onClickSchemeinfo(View v) {
    }


    /**
     * Method to setup toolbar
     */
    private void setUpToolBar() {
        try {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            // The navigation button behaves like the back key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(schemeName);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Online payment drops any UMRN and hides both mandate rows.
        if (v == online) {
            linUMRN.setVisibility(View.GONE);
            linACH.setVisibility(View.GONE);
            umrn = "";
            paymentModeId = "OL";
        }
        // Debit mandate takes the selected UMRN when any exist. When none exist, it shows the ACH
        // row on NSE and clears umrn. Either way the mode becomes "M".
        if (v == debit_mandate) {
            if (umrnResponseList.size() > 0) {
                linUMRN.setVisibility(View.VISIBLE);
                linACH.setVisibility(View.GONE);
                // umrnPosition indexes the selected IIN's UMRNs.
                umrn = umrnResponseList.get(umrnPosition);
            } else if (umrnResponseList.size() == 0) {
                if (!nseBse.equalsIgnoreCase("bse")) {
                    linACH.setVisibility(View.VISIBLE);
                }
                linUMRN.setVisibility(View.GONE);
                umrn = "";
            }
            paymentModeId = "M";
        }

        switch (v.getId()) {
            case R.id.txtPerpectual:
                // Acts only while the chosen date is showing. The spinner then returns at position
                // 0, "Perpetual".
                if (txtPerpectual.getVisibility() == View.VISIBLE) {
                    txtPerpectual.setVisibility(View.GONE);
                    spinnerPerpetual.setVisibility(View.VISIBLE);
                    spinnerPerpetual.setSelection(0);
                }
                break;
            case R.id.bsetxtPerpectual:
                if (bsetxtPerpectual.getVisibility() == View.VISIBLE) {
                    bsetxtPerpectual.setVisibility(View.GONE);
                    bsespnPerpectual.setVisibility(View.VISIBLE);
                    bsespnPerpectual.setSelection(0);
                }
                break;
            case R.id.btn_purchase:
                // A blank EUIN is sent as flag 1 in the NSE request; the value itself is still
                // sent as entered.
                boolean isEuinBlank = false;
                arn = OFAApplication.getInstance().getStrArn();
                try {
                    EUIN = euin.getText().toString();
                    if (EUIN == null || EUIN.isEmpty()) {
                        isEuinBlank = true;
                    }
                } catch (Exception e) {
                    Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
                    e.printStackTrace();
                }
                // The checks run in order, and the first failure shows a message and stops. The
                // order is: amount, BSE banks for an SIP, frequency, payment type, mandate
                // availability, terms, and BSE mandate details. Only after all of them pass is a
                // request built.
                if (edtAmount.getText().toString().isEmpty()) {
                    Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please enter amount");
                } else if (purchaseType.equalsIgnoreCase("sip") && ((bankNameListBse == null || bankNameListBse.size() == 0)) && nseBse.equalsIgnoreCase("bse")) {
                    Toast.makeText(PartnerFreshPurchaseActivity.this, "Bank mandate is not available, Bank mandate is necessary for initiating XSIP", Toast.LENGTH_SHORT).show();
                } else if (nseBse.equalsIgnoreCase("bse") && (sipFrequencyBSEText.equalsIgnoreCase("-Select-") || sipFrequencyBSEText.equalsIgnoreCase(""))) {
                    Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please Select Frequency");
                } else if (nseBse.equalsIgnoreCase("nse") && selectedNseFrequence.equals("") || selectedNseFrequence.equalsIgnoreCase("-Select-")) {
                    Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please Select Frequency");
                } else if (rGroup_debitOrOnline.getCheckedRadioButtonId() == -1 && rGroup_debitOrOnline.getVisibility() == View.VISIBLE) {
                    Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please select payment type");
                } else if (linACH.getVisibility() == View.VISIBLE && rGroup_debitOrOnline.getVisibility() == View.VISIBLE && debit_mandate.isChecked()) {
                    // A visible ACH row means the IIN has no UMRN, so a debit-mandate payment is
                    // refused.
                    Utils.showAToast(PartnerFreshPurchaseActivity.this, "Debit Mandate not allowed");
                } else if (!chkReadTerms.isChecked()) {
                            Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please accept the terms and condition.");
                        } else if (!nseBse.equalsIgnoreCase("nse") && spnUMRN_BSE.getSelectedItem() == "" && (purchaseType.equals("sip")) && (spnBankDeatil.getSelectedItem() == "")) {
                            // A failed mandate fetch fills both BSE spinners with a single ""
                            // entry, which this check looks for.
                            Utils.showAToast(PartnerFreshPurchaseActivity.this, "Please select Mandate Details.");
                        } else if (nseBse.equalsIgnoreCase("nse")) {
                            radioButton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
                            // Example: "5000" with Monthly gives sipAmount 5000, amount "0", and
                            // the selected UMRN. With "One Time" it gives amount "5000" and
                            // sipAmount 0. The amount must be whole-number text for Long.valueOf.
                            if (sipFrequencyId == 63007) {
                                amount = edtAmount.getText().toString();
                                sipAmount = BigInteger.valueOf(0);
                            } else {
                                sipAmount = BigInteger.valueOf(Long.valueOf(edtAmount.getText().toString()));
                                amount = "0";
                                if (umrnResponseList.size() > 0) {
                                    umrn = umrnResponseList.get(umrnPosition);
                                } else {
                                    umrn = "";
                                }
                            }

                            Integer freshPurchaseDividendOption = 0;
                            // The dividend option is sent as 0 for payout and 1 otherwise, based
                            // on the label of the checked button.
                            if (radioButton.getText().equals("Payout")) {
                                freshPurchaseDividendOption = 0;
                            } else {
                                freshPurchaseDividendOption = 1;
                            }

                            iINProductDataList = new ArrayList<>();
                            goalNMFData = new ArrayList<>();
                            // The NSE request is built in full before the confirm dialog. Edits
                            // made while the dialog is open are not in it unless purchase is
                            // pressed again.
                            iINProductDataList.add(new IINProductDataList(amount, sipStartDate, sipEndDate, sipFrequencyId, sipAmount, sipDebitDate, productId, folioNo, freshPurchaseDividendOption, (ArrayList<SavePurchaseRequest.GoalNMFData>) goalNMFData));
                            newPurchaseRequest = new FreshPurchase(partyId, contactId, strIIN, lastModifiedBy, 0, 0, arn, EUIN, paymentModeId, isEuinBlank ? 1 : 0, purchaseType, umrn, 502012, partyFinancialAccountId, createdBy, iINProductDataList);
                            // On confirm, the progress dialog is shown and the "nse" tag leads
                            // through taskComplete to apiCallNewPurchase, which sends
                            // newPurchaseRequest.
                            if (Utils.isNetworkAvailable())
                                Utils.showConfirmDialog(PartnerFreshPurchaseActivity.this, "Do you want to purchase?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showProgressDialog(PartnerFreshPurchaseActivity.this, "Purchase..", "");
                                        apiTokenCall("nse");
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            else
                                Utils.showAToast(PartnerFreshPurchaseActivity.this, getResources().getString(R.string.msg_internet_not_available));
                        } else {
                            // This button is read again in apiGetSchemeCode when the dividend
                            // group is visible.
                            radioButton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
                            amount = edtAmount.getText().toString();
                            // BSE builds its order later, in apiGetSchemeCode. The bean list is
                            // emptied here so that each confirmed purchase adds exactly one
                            // product.
                            uucProductDataListBeans = new ArrayList<>();
                            goalNMFData = new ArrayList<>();
                            if(Utils.isNetworkAvailable())
                                Utils.showConfirmDialog(PartnerFreshPurchaseActivity.this, "Do you want to purchase?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showProgressDialog(PartnerFreshPurchaseActivity.this, "Purchase..", "");
                                        apiTokenCall("bse");
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            else Utils.showAToast(PartnerFreshPurchaseActivity.this, getResources().getString(R.string.msg_internet_not_available));
                        }
                    break;
        }
    }

    private void apiCallNewPurchase() {
        try {
            // The content type, the token and three fixed header values are the same set that
            // every request on this screen sends.
            newPurchaseResponseCall = ApiManager.getApiInstance().newPurchase("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", newPurchaseRequest);
            newPurchaseResponseCall.enqueue(new Callback<NewPurchaseResponse>() {
                @Override
                public void onResponse(Call<NewPurchaseResponse> call, Response<NewPurchaseResponse> response) {

                    dismissProgressDialog();
                    int responseCode = response.code();
                    final NewPurchaseResponse td = response.body();

                    // Success needs HTTP 200, a body, and the status "Success" in any case.
                    // Anything else is logged with the body as JSON and shown with the reason
                    // code.
                    if (responseCode == 200 && td != null && td.getStatus() != null && td.getStatus().equalsIgnoreCase("Success")) {
                        try {
                            // API levels above N_MR1 schedule a job; older levels start ApiService
                            // directly. Both carry the "PartnerTransactionList" request.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                JobScheduler jobScheduler =
                                        (JobScheduler) getApplicationContext().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
                                ComponentName componentName = new ComponentName(PartnerFreshPurchaseActivity.this, APIJobSchedular.class);

                                PersistableBundle extras = new PersistableBundle();
                                extras.putString("myRequest", "PartnerTransactionList");

                                // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day. The job id is
                                // fixed at 1, so scheduling again replaces the earlier job, and
                                // setPersisted(false) means it does not survive a reboot.
                                JobInfo info = new JobInfo.Builder(1, componentName)
                                        .setPeriodic(1000 * 60 * 60 * 24)
                                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                        .setExtras(extras)
                                        .setPersisted(false)
                                        .build();

                                jobScheduler.schedule(info);
                            } else {
                                Intent serviceIntent = new Intent(PartnerFreshPurchaseActivity.this, ApiService.class);
                                serviceIntent.putExtra("myRequest", "PartnerTransactionList");
                                startService(serviceIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog shows the inserted record id. Its OK button finishes the
                        // screen with the forward animations.
                        Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", "Email has been sent to " + OFAApplication.getInstance().getStrEmailId(), true, td.getResponseObject().getInsertedRecordId(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        }, false, "", false, false);
                    } else {
                        Utils.addServiceFailureLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), call.request().url().toString(), Integer.toString(response.code()),response.body()!=null?gson.toJson(response.body()):"");
                        Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", td != null ? td.getReasonCode() : "", false, 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, false, "", false, false);

                    }
                    if (td != null)
                        td.getReasonCode();
                }

                @Override
                public void onFailure(Call<NewPurchaseResponse> call, Throwable t) {
                    // After onDestroy cancels the call, onFailure still runs with isCanceled()
                    // true. The dialog is then left as it is, and the failure is still logged.
                    if(!call.isCanceled()) {
                        dismissProgressDialog();
                    }
                    Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), t, call.request().url().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
        }
    }

    /**
     * Runs only on BSE, after the token step. It fetches the scheme code for the chosen option,
     * amount and dates, then builds and posts the BSE order from that response.
     */
    private void apiGetSchemeCode() {

        try {
            // radioButton is the one found by the purchase click, so the option sent matches the
            // button checked at that moment.
            if (radioGroup.getVisibility() == View.VISIBLE) {
                if (radioButton.getText().equals("Payout")) {
                    dividend = "Payout";
                } else {
                    dividend = "Reinvest";
                }
            } else {
                dividend = "Growth";
            }
            // These locals come from OFAApplication and hide the intent-based fields of the same
            // names for the rest of this method.
            Integer partyId = OFAApplication.getInstance().getPartyId();
            Integer contactId = OFAApplication.getInstance().getContactId();
            String userId = OFAApplication.getInstance().getAppUserId() + "";
            Integer trxnType = Constant.TRANSACTIONTYPEIDINVESTBSE;
            Integer mainType = Constant.MAINTRXNTYPEINVESTBSE;

            GetSchemeName getSchemeName = new GetSchemeName();
            // The AMC id comes from the "amcCode" extra. onCreate stored a different extra,
            // "extra_amcId", in the amcCode field.
            getSchemeName.setAmcId(getIntent().getStringExtra("amcCode"));
            getSchemeName.setAmount(amount);
            getSchemeName.setDividendOption(dividend);
            getSchemeName.setFolioType("new");
            getSchemeName.setInvestmentType(purchaseType);
            getSchemeName.setProductId(productId);
            getSchemeName.setPurchaseType("fresh");
            // The BSE frequency id, label and dates come from the BSE spinners and the end-date
            // picker.
            getSchemeName.setSipFrequencyId(sipFrequencyBSEId);
            getSchemeName.setSipFrequencyText(sipFrequencyBSEText);
            getSchemeName.setEndDate(bsesipEndDate);
            getSchemeName.setStartDate(bsesipStartDate);

            getSchemeNameCall = ApiManager.getApiInstance().getSchemeNameBSE("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", getSchemeName);
            getSchemeNameCall.enqueue(new Callback<GetSchemeNameResponse>() {
                @Override
                public void onResponse(Call<GetSchemeNameResponse> call, Response<GetSchemeNameResponse> response) {
                    try {
                        int responseCode = response.code();
                        final GetSchemeNameResponse td = response.body();
                        // On success, the response's reason code goes into the product bean,
                        // placed between the frequency label and productId.
                        if (responseCode == 200 && td != null && td.getStatus().equalsIgnoreCase("success")) {
                            Integer trxnTypeBSE = Constant.TRANSACTIONTYPEIDFRESHBSE;
                            Integer mainTypeBSE = Constant.MAINTRXNTYPEFRESHBSE;

                            if (nseBse.equalsIgnoreCase("nse")) {
                                uucProductDataListBeans.add(new FreshBsePurchase.UUCProductDataListBean(schemeResponseListObject.getAmcId() + "", sipStartDate, sipEndDate, sipFrequencyBSEId + "", amount, sipFrequencyBSEText, td.getReasonCode(), productId, trxnTypeBSE + "", mainTypeBSE + "", folioNo, dividend, "FRESH", generateFirstOrderRequest));
                            } else {
                                // The BSE start and end dates go in, together with the first-order
                                // flag.
                                uucProductDataListBeans.add(new FreshBsePurchase.UUCProductDataListBean(schemeResponseListObject.getAmcId() + "", bsesipStartDate, bsesipEndDate, sipFrequencyBSEId + "", amount, sipFrequencyBSEText, td.getReasonCode(), productId, trxnTypeBSE + "", mainTypeBSE + "", folioNo, dividend, "FRESH", generateFirstOrderRequest));
                            }
                            try {
                                // A lumpsum order carries empty mandate fields and "0" in the
                                // places where an SIP order carries mandate data.
                                if (purchaseType.equalsIgnoreCase("lumpsum")) {
                                    freshBsePurchase = new FreshBsePurchase(String.valueOf(contactId), String.valueOf(partyId), ucc, uccId, String.valueOf(lastModifiedBy), OFAApplication.getInstance().getAppUserId() + "", "PURCHASE", purchaseType, arn, EUIN + "", uucProductDataListBeans, "", "0",
                                            "");
                                } else {
                                    // For an SIP the mandate comes from listUmrnDetails, indexed
                                    // first by umrnApiCallspinnerPosition and then by
                                    // umrnApiCallUmrnPosition. The UMRN, mandate-id and mandate-code
                                    // lists inside one UmrnDetailsForSpinner line up by index, so
                                    // the same umrnApiCallUmrnPosition must be used for all three.
                                    freshBsePurchase = new FreshBsePurchase(String.valueOf(contactId), String.valueOf(partyId), ucc, uccId, String.valueOf(lastModifiedBy), OFAApplication.getInstance().getAppUserId() + "", "PURCHASE", purchaseType, arn, EUIN + "", uucProductDataListBeans, listUmrnDetails.get(umrnApiCallspinnerPosition).getUmrnResponseListBse().get(umrnApiCallUmrnPosition),
                                            listUmrnDetails.get(umrnApiCallspinnerPosition).getBsePartyAchMandateIdBse().get(umrnApiCallUmrnPosition),
                                            listUmrnDetails.get(umrnApiCallspinnerPosition).getMandateCodeOnly().get(umrnApiCallUmrnPosition));
                                }
                                // The order is posted only from this success path, so a failed
                                // scheme-code response never reaches it.
                                apiCallNewBSEPurchase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (td != null && td.getStatus().equalsIgnoreCase("fail")) {
                            // Status "fail" dismisses the dialog and shows the reason code.
                            dismissProgressDialog();
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", td.getReasonCode() + "", false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, false, "", false, false);
                        } else if (td == null) {
                            // A missing body dismisses the dialog and cancels the call, and no
                            // message is shown.
                            dismissProgressDialog();
                            getSchemeNameCall.cancel();
                        } else {
                            // Any other status is only logged.
                            Utils.addServiceFailureLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), call.request().url().toString(), Integer.toString(response.code()),response.body()!=null?gson.toJson(response.body()):"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<GetSchemeNameResponse> call, Throwable t) {
                    // Cancellation in onDestroy also reaches here; the dialog is dismissed only
                    // for real failures.
                    if(!call.isCanceled()) {
                        dismissProgressDialog();
                    }
                    Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), t, call.request().url().toString());
                }
            });
        } catch (Exception e) {
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
            e.printStackTrace();
        }
    }

    private void apiCallNewBSEPurchase() {
        try {

            newPurchaseBseResponseCall = ApiManager.getApiInstance().newPurchaseBSE("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", freshBsePurchase);
            newPurchaseBseResponseCall.enqueue(new Callback<NewPurchaseBseResponse>() {
                @Override
                public void onResponse(Call<NewPurchaseBseResponse> call, Response<NewPurchaseBseResponse> response) {
                    // Every response closes the progress dialog before the branches below.
                    dismissProgressDialog();
                    int responseCode = response.code();
                    final NewPurchaseBseResponse td = response.body();
                    // reasonCode is "" when the body is missing, so the contains and equals checks
                    // below run without a null check.
                    String reasonCode = td != null ? td.getReasonCode() : "";
                    try {
                        if (responseCode == 200 && td != null && td.getStatus() != null && td.getStatus().equalsIgnoreCase("Success")) {
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", "Email has been sent to " + OFAApplication.getInstance().getStrEmailId(), true, td.getResponseObject(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                }
                            }, false, "", false, false);
                        } else if (reasonCode.contains("IMAGE") && reasonCode.contains("NOT") && (reasonCode.contains("VERIFIRD") || reasonCode.contains("VERIFIED")) && reasonCode.contains("BY") && reasonCode.contains("CAMS")) {
                            // Matched by case-sensitive substrings, with both spellings of
                            // verified accepted. The dialog gets ucc and a true flag in the
                            // argument position that the other branches leave false.
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "PURCHASE", td.getReasonCode() + "", false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true, ucc, false,false);
                        } else if (reasonCode.equalsIgnoreCase("FAILED: CLIENT STATUS IS INACTIVE. ORDER ENTRY FAILED")) {
                            // An inactive client and a client that does not exist each pass ucc,
                            // with their own flag in the last two arguments.
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, ".NEW PURCHASE", td.getReasonCode() + "", false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, false, ucc, true,false);

                        } else if (reasonCode.equalsIgnoreCase("FAILED: CLIENT DOES NOT EXISTS. ORDER ENTRY FAILED")) {
                            // Same dialog as the inactive case, with the true flag in the last
                            // position.
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", td.getReasonCode() + "", false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, false, ucc, false,true);
                        } else {
                            // Other failures are logged and shown with the reason code as
                            // received.
                            Utils.addServiceFailureLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), call.request().url().toString(), Integer.toString(response.code()),response.body()!=null?gson.toJson(response.body()):"");
                            Utils.showMessageDialogOk(PartnerFreshPurchaseActivity.this, "NEW PURCHASE", reasonCode + "", false, 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, false, "", false, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<NewPurchaseBseResponse> call, Throwable t) {
                    if(!call.isCanceled()) {
                        dismissProgressDialog();
                    }
                    Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), t, call.request().url().toString());
                }
            });
        } catch (Exception e) {
            Utils.addExceptionLog(this.getClass().getSimpleName(), e, null);
            e.printStackTrace();
        }
    }

    @Override
    public void taskComplete(boolean status, String tag, Object object) {
        // A false status does nothing. Both purchase tags go by the route from the extras, not by
        // the tag itself: NSE posts the prepared order and BSE first fetches the scheme code. The
        // dividend-option tags reload attributes, and any other tag only closes the dialog.
        if (status) {
            if (tag.equalsIgnoreCase("nse") || tag.equalsIgnoreCase("bse")) {
                if (nseBse.equalsIgnoreCase("nse")) {
                    apiCallNewPurchase();
                } else {
                    apiGetSchemeCode();
                }
            } else if (tag.equalsIgnoreCase("umrnNo")) {
                apiCallUmrnNo();
            } else if (tag.equalsIgnoreCase("Payout") || tag.equalsIgnoreCase("Re-invest") || tag.equalsIgnoreCase("Growth")) {
                apiCallResetAttrValForDividend(tag);
            } else {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Fetches one UCC's banks and mandates and fills the two BSE mandate spinners.
     */
    public void apiCallUmrnNo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("partyId", OFAApplication.getInstance().getContactId().toString());
        // The UCC at umrnApiCallspinnerPosition decides whose mandates are fetched.
        map.put("partyUCCId", uccResponseModelList.get(0).getResponseListObject().get(umrnApiCallspinnerPosition).getUccId() + "");
        map.put("buId", "27827");

        newUmrnBankListResponseCall = ApiManager.getApiInstance().getClientUMRNBankDetails("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", map);
        newUmrnBankListResponseCall.enqueue(new Callback<UmrnBankListResponse>() {
            @Override
            public void onResponse(Call<UmrnBankListResponse> call, Response<UmrnBankListResponse> response) {
                int responseCode = response.code();

                // Both lists are replaced on every response, before the status check, so a failed
                // fetch also empties the bank list that the purchase click checks.
                listUmrnDetails = new ArrayList<>();
                bankNameListBse = new ArrayList<>();

                UmrnBankListResponse umrnBankListResponse = response.body();
                if (responseCode == 200 && umrnBankListResponse != null && umrnBankListResponse.getStatus() != null && umrnBankListResponse.getStatus().equalsIgnoreCase("Success") && umrnBankListResponse.getResponseListObject().size() != 0) {

                    try {

                        for (int i = 0; i < umrnBankListResponse.getResponseListObject().size(); i++) {
                            UmrnDetailsForSpinner umrnDetailsForSpinner = new UmrnDetailsForSpinner();
                            bankNameListBse.add(umrnBankListResponse.getResponseListObject().get(i).getBankName() + "");
                            umrnDetailsForSpinner.setBankName(umrnBankListResponse.getResponseListObject().get(i).getBankName() + "");
                            // Fresh lists are created per bank, so each UmrnDetailsForSpinner owns
                            // its lists and the index-aligned lookups in apiGetSchemeCode stay
                            // within one bank.
                            umrnResponseListBse = new ArrayList<String>();
                            bsePartyAchMandateIdBse = new ArrayList<>();
                            mandateCodeBse = new ArrayList<String>();
                            mandateCodeOnly = new ArrayList<String>();
                            for (int j = 0; j < umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().size(); j++) {
                                try {
                                    umrnResponseListBse.add(umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getUmrnNo() + "");
                                    bsePartyAchMandateIdBse.add(umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getBsePartyAchMandateId() + "");
                                    mandateCodeOnly.add(umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getMandateCode() + "");
                                    mandateCode = umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getMandateCode();

                                    // The display text is code, type and status joined by " - ".
                                    // The bare code goes into mandateCodeOnly for the order.
                                    mandateCodeBse.add(mandateCode + " - " + umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getMandateType() + " - " + umrnBankListResponse.getResponseListObject().get(i).getUmrnNo().get(j).getMandateStatus());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            umrnDetailsForSpinner.setUmrnResponseListBse(umrnResponseListBse);
                            umrnDetailsForSpinner.setBsePartyAchMandateIdBse(bsePartyAchMandateIdBse);
                            umrnDetailsForSpinner.setMandateCodeBse(mandateCodeBse);
                            umrnDetailsForSpinner.setMandateCodeOnly(mandateCodeOnly);
                            listUmrnDetails.add(umrnDetailsForSpinner);
                        }
                        Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spnBankDeatil, bankNameListBse.toArray(new String[bankNameListBse.size()]));
                        // The mandate spinner starts with the first bank's entry; picking another
                        // bank in spnBankDeatil refills it with that bank's mandates.
                        Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spnUMRN_BSE, listUmrnDetails.get(0).getMandateCodeBse().toArray(new String[listUmrnDetails.get(0).getMandateCodeBse().size()]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.addServiceFailureLog("BaseActivity", call.request().url().toString(), Integer.toString(response.code()),response.body()!=null?gson.toJson(response.body()):"");
                    // On failure each BSE mandate spinner shows one "" entry, which the purchase
                    // click's mandate check matches.
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spnBankDeatil, new String[]{""});
                    Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, spnUMRN_BSE, new String[]{""});
                }
            }

            @Override
            public void onFailure(Call<UmrnBankListResponse> call, Throwable t) {
                // A transport failure resets no list, so the previous UCC's banks stay listed.
                dismissProgressDialog();
                Toast.makeText(OFAApplication.getContext(), getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.currentTimeForEnterPin(PartnerFreshPurchaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the screen event with the start time taken in onResume and marks the app as in the
        // background; onCreate clears that flag.
        Utils.logAnalyticsEvent(PartnerFreshPurchaseActivity.this, getResources().getString(R.string.screen_id_fresh_purchase), start_time);
        OFAApplication.getInstance().setIsAppBackground(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the two purchase calls and the scheme-name call are cancelled, and only here, so a
        // purchase in flight while the screen is paused still shows its outcome. The UMRN,
        // dividend-attribute and BSE-frequency callbacks can still run after the screen goes.
        if (newPurchaseBseResponseCall != null)
            newPurchaseBseResponseCall.cancel();
        if (getSchemeNameCall != null)
            getSchemeNameCall.cancel();
        if (newPurchaseResponseCall != null)
            newPurchaseResponseCall.cancel();
    }

    /**
     * Reloads NSE scheme attributes for one dividend option, then replaces the minimums, SIP
     * dates, EUIN and frequency list with what it returns.
     */
    public void apiCallResetAttrValForDividend(String dividendOption) {
        HashMap<String, String> map = new HashMap<>();
        // The request names the scheme and the option tag: "Payout", "Re-invest" or "Growth".
        map.put("productId", productId);
        map.put("divOption", dividendOption);

        resetAttrValForDividendResponseCall = ApiManager.getApiInstance().getResetAtrValForDividend("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", map);
        resetAttrValForDividendResponseCall.enqueue(new Callback<ResetAttrValForDividendResponse>() {
            @Override
            public void onResponse(Call<ResetAttrValForDividendResponse> call, Response<ResetAttrValForDividendResponse> response) {
                int responseCode = response.code();
                // The dialog is dismissed before the status check, so every response closes it.
                dismissProgressDialog();
                if (responseCode == 200 && response != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("success")) {

                    resetAttrValForDividendResponse = response.body();

                    // For Minimum Amount for lumpsum and Sip Fresh Purchase update Code
                    try {
                        // The minimums follow the chosen option. A non-numeric value keeps the
                        // previous minimums.
                        minFreshPurchaseSip = Integer.valueOf(Utils.getnODecimalValue(Double.valueOf(resetAttrValForDividendResponse.getResponseObject().getMinAmt_FreshPur_SIP())));
                        minFreshPurchaseLum = Integer.valueOf(Utils.getnODecimalValue(Double.valueOf(resetAttrValForDividendResponse.getResponseObject().getMinAmt_FreshPur_Lump())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    /* Spinner Sip date*/
                    try {
                        // These SIP dates and frequencies replace the ones bindView took from the
                        // scheme object.
                        strSipDates = resetAttrValForDividendResponse.getResponseObject().getSipDate();
                        AppLog.i("SipDates : ", strSipDates);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        strSipFreq = resetAttrValForDividendResponse.getResponseObject().getSipFreq();
                        AppLog.i("strSipFreq : ", strSipFreq);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (strSipDates != null && !strSipDates.equalsIgnoreCase("")) {

                        listSipDates = new ArrayList<String>();
                        List<String> listWindowDates = new ArrayList<>();
                        List<String> listWindowDays = new ArrayList<>();
                        // The split is at commas or periods with no trimming, so the dates must
                        // have no spaces. "1, 15" yields " 15", Integer.valueOf throws, and the
                        // catch keeps only the dates matched before that point.
                        listSipDD = Arrays.asList(strSipDates.split("[,.]"));
                        Calendar calNew = Calendar.getInstance();    // get calendar instance
                        try {

                            for (int i = 0; i < 90; i++) {
                                listWindowDates.add(sdf.format(calNew.getTime()));
                                calNew.add(Calendar.DATE, 1);
                                String date = listWindowDates.get(i);
                                listWindowDays.add(date.substring(0, 2));
                            }
                            for (int j = 0; j < 90; j++) {
                                for (int i = 0; i < listSipDD.size(); i++) {
                                    if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                        listSipDates.add(listWindowDates.get(j));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                            e.printStackTrace();
                        }

                        if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                            PartnerFreshPurchaseActivity.this.spinnerDate.setAdapter(new AdapterFolioAndSipDates(getApplicationContext(), listSipDates, "Date"));
                            PartnerFreshPurchaseActivity.this.spinnerDate.setSelection(0, false);
                        }

                    } else {
                        linDate.setVisibility(View.GONE);
                    }


                    try {
                        // The EUIN stored in shared preferences under "EUIN" overwrites the field
                        // when present.
                        if (OfaSharedPreferences.getObject("EUIN") != null)
                            euin.setText(String.valueOf(OfaSharedPreferences.getObject("EUIN")));
                    } catch (Exception e) {
                        Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                        e.printStackTrace();
                    }

                    if (strSipFreq != null) {
                        // Both flags are "0"/"1" strings. They are kept for the frequency
                        // spinner's touch listener.
                        if (response.body().getResponseObject().getPurchaseAllowed().equalsIgnoreCase("0") && response.body().getResponseObject().getSipAllowed().equalsIgnoreCase("0")) {
                            Utils.showAToast(PartnerFreshPurchaseActivity.this, "SIP/Purchase are not allowed for this scheme");
                        }
                        purchaseAllowedNse = response.body().getResponseObject().getPurchaseAllowed();
                        sipAllowedNse = response.body().getResponseObject().getSipAllowed();

                        ArrayList<String> sipFrequencyList = new ArrayList<>();
                        List<String> list = Arrays.asList(strSipFreq.split("[,.]"));
                        sipFrequencyValueList = new HashMap<Integer, String>();
                        sipFrequencyBSEValueList = new HashMap<Integer, String>();

                        // A scheme that allows lumpsum gets "One Time" in both maps, under keys
                        // 63007 and 23042004.
                        if (response.body().getResponseObject().getPurchaseAllowed().equalsIgnoreCase("1")) {
                            sipFrequencyValueList.put(63007, "One Time");
                            sipFrequencyBSEValueList.put(23042004, "ONE TIME");/*bseFrequency*/
                        }

                        if (response.body().getResponseObject().getSipAllowed().equalsIgnoreCase("1")) {

                            // Codes are matched without regard to case, and unknown codes are
                            // ignored. Example: "OM,Q" with both flags "1" gives {63007: "One
                            // Time", 63003: "Monthly", 63004: "Quarterly"} and BSE keys 23042004,
                            // 23042001 and 23042002.
                            for (String frequencyCode : list) {
                                if (frequencyCode.equalsIgnoreCase("D") || frequencyCode.equalsIgnoreCase("BZ")) {
                                    sipFrequencyValueList.put(63001, "Daily");
                                } else if (frequencyCode.equalsIgnoreCase("OW")) {
                                    sipFrequencyValueList.put(63002, "Weekly");
                                } else if (frequencyCode.equalsIgnoreCase("OM") || frequencyCode.equalsIgnoreCase("MONTHLY")) {
                                    sipFrequencyValueList.put(63003, "Monthly");
                                    sipFrequencyBSEValueList.put(23042001, "MONTHLY");
                                } else if (frequencyCode.equalsIgnoreCase("Q") || frequencyCode.equalsIgnoreCase("QUARTERLY")) {
                                    sipFrequencyValueList.put(63004, "Quarterly");
                                    sipFrequencyBSEValueList.put(23042002, "QUARTERLY");
                                } else if (frequencyCode.equalsIgnoreCase("H") || frequencyCode.equalsIgnoreCase("SEMI-ANNUALLY")) {
                                    sipFrequencyValueList.put(63005, "Half-Yearly");
                                    sipFrequencyBSEValueList.put(23042005, "SEMI-ANNUALLY");
                                } else if (frequencyCode.equalsIgnoreCase("Y") || frequencyCode.equalsIgnoreCase("ANNUALLY")) {
                                    sipFrequencyValueList.put(63006, "Yearly");
                                    sipFrequencyBSEValueList.put(23042003, "ANNUALLY");
                                } else if (frequencyCode.equalsIgnoreCase("OW")) {
                                    sipFrequencyValueList.put(63011, "Once a Week");
                                } else if (frequencyCode.equalsIgnoreCase("TM")) {
                                    sipFrequencyValueList.put(63012, "Twice a Month");
                                }
                            }

                        }

                        if (((sipFrequencyValueList != null && sipFrequencyValueList.size() > 0) || (sipFrequencyBSEValueList != null && sipFrequencyBSEValueList.size() > 0))) {
                            // The NSE map feeds spinnerInvestmentFreq; the else branch fills the
                            // same spinner from the BSE map.
                            if (!nseBse.equalsIgnoreCase("bse")) {
                                AdapterInvestmentFrequency adapterInvestmentFrequency = new AdapterInvestmentFrequency(PartnerFreshPurchaseActivity.this.getApplicationContext(), sipFrequencyValueList);
                                spinnerInvestmentFreq.setAdapter(adapterInvestmentFrequency);

                            } else {
                                AdapterInvestmentFrequency adapterInvestmentFrequency = new AdapterInvestmentFrequency(PartnerFreshPurchaseActivity.this.getApplicationContext(), sipFrequencyBSEValueList);
                                spinnerInvestmentFreq.setAdapter(adapterInvestmentFrequency);
                            }
                        }
                        // The frequency row is shown whenever frequency codes were received, even
                        // if both maps are empty.
                        linFreq.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResetAttrValForDividendResponse> call, Throwable t) {
                Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), t, call.request().url().toString());
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches BSE frequencies and SIP dates for the current dividend choice and amount, and
     * rebuilds the BSE frequency and date spinners from the response.
     */
    public void apiCallBseSipFrquency() {

        // The option is stored on the shared getSchemeName field and read back for the request map
        // below.
        if (radioGroup.getVisibility() == View.VISIBLE) {
            if (payout_rbtn.isChecked()) {
                getSchemeName.setDividendOption("payout");
            } else {
                getSchemeName.setDividendOption("reinvest");
            }
        } else {
            getSchemeName.setDividendOption("Growth");
        }
        // Both maps restart empty on every touch, so options from a previous fetch do not linger.
        sipFrequencyValueList = new HashMap<Integer, String>();
        sipFrequencyBSEValueList = new HashMap<Integer, String>();

        // A scheme that allows lumpsum shows "ONE TIME" at once. The adapter set from the response
        // below then replaces it with the full list.
        if (purchaseAllowedBse.equalsIgnoreCase("1")) {
            sipFrequencyValueList.put(63007, "One Time");
            sipFrequencyBSEValueList.put(23042004, "ONE TIME");
            Utils.spinnerDropDown(PartnerFreshPurchaseActivity.this, bse_spnInvestFrequence, new String[]{"ONE TIME"});
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("partyId", OFAApplication.getInstance().getPartyId() + "");
        map.put("productId", productId);
        map.put("dividendFlag", getSchemeName.getDividendOption());
        // The entered amount is sent as text, empty if nothing has been typed yet.
        map.put("sipAmount", edtAmount.getText().toString());
        bseSIPFrequencyCallResponseCall = ApiManager.getApiInstance().getBseSipFrequency(map);
        bseSIPFrequencyCallResponseCall.enqueue(new Callback<GetBseSIPFrequency>() {
            @Override
            public void onResponse(Call<GetBseSIPFrequency> call, Response<GetBseSIPFrequency> response) {
                int responseCode = response.code();
                dismissProgressDialog();
                if (responseCode == 200 && response != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("success")) {
                    try {
                        // Cleared first, so only this response's frequencies are offered.
                        bseSipFrequency = "";
                        // Example: the codes MONTHLY and QUARTERLY give "MONTHLY,QUARTERLY,". The
                        // later split drops the trailing empty part.
                        for (int i = 0; i < response.body().getResponseListObject().size(); i++) {
                            // bsestrSipDates keeps only the last item's dates.
                            bseSipFrequency = bseSipFrequency + response.body().getResponseListObject().get(i).getCodeValue() + ",";
                            bsestrSipDates = response.body().getResponseListObject().get(i).getSipDates();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /* Spinner Sip date*/
                    if (bsestrSipDates != null && !bsestrSipDates.equalsIgnoreCase("")) {

                        // These dates use the window from today with no 31-day shift. The
                        // frequency listener rebuilds listSipDatesFirstTime when an SIP label is
                        // picked.
                        listSipDates = new ArrayList<String>();
                        List<String> listWindowDates = new ArrayList<>();
                        final List<String> listWindowDays = new ArrayList<>();

                        listSipDD = Arrays.asList(bsestrSipDates.split("[,.]"));
                        Calendar caln = Calendar.getInstance();    // get calendar instance
                        try {

                            for (int i = 0; i < 90; i++) {
                                listWindowDates.add(sdf.format(caln.getTime()));
                                caln.add(Calendar.DATE, 1);
                                String date = listWindowDates.get(i);
                                listWindowDays.add(date.substring(0, 2));
                            }
                            for (int j = 0; j < 90; j++) {
                                for (int i = 0; i < listSipDD.size(); i++) {
                                    if (Integer.valueOf(listWindowDays.get(j)) == Integer.valueOf(listSipDD.get(i))) {
                                        listSipDates.add(listWindowDates.get(j));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), e, null);
                            e.printStackTrace();
                        }

                        if ((listWindowDates.size() > 0) || (listWindowDays.size() > 0)) {
                            PartnerFreshPurchaseActivity.this.bse_starting_date.setAdapter(new AdapterFolioAndSipDates(PartnerFreshPurchaseActivity.this, listSipDates, "Date"));
                            PartnerFreshPurchaseActivity.this.bse_starting_date.setSelection(0, false);
                        }

                    } else {
                        // Without SIP dates, only the NSE date row is hidden here; the BSE date
                        // row keeps its state.
                        linDate.setVisibility(View.GONE);
                    }


                    if (bseSipFrequency != null && !bseSipFrequency.equalsIgnoreCase("")) {

                        // The same code table as the NSE attribute response, applied to the BSE
                        // code values.
                        List<String> list = Arrays.asList(bseSipFrequency.split("[,.]"));

                        for (String frequencyCode : list) {
                            if (frequencyCode.equalsIgnoreCase("D") || frequencyCode.equalsIgnoreCase("BZ")) {
                                sipFrequencyValueList.put(63001, "Daily");
                            } else if (frequencyCode.equalsIgnoreCase("OW")) {
                                sipFrequencyValueList.put(63002, "Weekly");
                            } else if (frequencyCode.equalsIgnoreCase("OM") || frequencyCode.equalsIgnoreCase("MONTHLY")) {
                                sipFrequencyValueList.put(63003, "Monthly");
                                sipFrequencyBSEValueList.put(23042001, "MONTHLY");
                            } else if (frequencyCode.equalsIgnoreCase("Q") || frequencyCode.equalsIgnoreCase("QUARTERLY")) {
                                sipFrequencyValueList.put(63004, "Quarterly");
                                sipFrequencyBSEValueList.put(23042002, "QUARTERLY");
                            } else if (frequencyCode.equalsIgnoreCase("H") || frequencyCode.equalsIgnoreCase("SEMI-ANNUALLY")) {
                                sipFrequencyValueList.put(63005, "Half-Yearly");
                                sipFrequencyBSEValueList.put(23042005, "SEMI-ANNUALLY");
                            } else if (frequencyCode.equalsIgnoreCase("Y") || frequencyCode.equalsIgnoreCase("ANNUALLY")) {
                                sipFrequencyValueList.put(63006, "Yearly");
                                sipFrequencyBSEValueList.put(23042003, "ANNUALLY");
                            } else if (frequencyCode.equalsIgnoreCase("OW")) {
                                sipFrequencyValueList.put(63011, "Once a Week");
                            } else if (frequencyCode.equalsIgnoreCase("TM")) {
                                sipFrequencyValueList.put(63012, "Twice a Month");
                            }
                        }

                        if (((sipFrequencyValueList != null && sipFrequencyValueList.size() > 0) || (sipFrequencyBSEValueList != null && sipFrequencyBSEValueList.size() > 0))) {
                            if (!nseBse.equalsIgnoreCase("bse")) {
                                AdapterInvestmentFrequency adapterInvestmentFrequency = new AdapterInvestmentFrequency(PartnerFreshPurchaseActivity.this, sipFrequencyValueList);
                                bse_spnInvestFrequence.setAdapter(adapterInvestmentFrequency);
                            } else {
                                // On BSE the adapter uses the BSE map, which holds "ONE TIME" only
                                // if purchase is allowed.
                                AdapterInvestmentFrequency adapterInvestmentFrequency = new AdapterInvestmentFrequency(PartnerFreshPurchaseActivity.this, sipFrequencyBSEValueList);
                                bse_spnInvestFrequence.setAdapter(adapterInvestmentFrequency);
                            }
                        }

                    }
                } else {
                    // A failed fetch shows a warning only for schemes that allow SIP, using the
                    // reason code when a body exists.
                    if (sipAllowedBse.equalsIgnoreCase("1")) {
                        Toast.makeText(OFAApplication.getContext(), response.body() != null ? response.body().getReasonCode() : getResources().getString(R.string.msg_reaload_dashboard), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<GetBseSIPFrequency> call, Throwable t) {
                Utils.addExceptionLog(PartnerFreshPurchaseActivity.this.getClass().getSimpleName(), t, call.request().url().toString());
                dismissProgressDialog();
            }
        });

    }

    private String sampleUmrnBankListJson() {
        return "{\"status\":\"success\",\"responseListObject\":[{\"bankName\":\"CENTRAL \",\"umrnNo\":[{\"umrnNo\":\"CBIN000\",\"bsePartyAchMandateId\":20,\"mandateCode\":\"1022\",\"bankAccountNo\":\"3219171875\",\"amount\":\"1000000\",\"bankName\":\"CENTRAL BANK OF INDIA\"},{\"umrnNo\":\"ABCDEF002\",\"bsePartyAchMandateId\":21,\"mandateCode\":\"1022410\",\"bankAccountNo\":\"0.0\",\"amount\":\"95000\",\"bankName\":\"CENTRAL BANK OF INDIA\"}]},{\"bankName\":\"BANK OF INDIA\",\"umrnNo\":[{\"umrnNo\":\"CBIN00000000\",\"bsePartyAchMandateId\":20,\"mandateCode\":\"1022407\",\"bankAccountNo\":\"3219171875\",\"amount\":\"1000000\",\"bankName\":\"CENTRAL BANK OF INDIA\"},{\"umrnNo\":\"ABCDEF002\",\"bsePartyAchMandateId\":21,\"mandateCode\":\"1022410\",\"bankAccountNo\":\"0.0\",\"amount\":\"95000\",\"bankName\":\"CENTRAL BANK OF INDIA\"}]},{\"bankName\":\"INDIA\",\"umrnNo\":[{\"umrnNo\":\"000002239997\",\"bsePartyAchMandateId\":20,\"mandateCode\":\"1022407\",\"bankAccountNo\":\"3219171875\",\"amount\":\"1000000\",\"bankName\":\"CENTRAL BANK OF INDIA\"},{\"umrnNo\":\"ABCDEF002\",\"bsePartyAchMandateId\":21,\"mandateCode\":\"1022410\",\"bankAccountNo\":\"0.0\",\"amount\":\"95000\",\"bankName\":\"CENTRAL BANK OF INDIA\"}]}]}";
    }
}
