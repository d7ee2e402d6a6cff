/*
 * One scheme line of an NSE order, built by a single constructor and serialized by Gson inside
 * FreshPurchase. sipAmount is a BigInteger, so it goes out as a JSON number, unlike the string
 * amount. Boxed fields left null are omitted.
 */
package com.elvavel.model.request;

import java.math.BigInteger;
import java.util.ArrayList;

/** One scheme of an NSE order: a lumpsum carries amount, an SIP carries sipAmount and its dates. */
public class IINProductDataList {
    private String amount;
    private String sipStartDate;
    private String sipEndDate;
    private Integer sipFrequencyId;
    private BigInteger sipAmount;
    private String sipDebitDate;
    private String productId;
    private String folioNo;
    /** 0 payout, 1 re-invest. */
    private Integer dividendOption;
    /**
     * Gson writes this as a JSON array of GoalNMFData objects; an empty list sends [], while null
     * leaves out the key.
     */
    private ArrayList<SavePurchaseRequest.GoalNMFData> goalNMFData;

    public IINProductDataList(String amount, String sipStartDate, String sipEndDate, Integer sipFrequencyId,
                              BigInteger sipAmount, String sipDebitDate, String productId, String folioNo,
                              Integer dividendOption, ArrayList<SavePurchaseRequest.GoalNMFData> goalNMFData) {
        this.amount = amount;
        this.sipStartDate = sipStartDate;
        this.sipEndDate = sipEndDate;
        this.sipFrequencyId = sipFrequencyId;
        this.sipAmount = sipAmount;
        this.sipDebitDate = sipDebitDate;
        this.productId = productId;
        this.folioNo = folioNo;
        this.dividendOption = dividendOption;
        this.goalNMFData = goalNMFData;
    }
}
