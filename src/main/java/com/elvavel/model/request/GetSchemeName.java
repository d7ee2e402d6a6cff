/*
 * A request body assembled field by field through setters and posted by getSchemeNameBSE. Every
 * field is a string. Fields never set stay null, and Gson leaves them out of the JSON, so the
 * server sees only the values the caller supplied.
 */
package com.elvavel.model.request;

/** Asks for the BSE scheme code of a product for the chosen option and investment type. */
public class GetSchemeName {
    private String amcId;
    private String amount;
    private String dividendOption;
    private String folioType;
    private String investmentType;
    private String productId;
    private String purchaseType;
    private String sipFrequencyId;
    private String sipFrequencyText;
    private String endDate;
    private String startDate;

    public void setAmcId(String amcId) {
        this.amcId = amcId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * dividendOption is the only field that can be read back, so a caller can check the option
     * before sending.
     */
    public String getDividendOption() {
        return dividendOption;
    }

    public void setDividendOption(String dividendOption) {
        this.dividendOption = dividendOption;
    }

    public void setFolioType(String folioType) {
        this.folioType = folioType;
    }

    public void setInvestmentType(String investmentType) {
        this.investmentType = investmentType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setSipFrequencyId(String sipFrequencyId) {
        this.sipFrequencyId = sipFrequencyId;
    }

    public void setSipFrequencyText(String sipFrequencyText) {
        this.sipFrequencyText = sipFrequencyText;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
