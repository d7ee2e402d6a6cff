package com.elvavel.callback;

import java.util.List;

/** The AMCs (fund houses) a party can invest with; cached whole. */
public class AmcListResponse {
    private String status;
    private String reasonCode;
    private String message;
    private List<Amc> responseListObject;

    public String getStatus() {
        return status;
    }

    public static class Amc {
        private String amcCode;
        private String amcName;
    }
}
