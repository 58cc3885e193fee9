/*
 * init parses the bundled ad config, stores it in AdSdk, fills a Facebook and a MoPub manager from
 * the entries for their platform, and puts them in the loader's list in that order. loadBanner and
 * showThenDoSth hand work to the shared AdLoader with callbacks that show whatever becomes ready.
 * showThenDoSth also records when an interstitial was shown, so isIntervalElapsed can space them
 * out, and the first launch time is stored once for a later day count.
 */
package com.digital.compass.smart.fortafg;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.adloader.AdCallback;
import app.adloader.AdLoader;
import app.adloader.AdSdk;
import app.adloader.StringLookup;
import app.adloader.networks.AdManager;
import app.ads.config.AdConfig;
import app.ads.config.InterstitialCallbacks;
import app.ads.facebook.FacebookAdManager;
import app.ads.interstitial2.MoPubInterstitialAd;
import app.ads.receiver.AdActionReceiver;
import app.analytics.FacebookLogger;
import app.config.RemoteConfig;
import core.function.callback.Callback;
import kotlin.Unit;

import java.util.List;

/**
 * The app's entry to the ad layer: sets it up, fills banner slots and shows interstitials.
 */
public final class ADAdapter {
    public static final ADAdapter INSTANCE = new ADAdapter();
    public static final String PREFERENCES = "ad_adapter";
    public static final String FIRST_RUN = "first_run";

    public boolean started;
    public long lastInterstitialTime;

    public static void init(Application application, String splashAlias, Class<?> splashActivity, int icon) {
        RemoteConfig config = RemoteConfig.parser.parseResource(R.raw.ad_config);
        AdSdk.INSTANCE.setConfig(config);
        List<AdConfig> entries = config.loadEntries();
        FacebookAdManager facebook = new FacebookAdManager();
        // Facebook's second banner list is its native banner ids; MoPub's, below, is its big
        // banner ids.
        setUp(facebook, facebook.nativeBannerIds, entries);
        MoPubInterstitialAd mopub = new MoPubInterstitialAd();
        setUp(mopub, mopub.bigBannerIds, entries);
        // Cleared first, so calling init again does not leave duplicate networks in the list.
        AdLoader.ads.clear();
        AdLoader.ads.add(facebook);
        AdLoader.ads.add(mopub);
        application.registerReceiver(new AdActionReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, 0);
        // Written only when absent, so the first run's time survives later launches.
        if (!preferences.contains(FIRST_RUN)) {
            preferences.edit().putLong(FIRST_RUN, System.currentTimeMillis()).apply();
        }
        INSTANCE.started = true;
    }

    /** Sets a network up from the config entries of its platform; each id list takes the entries of its type. */
    private static void setUp(AdManager ad, List<String> otherBannerIds, List<AdConfig> entries) {
        for (AdConfig entry : entries) {
            // Entries for other platforms are skipped; if one platform has several entries, rank
            // and limits end with the last one's values while the ids accumulate.
            if (!entry.platform.equals(ad.getName())) {
                continue;
            }
            ad.setPriority(entry.priority);
            ad.setShowLimit(entry.showCount);
            ad.setRequestLimit(entry.reqCount);
            List<String> ids = entry.parseIdList();
            // The three type checks are separate ifs, so an entry whose type matches more than one
            // adds its ids to every matching list.
            if (entry.type.equals(StringLookup.lookup(""))) {
                ad.getInterstitialIds().addAll(ids);
            }
            if (entry.type.equals(StringLookup.lookup(""))) {
                otherBannerIds.addAll(ids);
            }
            if (entry.type.equals(StringLookup.lookup(""))) {
                ad.getBannerIds().addAll(ids);
            }
        }
    }

    /** Fills the container with a banner; without one it stays as it is. */
    public static void loadBanner(String placement, ADSize size, ViewGroup container) {
        AdLoader.INSTANCE.loadBanner(placement, size, container, new AdCallback() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public boolean onAdReady(InterstitialCallbacks ad) {
                ad.show();
                return true;
            }
        });
    }

    /** Shows an interstitial and runs the callback when it is dismissed, or at once when there is none. */
    public static void showThenDoSth(String placement, Callback callback) {
        AdLoader.INSTANCE.loadAd(placement, new AdCallback() {
            @Override
            public void onError(int code, String message) {
                callback.invoke();
            }

            @Override
            public boolean onAdReady(InterstitialCallbacks ad) {
                // The action is attached before show, so it is in place when the dismiss event
                // fires.
                ad.setDismissedCallback(() -> {
                    callback.invoke();
                    return Unit.INSTANCE;
                });
                ad.show();
                // Set only when an ad is shown, not on the error path.
                INSTANCE.lastInterstitialTime = System.currentTimeMillis();
                return true;
            }
        }, 5000L);
    }

    public boolean isStarted() {
        return started;
    }

    public void logDaysSinceFirstRun() {
        // Falls back to now when no first run is recorded, which gives zero days.
        long firstRun = AdSdk.INSTANCE.getApplication().getSharedPreferences(PREFERENCES, 0).getLong(FIRST_RUN, System.currentTimeMillis());
        // Integer division truncates: 36 hours since the first run logs 1.
        long days = (System.currentTimeMillis() - firstRun) / (24 * 60 * 60 * 1000L);
        FacebookLogger.instance.logEventWithValue("days_since_first_run", String.valueOf(days));
    }

    /** Whether the refresh interval has passed since the last interstitial shown here. */
    public boolean isIntervalElapsed() {
        // lastInterstitialTime starts at zero, so this holds until an interstitial is shown here;
        // the interval is read as seconds and scaled to milliseconds.
        return System.currentTimeMillis() - lastInterstitialTime >= AdSdk.INSTANCE.getConfig().getRefreshInterval() * 1000L;
    }
}
