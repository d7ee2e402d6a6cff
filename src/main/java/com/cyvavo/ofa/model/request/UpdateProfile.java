/*
 * Carries the editable profile fields of one contact as plain strings, filled through setters
 * before being sent as the update request. Nothing is checked or formatted here. Dates, addresses,
 * email and marital status go out exactly as the caller set them, and any field left unset stays
 * null.
 */
package com.cyvavo.ofa.model.request;

/** The profile update: the editable fields of one contact. */
public class UpdateProfile {
    /**
     * Write-only: it has a setter but no getter, unlike the other fields.
     */
    private String contactId;
    private String dob;
    private String anniversaryDate;
    private String address1;
    private String address2;
    private String address3;
    private String email;
    private String maritalStatus;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAnniversaryDate() {
        return anniversaryDate;
    }

    public void setAnniversaryDate(String anniversaryDate) {
        this.anniversaryDate = anniversaryDate;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
}
