/*
 * Chooses which ad network manager serves each interstitial or banner request, and which ad unit
 * key it loads. The managers live in the shared static ads list. selectAd draws a manager at
 * random, weighted by its configured rank for the request keyword. pickAvailableKey draws a key
 * from that manager's list while avoiding keys used within the configured cooldown. loadAd and
 * loadBanner drop a manager that yields no key and draw again. loadWithFallback chains through
 * FallbackCallback so that a failed load is retried with the remaining candidates.
 */
package app.adloader;

import android.view.ViewGroup;

import app.adloader.networks.AdManager;
import app.ads.facebook.FacebookAdManager;
import app.ads.interstitial2.MoPubInterstitialAd;
import app.shortcut.TaskRunner;
import app.util.StringBuilders;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AdLoader {

    public static final AdLoader INSTANCE;
    public static String logTag;
    /**
     * Time in milliseconds when RefreshTask last chose an ad to preload; it uses this to skip
     * refreshing for 30 seconds.
     */
    public static long lastLoadTime;
    /**
     * Manager most recently chosen for a preload by RefreshTask; loadAd may hand the request to it
     * when it is loaded or loading.
     */
    public static AdManager currentAd;
    public static final Random random;
    /**
     * Each selection in this class works on a copy of this list, so removals made while retrying
     * leave it unchanged.
     */
    public static final List<AdManager> ads;
    public static final List<AdManager> failedAds;
    /**
     * Maps each key to the time in milliseconds it was last returned by pickAvailableKey; this
     * class only ever adds or overwrites entries.
     */
    public static final Map<String, Long> lastUsedTimes;

    static {
        INSTANCE = new AdLoader();
        logTag = StringLookup.lookup("");
        random = new Random();
        lastUsedTimes = new LinkedHashMap<>();
        ads = new ArrayList<>();
        failedAds = new ArrayList<>();
    }

    /**
     * A refresh is posted to the main thread only while the ADAdapter interval has not elapsed;
     * otherwise the call does nothing.
     */
    public final void scheduleRefresh() {
        boolean elapsed = ADAdapter.INSTANCE.isIntervalElapsed();
        if (!elapsed) {
            TaskRunner.runOnMainThread(RefreshTask.INSTANCE);
        }
    }

    /**
     * Prefers an already loaded ad whose ids are all known to a matching candidate;
     * otherwise picks one by rank. On failure the next candidate is tried, with
     * {@code chain} recording the networks tried so far.
     */
    public final void loadWithFallback(AdCallback callback, List<AdManager> candidates, String chain) {
        AdManager ad = null;
        List<AdManager> loadedAds = new ArrayList<>();
        // First collect the candidates that already hold a loaded ad.
        for (AdManager candidate : candidates) {
            if (candidate.isLoaded()) {
                loadedAds.add(candidate);
            }
        }
        if (!loadedAds.isEmpty()) {
            List<AdManager> matching = new ArrayList<>();
            for (AdManager loaded : loadedAds) {
                String name = loaded.getName();
                List<AdManager> sameName = new ArrayList<>();
                for (AdManager candidate : candidates) {
                    if (Intrinsics.areEqual(candidate.getName(), name)) {
                        sameName.add(candidate);
                    }
                }
                // A loaded manager counts only if the first candidate with its name lists every
                // one of its interstitial ids and passes isWithinLimits; that match may be the
                // loaded ad itself.
                AdManager match = CollectionsKt.firstOrNull(sameName);
                boolean usable;
                if (match != null) {
                    List<String> missingIds = new ArrayList<>();
                    for (String id : loaded.getInterstitialIds()) {
                        if (!match.getInterstitialIds().contains(id)) {
                            missingIds.add(id);
                        }
                    }
                    usable = missingIds.isEmpty() && match.isWithinLimits(StringLookup.lookup(""));
                } else {
                    usable = false;
                }
                if (usable) {
                    matching.add(loaded);
                }
            }
            ad = CollectionsKt.firstOrNull(matching);
        }
        // When no loaded ad is usable, fall back to a rank-weighted draw.
        if (ad == null) {
            ad = selectAd(StringLookup.lookup(""), candidates);
        }
        if (ad == null) {
            // An empty candidate list, or one whose ranks sum to zero or less, ends the chain here
            // with code 0.
            callback.onError(0, StringLookup.lookup(""));
            return;
        }
        // Each attempt appends a looked-up separator and this ad's name, so the chain lists every
        // network tried, in order.
        String nextChain = StringBuilders.of(chain).append(StringLookup.lookup("")).append(ad.getName()).toString();
        String value = pickAvailableKey(ad.getInterstitialIds());
        // A manager with no key is removed and the rest are retried recursively. Each level
        // removes one manager, so the recursion ends once selectAd returns null.
        if (value == null) {
            Logger.warn(logTag, ad.getName() + StringLookup.lookup(""));
            List<AdManager> remaining = new ArrayList<>(candidates);
            remaining.remove(ad);
            Logger.info(logTag, StringLookup.lookup("") + ad.getName() + StringLookup.lookup("") + nextChain);
            loadWithFallback(callback, remaining, nextChain);
        } else {
            // In test mode, one named network gets a fixed key. Another gets one of three random
            // prefixes unless its key already starts with the expected one.
            if (Logger.isTestMode(AdSdk.INSTANCE.getApplication())) {
                if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))) {
                    value = StringLookup.lookup("");
                } else if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))
                        && !StringsKt.startsWith(value, StringLookup.lookup(""), false)) {
                    value = StringBuilders.concat(new StringBuilder(),
                            ArraysKt.random(new String[]{StringLookup.lookup(""),
                            StringLookup.lookup(""), StringLookup.lookup("")},
                            kotlin.random.Random.Default), value);
                }
            }
            // Wrapping the caller's callback lets a load error retry with this ad removed from the
            // candidates.
            ad.loadAd(StringLookup.lookup(""), value, new FallbackCallback(ad, nextChain, callback, candidates));
        }
    }

    /**
     * Each pass drops the previous pick and draws again by rank. It uses the configured value for
     * this keyword and network if there is one, and otherwise a key chosen by banner size.
     */
    public final void loadBanner(String keyword, ADSize adSize, final ViewGroup container, final AdCallback callback) {
        List<AdManager> candidates = new ArrayList<>(ads);
        AdManager ad = null;
        while (true) {
            if (ad != null) {
                Logger.warn(logTag, ad.getName() + StringLookup.lookup(""));
                // Removing the previous pick before drawing again guarantees progress: the loop
                // ends once a value is found or selectAd returns null.
                candidates.remove(ad);
            }
            ad = selectAd(keyword, candidates);
            if (ad == null) {
                callback.onError(0, StringLookup.lookup(""));
                return;
            }
            String value = AdSdk.INSTANCE.getConfig().resolveValue(keyword, ad.getName());
            if (value == null) {
                List<String> keys;
                // One manager subtype uses its general banner ids for BIG and its native banner
                // list for other sizes. The other subtype uses its big-banner list for BIG and its
                // general banner ids otherwise. Every other manager always uses its banner ids.
                if (ad instanceof FacebookAdManager) {
                    switch (adSize) {
                        case BIG:
                            keys = ad.getBannerIds();
                            break;
                        default:
                            keys = ((FacebookAdManager) ad).nativeBannerIds;
                            break;
                    }
                } else if (ad instanceof MoPubInterstitialAd) {
                    switch (adSize) {
                        case BIG:
                            keys = ((MoPubInterstitialAd) ad).bigBannerIds;
                            break;
                        default:
                            keys = ad.getBannerIds();
                            break;
                    }
                } else {
                    keys = ad.getBannerIds();
                }
                value = INSTANCE.pickAvailableKey(keys);
            }
            if (value != null) {
                boolean testMode = Logger.isTestMode(AdSdk.INSTANCE.getApplication());
                if (testMode) {
                    if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))) {
                        value = StringLookup.lookup("");
                    } else if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))) {
                        boolean hasPrefix = StringsKt.startsWith(value, StringLookup.lookup(""), false);
                        if (!hasPrefix) {
                            value = StringBuilders.concat(new StringBuilder(),
                                    ArraysKt.random(new String[]{StringLookup.lookup(""), StringLookup.lookup(""),
                                    StringLookup.lookup("")}, kotlin.random.Random.Default), value);
                        }
                    }
                }
                // The caller's callback goes straight to the banner load, so a failure there is
                // not retried by this class.
                ad.loadBannerAd(keyword, value, adSize, container, callback);
                return;
            }
        }
    }

    /**
     * The timeout is used only through its sign, to choose whether the ad must be ready now or may
     * still be loading.
     */
    public final void loadAd(String keyword, final AdCallback callback, long timeout) {
        AdManager ad;
        String value;
        List<AdManager> candidates = new ArrayList<>(ads);
        // For one particular keyword, one named network is excluded from the candidates.
        if (Intrinsics.areEqual(keyword, StringLookup.lookup(""))) {
            Collection<AdManager> filtered = new ArrayList<>();
            Iterator<AdManager> iterator = candidates.iterator();
            while (iterator.hasNext()) {
                AdManager candidate = iterator.next();
                if (!Intrinsics.areEqual(candidate.getName(), StringLookup.lookup(""))) {
                    filtered.add(candidate);
                }
            }
            candidates = new ArrayList<>(filtered);
        }
        ad = selectAd(keyword, candidates);
        // Each pass without a key removes that manager and draws again. The loop therefore ends
        // with a key, or with an error once no candidate has a positive rank.
        do {
            if (ad == null) {
                callback.onError(0, StringLookup.lookup(""));
                return;
            }
            value = AdSdk.INSTANCE.getConfig().resolveValue(keyword, ad.getName());
            if (value == null) {
                value = pickAvailableKey(ad.getInterstitialIds());
            }
            if (value == null) {
                Logger.warn(logTag, ad.getName() + StringLookup.lookup(""));
                candidates.remove(ad);
                ad = selectAd(keyword, candidates);
            }
        } while (value == null);
        if (value == null) {
            callback.onError(0, StringLookup.lookup(""));
            return;
        }
        if (Logger.isTestMode(AdSdk.INSTANCE.getApplication())) {
            if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))) {
                value = StringLookup.lookup("");
            } else if (Intrinsics.areEqual(ad.getName(), StringLookup.lookup(""))) {
                boolean hasPrefix = StringsKt.startsWith(value, StringLookup.lookup(""), false);
                if (!hasPrefix) {
                    value = StringBuilders.concat(new StringBuilder(),
                            ArraysKt.random(new String[]{StringLookup.lookup(""),
                            StringLookup.lookup(""), StringLookup.lookup("")},
                            kotlin.random.Random.Default), value);
                }
            }
        }
        // The preloaded currentAd qualifies only if it has a positive rank and no configured value
        // for this keyword, and is not the network excluded for the special keyword.
        AdManager current = currentAd;
        boolean reuseCurrent;
        if (current != null) {
            boolean allowed = !Intrinsics.areEqual(keyword, StringLookup.lookup(""))
                    || !Intrinsics.areEqual(current.getName(), StringLookup.lookup(""));
            reuseCurrent = AdSdk.INSTANCE.getConfig().resolveRank(keyword, currentAd) > 0
                    && AdSdk.INSTANCE.getConfig().resolveValue(keyword, currentAd.getName()) == null
                    && allowed;
        } else {
            reuseCurrent = false;
        }
        // With no timeout the ad must be ready now. A loaded, qualifying currentAd comes first,
        // then the drawn ad if it is loaded, then a loaded registered ad passing the same rank and
        // value checks; if none exists the call fails with code -1.
        if (timeout <= 0) {
            if (reuseCurrent && currentAd != null && currentAd.isLoaded()) {
                ad = currentAd;
            } else if (!ad.isLoaded()) {
                List<AdManager> readyAds = new ArrayList<>();
                for (AdManager other : ads) {
                    if (other.isLoaded()
                            && AdSdk.INSTANCE.getConfig().resolveRank(keyword, other) > 0
                            && AdSdk.INSTANCE.getConfig().resolveValue(keyword, other.getName()) == null) {
                        readyAds.add(other);
                    }
                }
                List<AdManager> usableAds;
                if (Intrinsics.areEqual(keyword, StringLookup.lookup(""))) {
                    usableAds = new ArrayList<>();
                    Iterator<AdManager> iterator = readyAds.iterator();
                    while (iterator.hasNext()) {
                        AdManager candidate = iterator.next();
                        if (!Intrinsics.areEqual(candidate.getName(), StringLookup.lookup(""))) {
                            usableAds.add(candidate);
                        }
                    }
                } else {
                    usableAds = readyAds;
                }
                if (usableAds.isEmpty()) {
                    callback.onError(-1, StringLookup.lookup(""));
                    return;
                }
                // The first ready ad in list order is taken here, not a rank-weighted draw.
                ad = usableAds.get(0);
            }
        } else if (reuseCurrent) {
            if ((currentAd != null && currentAd.isLoaded()) || (currentAd != null && currentAd.isLoading())) {
                ad = currentAd;
            }
        }
        // The value chosen for the drawn ad is passed even when currentAd or another ready ad was
        // put in its place.
        ad.loadAd(keyword, value, callback);
    }

    /** Weighted random choice by configured rank; unavailable picks are dropped and the choice repeated. */
    public final AdManager selectAd(String keyword, List<? extends AdManager> ads) {
        if (!ads.isEmpty()) {
            // Example: ranks 1, 3 and 0 sum to 4. A pick of 0 chooses the first manager, picks 1
            // to 3 choose the second, and the zero-rank manager is never chosen.
            int totalRank = 0;
            Iterator<? extends AdManager> it = ads.iterator();
            while (it.hasNext()) {
                totalRank += AdSdk.INSTANCE.getConfig().resolveRank(keyword, it.next());
            }
            // The draw needs a positive total rank, since nextInt rejects zero or a negative
            // bound.
            if (totalRank <= 0) {
                return null;
            }
            int pick = random.nextInt(totalRank);
            int rankSum = 0;
            int index = 0;
            while (true) {
                if (index >= ads.size()) {
                    break;
                }
                rankSum += AdSdk.INSTANCE.getConfig().resolveRank(keyword, ads.get(index));
                if (rankSum > pick) {
                    break;
                } else {
                    index++;
                }
            }
            if (index < ads.size()) {
                AdManager adManager = ads.get(index);
                boolean available = adManager.isWithinLimits(keyword);
                if (available) {
                    StringBuilder message = StringBuilders.of(keyword);
                    message.append(StringLookup.lookup(""));
                    message.append(adManager.getName());
                    Logger.info(logTag, message.toString());
                    return adManager;
                } else {
                    StringBuilder message = StringBuilders.of(keyword);
                    message.append(StringLookup.lookup(""));
                    message.append(adManager.getName());
                    message.append(StringLookup.lookup(""));
                    Logger.warn(logTag, message.toString());
                    // A pick that is over its limits is dropped from a copy and the draw repeated.
                    // The caller's list stays untouched, and each recursion level shrinks the copy
                    // by one.
                    List<AdManager> remaining = new ArrayList<>(ads);
                    remaining.remove(adManager);
                    return selectAd(keyword, remaining);
                }
            }
        }
        return null;
    }

    /** Picks a random key, preferring one not used within the configured cooldown, and records its use. */
    public final String pickAvailableKey(List<String> list) {
        if (list.isEmpty()) {
            return null;
        }
        // Keys are drawn without replacement from a copy. A drawn key is taken if its last use is
        // at least timeoutSeconds old. The last remaining key is taken regardless, so a non-empty
        // list always yields a key.
        List<String> mutableList = new ArrayList<>(list);
        String key;
        while (true) {
            key = CollectionsKt.random(mutableList, kotlin.random.Random.Default);
            mutableList.remove(key);
            if (mutableList.isEmpty()) {
                break;
            }
            Long lastUsed = lastUsedTimes.get(key);
            // Example: with a 60-second timeout, a key last used 30 seconds ago is skipped unless
            // it is the only one left. A key never used counts as time 0, so it passes.
            if ((lastUsed != null ? lastUsed : 0L) <= System.currentTimeMillis() - (AdSdk.INSTANCE.getConfig().getTimeoutSeconds() * 1000)) {
                break;
            }
        }
        // Recording the time here puts the key into cooldown for later calls, even if the load
        // that uses it fails.
        lastUsedTimes.put(key, System.currentTimeMillis());
        return key;
    }

    public final String getLogTag() {
        return logTag;
    }

    public static final AdManager getCurrentAd() {
        return currentAd;
    }

    public final List<AdManager> getAds() {
        return ads;
    }

    public final List<AdManager> getFailedAds() {
        return failedAds;
    }
}
