/*
 * Preloads an interstitial in the background so that loadAd can later use it as
 * AdLoader.currentAd. scheduleRefresh runs it on the main thread. Each pass draws a manager by
 * rank for a fixed keyword, records it and the current time in currentAd and lastLoadTime, and
 * preloads one of its keys. A manager without a key is dropped from the local copy and the draw
 * repeated, until a preload starts, no manager remains, or the recent-load check stops the loop.
 */
package app.adloader;

import app.adloader.networks.AdManager;
import app.util.StringBuilders;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class RefreshTask extends Lambda implements Function0 {
    public static final RefreshTask INSTANCE = new RefreshTask();

    public RefreshTask() {
        super(0);
    }

    @Override
    public Object invoke() {
        String adUnitId;
        List<AdManager> candidates = new ArrayList<>(AdLoader.INSTANCE.getAds());
        AdManager adManager = null;
        do {
            // Leave a recently started ad alone while it is loaded or still loading.
            if ((AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoaded())
                    || (AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoading())) {
                // 30 000 milliseconds: an ad chosen within the last 30 seconds that is still
                // loading or already loaded is not replaced.
                if (System.currentTimeMillis() - AdLoader.lastLoadTime < 30_000) {
                    break;
                }
            }
            if (adManager != null) {
                candidates.remove(adManager);
            }
            adManager = AdLoader.INSTANCE.selectAd(StringLookup.lookup(""), candidates);
            if (adManager == null) {
                break;
            }
            // currentAd and lastLoadTime are set before any key is checked, so a manager without
            // keys still becomes currentAd until a later pass replaces it.
            AdLoader.currentAd = adManager;
            AdLoader.lastLoadTime = System.currentTimeMillis();
            adUnitId = AdLoader.INSTANCE.pickAvailableKey(adManager.getInterstitialIds());

            if (adUnitId != null) {
                if (Logger.isTestMode(AdSdk.INSTANCE.getApplication())) {
                    if (Intrinsics.areEqual(adManager.getName(), StringLookup.lookup(""))) {
                        adUnitId = StringLookup.lookup("");
                    } else if (Intrinsics.areEqual(adManager.getName(), StringLookup.lookup(""))
                            && !StringsKt.startsWith(adUnitId, StringLookup.lookup(""), false)) {
                        adUnitId = StringBuilders.concat(new StringBuilder(),
                                ArraysKt.random(new String[]{StringLookup.lookup(""),
                                StringLookup.lookup(""), StringLookup.lookup("")},
                                Random.Default), adUnitId);
                    }
                }
                adManager.preload(adUnitId, 0);
            }
        } while (adUnitId == null);
        return Unit.INSTANCE;
    }
}
