/*
 * Read-only target for Gson parsing of the SIP dashboard reply: a status plus a responseObject
 * with the client's own SIP registrations and a list of family members, each with theirs. Gson
 * fills the private fields directly, and callers walk the tree through getters. Any level can be
 * null when the JSON lacks it, so check responseObject, client, familyData and each sipData list
 * before iterating. DatabaseManager also writes this class to JSON and reads it back as the
 * offline copy.
 */
package com.elvavel.model.response.APINotForSIP;

import java.util.List;

/** The SIP dashboard report (rptType 13): the client and each family member with their SIP registrations. */
public class SipStpResponse {
    private String status;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {
        private ClientBean client;
        private List<FamilyDataBean> familyData;

        public ClientBean getClient() {
            return client;
        }

        public List<FamilyDataBean> getFamilyData() {
            return familyData;
        }

        /**
         * The client's own entry, kept apart from the familyData list of members.
         */
        public static class ClientBean {
            private Integer partyid;
            private String investorName;
            /**
             * A Long rather than a long, so a missing value parses to null instead of 0.
             */
            private Long lastSyncDateTime;
            private List<SipDataBean> sipData;

            public Integer getPartyid() {
                return partyid;
            }

            public String getInvestorName() {
                return investorName;
            }

            public Long getLastSyncDateTime() {
                return lastSyncDateTime;
            }

            public List<SipDataBean> getSipData() {
                return sipData;
            }

            /** One SIP registration; dates are "yyyy-MM-dd HH:mm:ss.S", a missing ceased date is "". */
            public static class SipDataBean {
                private String schemeName;
                /**
                 * Amounts are strings, so numeric use needs parsing, which throws on an empty or
                 * non-numeric value.
                 */
                private String sipamount;
                private String clientFreq;
                private String debitDay;
                private String startDate;
                private String endDate;
                private String registrationDate;
                private String ceasedDate;
                private String averageSIPAmount;
                private String foliono;
                private String sipRegId;
                private String manufactureriD;
                private String debitDate;
                private String fileTypeId;

                public String getSchemeName() {
                    return schemeName;
                }

                public String getSipamount() {
                    return sipamount;
                }

                public String getClientFreq() {
                    return clientFreq;
                }

                public String getDebitDay() {
                    return debitDay;
                }

                public String getStartDate() {
                    return startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public String getRegistrationDate() {
                    return registrationDate;
                }

                public String getCeasedDate() {
                    return ceasedDate;
                }

                public String getAverageSIPAmount() {
                    return averageSIPAmount;
                }

                public String getFoliono() {
                    return foliono;
                }

                public String getSipRegId() {
                    return sipRegId;
                }

                public String getManufactureriD() {
                    return manufactureriD;
                }

                public String getDebitDate() {
                    return debitDate;
                }

                public String getFileTypeId() {
                    return fileTypeId;
                }
            }
        }

        /**
         * One family member; its rows use SipDataBeanX, which adds a party id to each
         * registration.
         */
        public static class FamilyDataBean {
            private Integer partyid;
            private String investorName;
            private List<SipDataBeanX> sipData;

            public Integer getPartyid() {
                return partyid;
            }

            public String getInvestorName() {
                return investorName;
            }

            public List<SipDataBeanX> getSipData() {
                return sipData;
            }

            /** A family member's SIP registration, which also names the member's party id. */
            public static class SipDataBeanX extends ClientBean.SipDataBean {
                /**
                 * Parsed separately from the member-level partyid in FamilyDataBean.
                 */
                private Integer partyid;

                public Integer getPartyid() {
                    return partyid;
                }
            }
        }
    }
}
