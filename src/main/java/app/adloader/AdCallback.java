package app.adloader;

import app.ads.config.InterstitialCallbacks;

public interface AdCallback {
    void onError(int i, String str);

    boolean onAdReady(InterstitialCallbacks callbacks);
}
