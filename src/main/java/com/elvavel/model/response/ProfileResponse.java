/*
 * Models a family-profile reply: a status, reason code and message, then a list whose first entry
 * is the client and whose later entries are family members. Each entry carries identity, contact,
 * tax and address details, IIN and UCC flags, and texts for allowed transaction access, platform
 * and default engine. Most fields have only getters. Email, date of birth, marital status,
 * anniversary date and the three address lines also have setters, so a caller can edit an entry
 * where it sits. setResponseListObject swaps the whole list.
 */
package com.elvavel.model.response;

import java.util.List;

/** The client's family profiles: the first entry is the client, then each family member. */
public class ProfileResponse {
    private String status;
    private String reasonCode;
    private String message;
    /**
     * Order carries meaning: index 0 is the client, so sorting or filtering this list changes who
     * counts as the client.
     */
    private List<ResponseListObjectBean> responseListObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    /**
     * Stores the given reference as it is, so later changes to that list show through this
     * response.
     */
    public void setResponseListObject(List<ResponseListObjectBean> responseListObject) {
        this.responseListObject = responseListObject;
    }

    public static class ResponseListObjectBean {
        /**
         * The ids are Integer and may be null when the reply omits them. The boolean flags below
         * default to false instead.
         */
        private Integer contactId;
        private Integer partyId;
        private String firstName;
        private String lastName;
        private String salutation;
        private String mobileNo;
        private String email;
        /**
         * The dates are kept as text in whatever format the reply used, and nothing here parses or
         * checks them.
         */
        private String dob;
        private String panNo;
        private String taxStatus;
        private String maritalStatus;
        private String anniversaryDate;
        private String address1;
        private String address2;
        private String address3;
        /**
         * The photo is kept as the reply's text, and no address is built from it here.
         */
        private String clientPhoto;
        /**
         * Primitive flags, so an IIN or UCC missing from the reply reads as false, not unknown.
         */
        private boolean iin;
        private boolean ucc;
        /**
         * The access, platform and engine values are plain text, and their allowed values are not
         * checked here.
         */
        private String allowedTxnAccess;
        private String allowedPlatform;
        private String defaultTxnEngine;

        public Integer getContactId() {
            return contactId;
        }

        public Integer getPartyId() {
            return partyId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getSalutation() {
            return salutation;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getEmail() {
            return email;
        }

        /**
         * The setters change this entry object itself, so every holder of the same list sees the
         * new value.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public String getPanNo() {
            return panNo;
        }

        public String getTaxStatus() {
            return taxStatus;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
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

        public String getClientPhoto() {
            return clientPhoto;
        }

        public boolean isIin() {
            return iin;
        }

        public boolean isUcc() {
            return ucc;
        }

        public String getAllowedTxnAccess() {
            return allowedTxnAccess;
        }

        public String getAllowedPlatform() {
            return allowedPlatform;
        }

        public String getDefaultTxnEngine() {
            return defaultTxnEngine;
        }
    }
}
