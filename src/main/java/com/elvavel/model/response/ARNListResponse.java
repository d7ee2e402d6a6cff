/*
 * Gson target for the GetARNList reply: a status, a reason code, a message and a list of RM
 * entries with salutation, names and photo path. One entry can be saved alone through
 * DatabaseManager.insertRmData and read back later.
 */
package com.elvavel.model.response;

import java.util.List;

/** The RMs (ARN holders) of a party. */
public class ARNListResponse {
    private String status;
    private String reasonCode;
    private String message;
    /**
     * Null when the JSON has no list, so callers check it before indexing.
     */
    private List<ResponseListObject> responseListObject;

    public String getStatus() {
        return status;
    }

    public List<ResponseListObject> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObject {
        private String salutation;
        private String firstName;
        private String lastName;
        /** Path of the photo below the base URL. */
        private String photo;

        public String getSalutation() {
            return salutation;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
