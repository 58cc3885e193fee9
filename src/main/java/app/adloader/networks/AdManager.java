package app.adloader.networks;

import android.view.ViewGroup;

import app.adloader.AdCallback;

import com.digital.compass.smart.fortafg.ADSize;

import java.util.ArrayList;

/**
 * One ad network as the loader sees it.
 */
public interface AdManager {

    String getName();

    /** Preloads an interstitial for the ad unit; count is the number of tries so far. */
    void setLimit(String adUnitId, int count);

    void loadAd(String placement, String adUnitId, AdCallback callback);

    void loadBannerAd(String placement, String adUnitId, ADSize size, ViewGroup container, AdCallback callback);

    /** Whether the placement may have an ad now, within the network's limits. */
    boolean hasAdUnit(String placement);

    /** Whether an interstitial is loaded. */
    boolean isEnabled();

    /** Whether an interstitial is loading. */
    boolean isVisible();

    /** The interstitial ad unit ids. */
    ArrayList<String> getPending();

    /** Banner ad unit ids (for one banner size; the network keeps the other size's list itself). */
    ArrayList<String> getHistory();

    /** The rank. */
    int getCount();

    void setRefreshInterval(int rank);

    /** The limit of ads a placement may have a day. */
    int getSlotIndex();

    void removeAt(int limit);

    /** The limit of requests a day. */
    void setSlotIndex(int limit);

    void setPosition(int limit);
}
