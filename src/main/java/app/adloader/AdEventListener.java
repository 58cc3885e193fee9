/*
 * Told of an ad load failure or of loaded interstitial callbacks.
 */
package app.adloader;

import app.ads.config.InterstitialCallbacks;

public interface AdEventListener {
    void onFailure(int code, String message);

    void onLoaded(InterstitialCallbacks callbacks);
}
