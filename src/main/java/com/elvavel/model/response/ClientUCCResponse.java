/*
 * Holds the client's BSE UCC list from a reply. Each entry pairs a numeric id with the UCC number
 * as text, and only getters expose them.
 */
package com.elvavel.model.response;

import java.util.List;

/** The client's BSE UCCs. */
public class ClientUCCResponse {
    /**
     * No member here assigns this list, so a reader must allow for null.
     */
    private List<ResponseListObjectBean> responseListObject;

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {
        private Integer uccId;
        private String uccNo;

        public Integer getUccId() {
            return uccId;
        }

        public String getUccNo() {
            return uccNo;
        }
    }
}
