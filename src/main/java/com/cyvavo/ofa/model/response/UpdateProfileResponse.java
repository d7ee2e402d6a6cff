/*
 * Read-only holder for the reply to a profile update: a status, a reason code and a nested object
 * whose only field is the message text. getResponseObject returns null when that object was never
 * filled.
 */
package com.cyvavo.ofa.model.response;

public class UpdateProfileResponse {
    private String status;
    private String reasonCode;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
