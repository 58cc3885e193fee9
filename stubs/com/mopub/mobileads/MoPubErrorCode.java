/*
 * Has only one of the SDK's codes.
 */
package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's error codes (ad network, not rebuilt): the one error that the
 * stand-in gives, for an empty ad unit id.
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID(1, "Missing ad unit id");

    private final int code;
    private final String message;

    MoPubErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getIntCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
