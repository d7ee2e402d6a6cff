/*
 * Holds a BSE purchase order built in one constructor call and sent as the JSON body of
 * newPurchaseBSE. With no getters or setters, Gson reads the private fields directly. The order
 * carries the investor and UCC identity, the ARN and EUIN, and a list of UUCProductDataListBean
 * line items, one per scheme. This class never changes a field after construction.
 */
package com.elvavel.model.request;

import java.util.List;

/** A BSE fresh purchase order for one UCC; an SIP names the mandate it is paid by. */
public class FreshBsePurchase {
    private String contactId;
    private String partyId;
    private String ucc;
    private String uccId;
    private String lastModifiedBy;
    private String createdBy;
    /** "PURCHASE". */
    private String transactionType;
    /** "lumpsum" or "sip". */
    private String purchaseType;
    private String arn;
    private String euin;
    /**
     * Gson writes this list as a JSON array; a null list is left out of the JSON because Gson
     * skips null fields by default.
     */
    private List<UUCProductDataListBean> uucProductDataList;
    /**
     * This and the other two mandate fields, like every field here, are omitted from the JSON when
     * null.
     */
    private String umrnNo;
    private String bsePartyAchMandateId;
    private String mandateCode;

    /**
     * Arguments are assigned in declaration order with no checks. Thirteen of the fourteen are
     * String, so passing two of them in swapped positions still compiles.
     */
    public FreshBsePurchase(String contactId, String partyId, String ucc, String uccId, String lastModifiedBy,
                            String createdBy, String transactionType, String purchaseType, String arn, String euin,
                            List<UUCProductDataListBean> uucProductDataList, String umrnNo,
                            String bsePartyAchMandateId, String mandateCode) {
        this.contactId = contactId;
        this.partyId = partyId;
        this.ucc = ucc;
        this.uccId = uccId;
        this.lastModifiedBy = lastModifiedBy;
        this.createdBy = createdBy;
        this.transactionType = transactionType;
        this.purchaseType = purchaseType;
        this.arn = arn;
        this.euin = euin;
        this.uucProductDataList = uucProductDataList;
        this.umrnNo = umrnNo;
        this.bsePartyAchMandateId = bsePartyAchMandateId;
        this.mandateCode = mandateCode;
    }

    /** One scheme of the order, with the BSE scheme code looked up for it. */
    public static class UUCProductDataListBean {
        private String amcId;
        private String startDate;
        private String endDate;
        private String sipFrequencyId;
        /**
         * Text, so Gson sends it as a JSON string rather than a number.
         */
        private String amount;
        private String sipFrequencyText;
        private String schemeCode;
        private String productId;
        private String trxnTypeId;
        private String mainTrxnTypeId;
        private String folioNo;
        private String dividendOption;
        /** "FRESH". */
        private String orderType;
        /** "Y" to place the first instalment now. */
        private String firstOrderFlag;

        /**
         * Fourteen positional String arguments with no validation; swapping two, such as startDate
         * and endDate, still compiles and sends the wrong values.
         */
        public UUCProductDataListBean(String amcId, String startDate, String endDate, String sipFrequencyId,
                                      String amount, String sipFrequencyText, String schemeCode, String productId,
                                      String trxnTypeId, String mainTrxnTypeId, String folioNo, String dividendOption,
                                      String orderType, String firstOrderFlag) {
            this.amcId = amcId;
            this.startDate = startDate;
            this.endDate = endDate;
            this.sipFrequencyId = sipFrequencyId;
            this.amount = amount;
            this.sipFrequencyText = sipFrequencyText;
            this.schemeCode = schemeCode;
            this.productId = productId;
            this.trxnTypeId = trxnTypeId;
            this.mainTrxnTypeId = mainTrxnTypeId;
            this.folioNo = folioNo;
            this.dividendOption = dividendOption;
            this.orderType = orderType;
            this.firstOrderFlag = firstOrderFlag;
        }
    }
}
