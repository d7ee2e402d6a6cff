package com.elvavel.model.response;

import java.util.List;

/** The client's family profiles: the first entry is the client, then each family member. */
public class ProfileResponse {
    private String status;
    private String reasonCode;
    private String message;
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

    public void setResponseListObject(List<ResponseListObjectBean> responseListObject) {
        this.responseListObject = responseListObject;
    }

    public static class ResponseListObjectBean {
        private Integer contactId;
        private Integer partyId;
        private String firstName;
        private String lastName;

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
    }
}
