/*
 * Holds an NSE purchase reply with a status and reason code. The reference number sits one level
 * down, in the nested object's insertedRecordId.
 */
package com.elvavel.model.response;

/** The NSE order's outcome; on success, its reference number. */
public class NewPurchaseResponse {
    private String status;
    private String reasonCode;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * May be null when the reply has no object, so check it before reading insertedRecordId.
     */
    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {
        /**
         * Primitive int, so it reads 0 when the reply omits it.
         */
        private int insertedRecordId;

        public int getInsertedRecordId() {
            return insertedRecordId;
        }
    }
}
