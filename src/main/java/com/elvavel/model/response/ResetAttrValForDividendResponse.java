/*
 * Holds a scheme's purchase attributes for one dividend option. It has a status, minimum
 * fresh-purchase amounts for SIP and lumpsum, the allowed SIP days and frequency codes, and texts
 * for whether purchase and SIP are allowed. Every value is a string, so callers parse the amounts
 * and split the comma lists themselves.
 */
package com.elvavel.model.response;

/** A scheme's purchase attributes for one dividend option. */
public class ResetAttrValForDividendResponse {
    private String status;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {
        /**
         * The minimum amounts are text, not numbers, so parse them before any comparison.
         */
        private String minAmt_FreshPur_SIP;
        private String minAmt_FreshPur_Lump;
        /** Allowed SIP days of the month, e.g. "5,15". */
        private String sipDate;
        /** Frequency codes, e.g. "OM,Q". */
        private String sipFreq;
        /**
         * These allowed flags are strings, not booleans, and their exact values come from the
         * reply.
         */
        private String purchaseAllowed;
        private String sipAllowed;

        public String getMinAmt_FreshPur_SIP() {
            return minAmt_FreshPur_SIP;
        }

        public String getMinAmt_FreshPur_Lump() {
            return minAmt_FreshPur_Lump;
        }

        public String getSipDate() {
            return sipDate;
        }

        public String getSipFreq() {
            return sipFreq;
        }

        public String getPurchaseAllowed() {
            return purchaseAllowed;
        }

        public String getSipAllowed() {
            return sipAllowed;
        }
    }
}
