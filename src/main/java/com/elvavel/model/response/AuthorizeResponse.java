/*
 * Holds only a status, reason code and message, with no accessors.
 */
package com.elvavel.model.response;

public class AuthorizeResponse {
    private String status;
    private String reasonCode;
    private String message;
}
