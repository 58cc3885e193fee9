/*
 * Describes what the loader needs from each ad network: a name to match config entries by, loading
 * calls for interstitials and banners that answer through an AdCallback, and state queries the
 * loader can use to pass a network over. Rank, show limit and request limit are set from config
 * entries when the app starts.
 */
package app.adloader.networks;

import android.view.ViewGroup;

import app.adloader.AdCallback;

import com.digital.compass.smart.fortafg.ADSize;

import java.util.ArrayList;

/**
 * One ad network as the loader sees it.
 */
public interface AdManager {

    /**
     * Compared with each config entry's platform field to pick out the entries for this network.
     */
    String getName();

    /** Preloads an interstitial for the ad unit; tries is the number of tries so far. */
    void preload(String adUnitId, int tries);

    void loadAd(String placement, String adUnitId, AdCallback callback);

    void loadBannerAd(String placement, String adUnitId, ADSize size, ViewGroup container, AdCallback callback);

    /** Whether the placement may have an ad now, within the network's limits. */
    boolean isWithinLimits(String placement);

    /** Whether an interstitial is loaded. */
    boolean isLoaded();

    /** Whether an interstitial is loading. */
    boolean isLoading();

    /** The interstitial ad unit ids. */
    ArrayList<String> getInterstitialIds();

    /** Banner ad unit ids (for one banner size; the network keeps the other size's list itself). */
    ArrayList<String> getBannerIds();

    /** The rank. */
    int getPriority();

    void setPriority(int priority);

    /** The limit of ads a placement may show a day. */
    int getShowLimit();

    void setShowLimit(int limit);

    /** The limit of requests a day. */
    void setRequestLimit(int limit);

    void setCountLimit(int limit);
}
