package com.elvavel.model.response;

/** On success the reason code carries the BSE scheme code; on failure, the reason. */
public class GetSchemeNameResponse {
    private String status;
    private String reasonCode;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }
}
