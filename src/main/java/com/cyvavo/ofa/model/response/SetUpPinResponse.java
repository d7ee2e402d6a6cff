package com.cyvavo.ofa.model.response;

public class SetUpPinResponse {
    private String status;
    private String reasonCode;
    private String message;
    /** 1 when the PIN was stored for a known contact, else 0. */
    private Integer responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getResponseObject() {
        return responseObject;
    }
}
