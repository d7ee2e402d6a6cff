/*
 * Holds one SIP registration's instalment report: a status plus one record per instalment, each
 * with its debit date and amount as text and a last-sync time as a long.
 */
package com.elvavel.model.response;

import java.util.List;

/** The SIP/STP report (rptType 15): the instalment records of one SIP registration. */
public class SipStpRptResponse {
    private String status;
    /**
     * No member here assigns the list, so it is null when nothing fills it.
     */
    private List<ResponseListObject> responseListObject;

    public String getStatus() {
        return status;
    }

    public List<ResponseListObject> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObject {
        private String debitDate;
        private String amount;
        /**
         * Primitive long, so an absent value reads as 0.
         */
        private long lastSyncDateTime;

        public String getDebitDate() {
            return debitDate;
        }

        public String getAmount() {
            return amount;
        }

        public long getLastSyncDateTime() {
            return lastSyncDateTime;
        }
    }
}
