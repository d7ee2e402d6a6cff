/*
 * Gson target whose response list has one entry per IIN, each holding its ACH mandates and bank
 * accounts as nested lists. DatabaseManager reads it back from the cache under "clientIIN". Every
 * list may be null when the JSON omits it.
 */
package com.elvavel.model.response;

import java.util.List;

/** The client's NSE IINs with their mandates and banks. */
public class ClientIINResponse {
    private List<ResponseListObjectBean> responseListObject;

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {
        private String iin;
        private List<AchMandateDataBean> achMandateData;
        private List<BankDatasBean> bankDatas;

        public String getIin() {
            return iin;
        }

        public List<AchMandateDataBean> getAchMandateData() {
            return achMandateData;
        }

        public List<BankDatasBean> getBankDatas() {
            return bankDatas;
        }
    }

    public static class AchMandateDataBean {
        /**
         * The mandate's UMRN; FreshPurchase has a matching umrn field.
         */
        private String umrnNo;

        public String getUmrnNo() {
            return umrnNo;
        }
    }

    public static class BankDatasBean {
        private String bankName1;
        private String accountNo1;
        /**
         * An Integer, matching FreshPurchase.partyFinancialAccountId, so a missing id stays null
         * instead of becoming 0.
         */
        private Integer partyFinancialAccountId;

        public String getBankName1() {
            return bankName1;
        }

        public String getAccountNo1() {
            return accountNo1;
        }

        public Integer getPartyFinancialAccountId() {
            return partyFinancialAccountId;
        }
    }
}
