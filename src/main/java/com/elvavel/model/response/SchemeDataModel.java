/*
 * Holds one SIP scheme row of a member as text fields with setters, so screens can fill it step by
 * step. It implements Serializable so the whole object can travel in a Bundle or Intent extra to
 * the detail screen. Every field is a String or a boolean, so serialization needs no extra
 * handling. Nothing here validates or converts the values: dates, amounts and ids stay exactly as
 * the caller stored them.
 */
package com.elvavel.model.response;

import java.io.Serializable;

/** One SIP scheme of a member as the dashboard shows it; carried to the detail screen as "myObj". */
public class SchemeDataModel implements Serializable {
    private String schemeName;
    private String clientFreq;
    private String manufactureriD;
    /**
     * This and the other date fields hold text in whatever format the setter got, so compare them
     * only after parsing with a known format.
     */
    private String sipdeductionDate;
    /**
     * The amounts are kept as text, so summing or sorting them needs parsing first.
     */
    private String averageSIPAmount;
    private String foliono;
    /**
     * The SIP registration id is text too, so a numeric id must be turned into a string before it
     * is set.
     */
    private String sipRegId;
    private String startDate;
    private String endDate;
    /**
     * debitDay and debitDate are separate fields, and setting one leaves the other unchanged.
     */
    private String debitDay;
    private String debitDate;
    private String sipamount;
    private String fileTypeId;
    /**
     * Primitive, so a new object starts unselected.
     */
    private boolean selected;
    private String member_name;
    private String formattedCurrentDate;
    /**
     * The status and the ceased date are independent fields, and nothing here keeps them
     * consistent.
     */
    private String scheme_status;
    private String ceasedDate;

    /**
     * The getters return the stored reference as it is, so a field that was never set reads as
     * null.
     */
    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getClientFreq() {
        return clientFreq;
    }

    public void setClientFreq(String clientFreq) {
        this.clientFreq = clientFreq;
    }

    public String getManufactureriD() {
        return manufactureriD;
    }

    public void setManufactureriD(String manufactureriD) {
        this.manufactureriD = manufactureriD;
    }

    public String getSipdeductionDate() {
        return sipdeductionDate;
    }

    public void setSipdeductionDate(String sipdeductionDate) {
        this.sipdeductionDate = sipdeductionDate;
    }

    public String getAverageSIPAmount() {
        return averageSIPAmount;
    }

    public void setAverageSIPAmount(String averageSIPAmount) {
        this.averageSIPAmount = averageSIPAmount;
    }

    public String getFoliono() {
        return foliono;
    }

    public void setFoliono(String foliono) {
        this.foliono = foliono;
    }

    public String getSipRegId() {
        return sipRegId;
    }

    public void setSipRegId(String sipRegId) {
        this.sipRegId = sipRegId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public void setDebitDate(String debitDate) {
        this.debitDate = debitDate;
    }

    public String getSipamount() {
        return sipamount;
    }

    public void setSipamount(String sipamount) {
        this.sipamount = sipamount;
    }

    public String getFileTypeId() {
        return fileTypeId;
    }

    public void setFileTypeId(String fileTypeId) {
        this.fileTypeId = fileTypeId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setFormattedCurrentDate(String formattedCurrentDate) {
        this.formattedCurrentDate = formattedCurrentDate;
    }

    public String getScheme_status() {
        return scheme_status;
    }

    public void setScheme_status(String scheme_status) {
        this.scheme_status = scheme_status;
    }

    public String getCeasedDate() {
        return ceasedDate;
    }

    public void setCeasedDate(String ceasedDate) {
        this.ceasedDate = ceasedDate;
    }
}
