/*
 * Declares only destroy.
 */
package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's ad type (ad network, not rebuilt).
 */
public interface Ad {
    void destroy();
}
