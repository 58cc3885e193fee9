/*
 * Has a single constant, which the loads here report for an empty id.
 */
package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's error (ad network, not rebuilt).
 */
public class AdError {
    /** What the stand-in answers for an empty placement id. */
    public static final AdError INVALID_PLACEMENT = new AdError(2001, "Empty placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
