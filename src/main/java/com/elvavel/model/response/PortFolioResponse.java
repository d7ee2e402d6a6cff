/*
 * Holds a portfolio reply's status, reason code and message.
 */
package com.elvavel.model.response;

public class PortFolioResponse {
    private String status;
    private String reasonCode;
    private String message;
}
