/*
 * Holds a UCC's mandates grouped by bank. Each bank entry has a name and its own list of mandates,
 * and each mandate carries its UMRN, a numeric mandate id, a code, a type and a status. The
 * mandates are a separate nested class so that one bank can list many of them.
 */
package com.elvavel.model.response;

import java.util.List;

/** The banks of a UCC, each with its registered mandates. */
public class UmrnBankListResponse {
    private String status;
    private List<ResponseListObjectBean> responseListObject;

    public String getStatus() {
        return status;
    }

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {
        private String bankName;
        /**
         * This holds whole mandate objects, not only their numbers, and it may be null for a bank
         * the reply gives none for.
         */
        private List<UmrnNoBean> umrnNo;

        public String getBankName() {
            return bankName;
        }

        public List<UmrnNoBean> getUmrnNo() {
            return umrnNo;
        }
    }

    public static class UmrnNoBean {
        private String umrnNo;
        /**
         * Integer, so it is null when the reply omits the id, and unboxing it then would throw.
         */
        private Integer bsePartyAchMandateId;
        private String mandateCode;
        private String mandateType;
        /**
         * The status is plain text from the reply and is not checked here.
         */
        private String mandateStatus;

        public String getUmrnNo() {
            return umrnNo;
        }

        public Integer getBsePartyAchMandateId() {
            return bsePartyAchMandateId;
        }

        public String getMandateCode() {
            return mandateCode;
        }

        public String getMandateType() {
            return mandateType;
        }

        public String getMandateStatus() {
            return mandateStatus;
        }
    }
}
