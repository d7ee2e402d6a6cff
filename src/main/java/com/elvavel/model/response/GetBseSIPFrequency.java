/*
 * Carries a BSE SIP-frequency reply: a status and reason code, then one entry per frequency with
 * all its allowed SIP days held in one string.
 */
package com.elvavel.model.response;

import java.util.List;

/** The BSE SIP frequencies of a scheme, each with its allowed days. */
public class GetBseSIPFrequency {
    private String status;
    private String reasonCode;
    /**
     * No member here assigns this list, so it stays null when nothing fills it.
     */
    private List<ResponseListObjectBean> responseListObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {
        /** e.g. "MONTHLY". */
        private String codeValue;
        /**
         * All the allowed days for this frequency sit in one text, and callers split it
         * themselves.
         */
        private String sipDates;

        public String getCodeValue() {
            return codeValue;
        }

        public String getSipDates() {
            return sipDates;
        }
    }
}
