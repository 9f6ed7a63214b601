/*
 * Holds a reply carrying only an error code and a message, for calls whose answer has no result
 * payload.
 */
package com.drarotia.patrol.model;

public class ResponseEntity {

    /**
     * errorCode : 0
     * errorMessage : string
     */

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
