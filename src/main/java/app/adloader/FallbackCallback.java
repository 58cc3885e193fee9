/*
 * Wraps a caller's AdCallback for one attempt in loadWithFallback's chain. On failure, it removes
 * the attempted ad from that attempt's candidates and asks AdLoader to try the rest, passing the
 * chain built so far. On success, it logs the chain and passes the callbacks and the caller's
 * return value straight through.
 */
package app.adloader;

import app.adloader.networks.AdManager;
import app.ads.config.InterstitialCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class FallbackCallback implements AdCallback {
    public final AdManager ad;
    public final String chain;
    public final AdCallback callback;
    public final List<AdManager> candidates;

    @Override
    public void onError(int code, String message) {
        // Copying first leaves the candidate list held by earlier attempts unchanged.
        List<AdManager> remaining = new ArrayList<>(candidates);
        remaining.remove(ad);
        Logger.info(AdLoader.INSTANCE.getLogTag(), StringLookup.lookup("") + ad.getName() + StringLookup.lookup("") + chain);
        AdLoader.INSTANCE.loadWithFallback(callback, remaining, chain);
    }

    @Override
    public boolean onAdReady(InterstitialCallbacks callbacks) {
        Logger.info(AdLoader.INSTANCE.getLogTag(), StringLookup.lookup("") + ad.getName() + StringLookup.lookup("") + chain);
        return callback.onAdReady(callbacks);
    }

    public FallbackCallback(AdManager ad, String chain, AdCallback callback, List<AdManager> candidates) {
        this.ad = ad;
        this.chain = chain;
        this.callback = callback;
        this.candidates = candidates;
    }
}
