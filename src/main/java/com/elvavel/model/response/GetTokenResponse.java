/*
 * Holds a token reply: status, reason code and message describe the outcome, and responseObject
 * carries the token text.
 */
package com.elvavel.model.response;

public class GetTokenResponse {
    private String status;
    private String reasonCode;
    private String message;
    /** The token. */
    private String responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseObject() {
        return responseObject;
    }
}
