package com.elvavel.model.response;

/** The BSE order's outcome; on success, its reference number. */
public class NewPurchaseBseResponse {
    private String status;
    private String reasonCode;
    private int responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public int getResponseObject() {
        return responseObject;
    }
}
