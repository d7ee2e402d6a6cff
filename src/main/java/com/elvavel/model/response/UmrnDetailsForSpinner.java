/*
 * Holds one bank's mandates spread over parallel string lists for the BSE spinners, where position
 * i in every list refers to the same mandate. The setters keep the caller's lists as they are, so
 * whoever builds them must give all four lists the same length and order.
 */
package com.elvavel.model.response;

import java.util.List;

/** One bank's mandates as the BSE spinners show them; the lists line up by index. */
public class UmrnDetailsForSpinner {
    private String bankName;
    private List<String> umrnResponseListBse;
    /**
     * The mandate ids are stored as text so they sit beside the other strings at the same index.
     */
    private List<String> bsePartyAchMandateIdBse;
    /** Display texts: code - type - status. */
    private List<String> mandateCodeBse;
    /**
     * The bare code for each entry, without the type and status that mandateCodeBse adds for
     * display.
     */
    private List<String> mandateCodeOnly;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public List<String> getUmrnResponseListBse() {
        return umrnResponseListBse;
    }

    /**
     * Keeps the given list reference, so editing it afterwards also changes what the spinner data
     * holds.
     */
    public void setUmrnResponseListBse(List<String> umrnResponseListBse) {
        this.umrnResponseListBse = umrnResponseListBse;
    }

    public List<String> getBsePartyAchMandateIdBse() {
        return bsePartyAchMandateIdBse;
    }

    public void setBsePartyAchMandateIdBse(List<String> bsePartyAchMandateIdBse) {
        this.bsePartyAchMandateIdBse = bsePartyAchMandateIdBse;
    }

    public List<String> getMandateCodeBse() {
        return mandateCodeBse;
    }

    public void setMandateCodeBse(List<String> mandateCodeBse) {
        this.mandateCodeBse = mandateCodeBse;
    }

    public List<String> getMandateCodeOnly() {
        return mandateCodeOnly;
    }

    public void setMandateCodeOnly(List<String> mandateCodeOnly) {
        this.mandateCodeOnly = mandateCodeOnly;
    }
}
