package com.elvavel.model.response;

/** The client's app status for a user. */
public class ReconciliationResponse {
    private String status;
    private String reasonCode;
    private String message;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {
        /** 0: the client's app access was removed. */
        private int clientAppStatus;
        /** 1: the client was deleted. */
        private int clientStatus;
        private boolean clientAppSuspend;

        public int getClientAppStatus() {
            return clientAppStatus;
        }

        public int getClientStatus() {
            return clientStatus;
        }

        public boolean isClientAppSuspend() {
            return clientAppSuspend;
        }
    }
}
