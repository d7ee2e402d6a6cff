/*
 * Carries an NSE purchase order as the JSON body of newPurchase, filled once by its constructor
 * and without accessors. Primitive int fields always appear in the JSON, as 0 when a caller has no
 * value. Integer and String fields are left out when null.
 */
package com.elvavel.model.request;

import java.util.List;

/** An NSE fresh purchase order for one IIN. */
public class FreshPurchase {
    private int partyId;
    private int contactId;
    private String iin;
    private Integer lastModifiedBy;
    private Integer poa;
    private Integer dematUser;
    private String arn;
    private String euin;
    /** "OL" online, "M" debit mandate. */
    private String paymentModeId;
    /** 1 when no EUIN is given. */
    private int euinDeclaration;
    /** "lumpsum" or "sip". */
    private String purchaseType;
    private String umrn;
    private int sourceId;
    private Integer partyFinancialAccountId;
    private String createdBy;
    /**
     * One IINProductDataList per scheme in the order, written by Gson as a JSON array.
     */
    private List<IINProductDataList> iinProductDataList;

    /**
     * Sixteen positional arguments. The int parameters cannot hold null, so passing a null Integer
     * variable to one of them throws NullPointerException on unboxing.
     */
    public FreshPurchase(int partyId, int contactId, String iin, Integer lastModifiedBy, Integer poa, Integer dematUser,
                         String arn, String euin, String paymentModeId, int euinDeclaration, String purchaseType,
                         String umrn, int sourceId, Integer partyFinancialAccountId, String createdBy,
                         List<IINProductDataList> iinProductDataList) {
        this.partyId = partyId;
        this.contactId = contactId;
        this.iin = iin;
        this.lastModifiedBy = lastModifiedBy;
        this.poa = poa;
        this.dematUser = dematUser;
        this.arn = arn;
        this.euin = euin;
        this.paymentModeId = paymentModeId;
        this.euinDeclaration = euinDeclaration;
        this.purchaseType = purchaseType;
        this.umrn = umrn;
        this.sourceId = sourceId;
        this.partyFinancialAccountId = partyFinancialAccountId;
        this.createdBy = createdBy;
        this.iinProductDataList = iinProductDataList;
    }
}
