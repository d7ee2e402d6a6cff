package com.elvavel.model.response;

import java.io.Serializable;

/** The schemes offered for a transaction; the purchase screen gets one of them as an extra. */
public class TransactSchemeResponse {

    public static class ResponseListObjectBean implements Serializable {
        private Integer productId;
        private Integer amcId;
        private String category;
        private Double nav;
        private String navDate;
        private Double threeYearsReturns;
        /** Allowed SIP days of the month, e.g. "5,15". */
        private String sipDate;
        private String sipFrequency;
        /** "1" when a lumpsum purchase is allowed. */
        private String purchaseAllowed;
        /** "1" when an SIP is allowed. */
        private String sipFlag;

        public Integer getProductId() {
            return productId;
        }

        public Integer getAmcId() {
            return amcId;
        }

        public String getCategory() {
            return category;
        }

        public Double getNav() {
            return nav;
        }

        public String getNavDate() {
            return navDate;
        }

        public Double getThreeYearsReturns() {
            return threeYearsReturns;
        }

        public String getSipDate() {
            return sipDate;
        }

        public String getSipFrequency() {
            return sipFrequency;
        }

        public String getPurchaseAllowed() {
            return purchaseAllowed;
        }

        public String getSipFlag() {
            return sipFlag;
        }
    }
}
