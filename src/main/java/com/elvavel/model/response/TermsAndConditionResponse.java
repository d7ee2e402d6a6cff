package com.elvavel.model.response;

import java.util.Collections;
import java.util.List;

/** The app's terms-and-conditions settings; the first entry's value is the base URL of client photos. */
public class TermsAndConditionResponse {
    private List<ResponseListObjectBean> responseListObject;

    public TermsAndConditionResponse(String photoBaseUrl) {
        responseListObject = Collections.singletonList(new ResponseListObjectBean(photoBaseUrl));
    }

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {
        private String value;

        public ResponseListObjectBean(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
