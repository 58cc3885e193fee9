/*
 * Receives either an ad load failure or the ready interstitial callbacks.
 */
package app.adloader;

import app.ads.config.InterstitialCallbacks;

public interface AdCallback {
    void onError(int code, String message);

    boolean onAdReady(InterstitialCallbacks callbacks);
}
