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
        String str;
        List<AdManager> arrayList = new ArrayList<>(AdLoader.INSTANCE.getAds());
        AdManager adManager = null;
        do {
            // Leave a recently started ad alone while it is loaded or still loading.
            if ((AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoaded())
                    || (AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoading())) {
                if (System.currentTimeMillis() - AdLoader.lastLoadTime < 30_000) {
                    break;
                }
            }
            if (adManager != null) {
                arrayList.remove(adManager);
            }
            adManager = AdLoader.INSTANCE.selectAd(StringLookup.lookup(""), arrayList);
            if (adManager == null) {
                break;
            }
            AdLoader.currentAd = adManager;
            AdLoader.lastLoadTime = System.currentTimeMillis();
            str = AdLoader.INSTANCE.pickAvailableKey(adManager.getInterstitialIds());

            if (str != null) {
                if (Logger.isTestMode(AdSdk.INSTANCE.getApplication())) {
                    if (Intrinsics.areEqual((Object) adManager.getName(), (Object) StringLookup.lookup(""))) {
                        str = StringLookup.lookup("");
                    } else if (Intrinsics.areEqual((Object) adManager.getName(), (Object) StringLookup.lookup(""))
                            && !StringsKt.startsWith(str, StringLookup.lookup(""), false)) {
                        str = StringBuilders.concat(new StringBuilder(),
                                ArraysKt.random(new String[]{StringLookup.lookup(""),
                                StringLookup.lookup(""), StringLookup.lookup("")},
                                Random.Default), str);
                    }
                }
                adManager.preload(str, 0);
            }
        } while (str == null);
        return Unit.INSTANCE;
    }
}
