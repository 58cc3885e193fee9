package app.adloader;

import app.ads.config.InterstitialCallbacks;

public interface AdEventListener {
    void onFailure(int i, String str);

    void onLoaded(InterstitialCallbacks callbacks);
}
