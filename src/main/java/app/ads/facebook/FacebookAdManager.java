/*
 * Loads, caches and renders interstitial and native ads through the Facebook Audience Network SDK
 * for a shared ad loader, logging each request to analytics. loadAd takes one of three
 * interstitial paths: hand over an already loaded ad, attach the caller to a running preload
 * through pendingCallback, or load a one-off ad directly. preload and InterstitialLoadListener
 * share the loading, loaded, interstitialAd and pendingCallback state, and a failed preload with
 * no waiting caller is rescheduled through ReloadTask while fewer than three attempts have been
 * made. Banner requests pass a NativeAd or NativeBannerAd to listener classes together with this
 * manager, and inflateNativeAd and inflateNativeBanner build views for those two ad types.
 * isWithinLimits gates requests against the counters kept in tracker.
 */
package app.ads.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.digital.compass.smart.fortafg.ADSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.adloader.AdCallback;
import app.adloader.Logger;
import app.analytics.FacebookLogger;
import app.analytics.FlurryLogger;
import app.config.CounterStore;
import app.adloader.networks.AdManager;
import app.adloader.AdSdk;
import app.shortcut.TaskRunner;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import static app.adloader.StringLookup.lookup;

public final class FacebookAdManager implements AdManager {
    public final String platform;
    public final String name;
    public int priority;
    public int showLimit;
    /**
     * A negative requestLimit or countLimit switches that check off in isWithinLimits, and both
     * start at -1, so a fresh manager has neither cap.
     */
    public int requestLimit;
    public int countLimit;
    public final ArrayList<String> interstitialIds;
    public final ArrayList<String> nativeBannerIds;
    public final ArrayList<String> nativeIds;
    /**
     * Keyed by ad error codes; the constructor fills four entries.
     */
    public final HashMap<Integer, String> errorNames;

    /**
     * Scheduled retry of a failed preload; preload cancels it first so a manual call and a pending
     * retry never both start a load.
     */
    public Future<Object> retryFuture;
    /**
     * True from the moment a preload starts until its listener reports success or failure; loadAd
     * uses it to decide whether to wait for that preload.
     */
    public volatile boolean loading;

    /**
     * The cached interstitial, set together with loaded; loadAd clears both once a caller accepts
     * the ad or the ad is found invalidated.
     */
    public volatile InterstitialAd interstitialAd;

    public volatile boolean loaded;

    /**
     * At most one caller waiting on the running preload; a newer loadAd call replaces it and
     * reports an error to the replaced one.
     */
    public Function2<? super InterstitialAd, ? super AdError, Unit> pendingCallback;
    public final CounterStore tracker;
    /**
     * Cleared by the direct-load path of loadAd, which stops preload from starting new loads while
     * it stays false.
     */
    public volatile boolean preloadAllowed;

    public FacebookAdManager() {
        this.platform = lookup("");
        this.name = lookup("");
        this.priority = 1;
        this.showLimit = -1;
        this.requestLimit = -1;
        this.countLimit = -1;
        this.interstitialIds = new ArrayList<>();
        this.nativeBannerIds = new ArrayList<>();
        this.nativeIds = new ArrayList<>();
        this.errorNames = new HashMap<>();
        this.preloadAllowed = true;
        this.errorNames.put(1000, lookup(""));
        this.errorNames.put(1001, lookup(""));
        this.errorNames.put(1002, lookup(""));
        this.errorNames.put(2001, lookup(""));
        // Counters are stored under this manager's name and back every limit check and request
        // count.
        this.tracker = new CounterStore(this.name);
    }

    public final View inflateNativeBanner(ADSize adSize, Context context, NativeBannerAd nativeBannerAd) {
        LayoutInflater inflater;
        View view;
        // SMALL gets a custom layout wired by hand; every other size uses the SDK's stock
        // 120-pixel-high template.
        if (adSize == ADSize.SMALL) {
            // Detaches any views registered earlier with this ad so it can be bound to the freshly
            // inflated layout below.
            nativeBannerAd.unregisterView();
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(lib.ads.ui.R.layout.fb_ad_native_banner, null);
            RelativeLayout adChoicesContainer = view.findViewById(lib.ads.ui.R.id.ad_choices_container);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(new AdChoicesView(context, nativeBannerAd, true), 0);
            TextView title = view.findViewById(lib.ads.ui.R.id.native_ad_title);
            title.setText(nativeBannerAd.getAdvertiserName());
            Button callToAction = view.findViewById(lib.ads.ui.R.id.native_ad_call_to_action);
            callToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the ad has no call to action.
            callToAction.setVisibility(!nativeBannerAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
            TextView socialContext = view.findViewById(lib.ads.ui.R.id.native_ad_social_context);
            socialContext.setText(nativeBannerAd.getAdSocialContext());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(callToAction);
            AdIconView iconView = view.findViewById(lib.ads.ui.R.id.native_icon_view);
            clickableViews.add(iconView);
            clickableViews.add(socialContext);
            // Only the title, button, icon and social text accept clicks; the root view is passed
            // as the container.
            nativeBannerAd.registerViewForInteraction(view, iconView, clickableViews);
        } else {
            view = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
        }

        return view;
    }

    @Override
    public String toString() {
        return lookup("") + this.name + lookup("") + this.getPriority() + lookup("") + this.getShowLimit() + lookup("") + this.requestLimit + lookup("") + this.countLimit + lookup("") + this.interstitialIds + lookup("") + this.nativeBannerIds + lookup("") + this.nativeIds + ")";
    }

    @Override
    public void preload(String adUnitId, int tries) {
        // Cancelling with false lets a retry that is already running finish, but drops one still
        // waiting on its delay.
        Future<Object> retry = this.retryFuture;
        if (retry != null) {
            retry.cancel(false);
        }

        // Preload only while idle, allowed, and fewer than three attempts were made
        if (!this.loaded && !this.loading && this.isWithinLimits(lookup("")) && this.preloadAllowed && 3 > tries) {
            // Set before the load begins so a loadAd call arriving meanwhile queues on
            // pendingCallback instead of starting a second load.
            this.loading = true;
            InterstitialAd ad = new InterstitialAd(AdSdk.INSTANCE.getApplication(), adUnitId);
            ad.setAdListener(new InterstitialLoadListener(adUnitId, tries, ad));
            FlurryLogger.INSTANCE.logEventDetailed(lookup(""), this.platform, lookup(""), "", -1L);
            ad.loadAd();
            // Counted at request time, so failed loads also count toward the limits checked in
            // isWithinLimits.
            this.tracker.increment(lookup(""));
        }
    }

    @Override
    public void loadAd(String placement, String adUnitId, AdCallback callback) {
        this.tracker.increment(lookup("") + placement);
        String msg;
        // A cached ad is only used while both flags agree; otherwise the code falls through to
        // waiting or loading fresh.
        if (this.loaded && this.interstitialAd != null) {
            InterstitialAd current = this.interstitialAd;
            // An expired ad is destroyed and the state cleared, and the recursive call then finds
            // loaded false and takes the waiting or direct-load branch.
            if (current.isAdInvalidated()) {
                current.destroy();
                this.loaded = false;
                this.interstitialAd = null;
                this.loadAd(placement, adUnitId, callback);
                msg = lookup("");
                Logger.logInfo(lookup(""), msg + lookup("") + this.name);
                FacebookLogger.instance.logEventWithValue(msg, this.name);
                Map<String, String> params = new LinkedHashMap<>();
                params.put(lookup(""), this.name);

                FlurryAgent.logEvent(msg, params);
            } else {
                msg = lookup("");
                Logger.logInfo(lookup(""), msg + lookup("") + this.name);
                FacebookLogger.instance.logEventWithValue(msg, this.name);
                Map<String, String> params = new LinkedHashMap<>();
                params.put(lookup(""), this.name);
                FlurryAgent.logEvent(msg, params);

                // onAdReady returning true means the caller took the ad, so the cache is emptied;
                // false keeps it for the next request.
                if (callback.onAdReady(new FacebookInterstitial(placement, current, this.tracker))) {
                    this.loaded = false;
                    this.interstitialAd = null;
                }
            }
        } else if (this.loading) {
            // A preload is running; deliver its result when it finishes, and an error to the caller that this one displaces
            Function2<? super InterstitialAd, ? super AdError, Unit> displaced = this.pendingCallback;
            // The new callback receives the preload result from InterstitialLoadListener when it
            // completes.
            this.pendingCallback = new InterstitialResultCallback(callback, placement);
            if (displaced != null) {
                // Invoked with two nulls, InterstitialResultCallback reports error code -1 to the
                // displaced caller.
                displaced.invoke(null, null);
            }
        } else {
            long start = System.currentTimeMillis();
            // Blocks background preloads so they cannot race this direct load for the same slot.
            this.preloadAllowed = false;
            InterstitialAd interstitial = new InterstitialAd(AdSdk.INSTANCE.getApplication(), adUnitId);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Elapsed time is bucketed in 5-second steps and logged as 5 times the bucket
                    // plus one, so a load of 7300 ms gives 7300/5000 = 1 and logs 10, while 4000
                    // ms logs 5.
                    long loadTime = (System.currentTimeMillis() - start) / 5000;
                    FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", (5 * (1 + loadTime)));
                    // An ad the caller declines is kept as the cached interstitial for a later
                    // loadAd call.
                    if (!callback.onAdReady(new FacebookInterstitial(placement, interstitial, FacebookAdManager.this.tracker))) {
                        FacebookAdManager.this.loaded = true;
                        FacebookAdManager.this.interstitialAd = interstitial;
                    }

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    long loadTime = (System.currentTimeMillis() - start) / 5000;
                    // When error is null both parts append as the text "null"; the caller then
                    // gets code -1.
                    String errorMessage = new StringBuilder()
                            .append(error != null ? Integer.valueOf(error.getErrorCode()) : null)
                            .append(lookup(""))
                            .append(error != null ? error.getErrorMessage() : null)
                            .toString();
                    FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), errorMessage, 5 * (1 + loadTime));
                    int errorCode;
                    if (error != null) {
                        errorCode = error.getErrorCode();
                    } else {
                        errorCode = -1;
                    }

                    callback.onError(errorCode, errorMessage);
                    Function0 task = new Function0() {
                        @Override
                        public Object invoke() {
                            interstitial.destroy();
                            return Unit.INSTANCE;
                        }
                    };
                    // The failed ad is destroyed through TaskRunner on the main thread after the
                    // caller has been told of the error.
                    TaskRunner.runOnMainThread(task);
                }


                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Logged before loadAd so the request event precedes any load or error event from the
            // listener.
            FlurryLogger.INSTANCE.logEventDetailed(placement, this.platform, lookup(""), "", -1L);
            interstitial.loadAd();
        }
    }

    @Override
    public void loadBannerAd(String placement, String adUnitId, ADSize adSize, ViewGroup container, AdCallback callback) {
        FlurryLogger.INSTANCE.logEventDetailed(placement, this.platform, lookup(""), "", -1L);
        this.tracker.increment(lookup("") + placement);
        // Only BIG requests a full NativeAd with media; every other size falls to the native
        // banner branch.
        switch (adSize) {
            case BIG: {
                NativeAd nativeAd = new NativeAd(container.getContext(), adUnitId);
                nativeAd.setAdListener(new NativeAdCallback(this, placement, callback, nativeAd, container));
                nativeAd.loadAd();
                break;
            }
            default: {
                NativeBannerAd bannerAd = new NativeBannerAd(container.getContext(), adUnitId);
                bannerAd.setAdListener(new NativeBannerAdCallback(this, placement, callback, bannerAd, adSize, container));
                bannerAd.loadAd();
                break;
            }
        }
    }

    @Override
    public boolean isWithinLimits(String placement) {
        String reason;
        // The request cap is skipped for one placement key returned by lookup, so that key is
        // bounded only by the count limits below; otherwise a requestLimit of 10 with a total
        // count of 10 refuses the request.
        if (!Intrinsics.areEqual(placement, lookup("")) && this.requestLimit >= 0 && this.tracker.getTotalCount() >= this.requestLimit) {
            reason = "";
        } else {
            // The per-placement cap comes from the shared config, which receives this manager as
            // well as the placement.
            int limit = AdSdk.INSTANCE.getConfig().resolveCount(placement, this);
            Logger.logDebug(placement, lookup("") + limit);
            Logger.logDebug(placement, lookup("") + this.countLimit);
            // With countLimit negative the shared counter is ignored; the final check then allows
            // the request unless the placement count has reached a non-negative limit, for example
            // a limit of 3 with 3 counted returns false.
            if (this.countLimit < 0 || this.tracker.getCount(lookup("")) < this.countLimit) {
                return !(limit >= 0 && this.tracker.getCount(lookup("") + placement) >= limit);
            }
            reason = "";
        }

        // Both refusal branches log a reason string through lookup before returning false.
        Logger.logDebug(placement, lookup(reason));
        return false;
    }

    @Override
    public ArrayList<String> getBannerIds() {
        return this.nativeIds;
    }

    @Override
    public int getShowLimit() {
        return this.showLimit;
    }

    @Override
    public void setShowLimit(int limit) {
        this.showLimit = limit;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setCountLimit(int limit) {
        this.countLimit = limit;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public ArrayList<String> getInterstitialIds() {
        return this.interstitialIds;
    }

    @Override
    public void setRequestLimit(int limit) {
        this.requestLimit = limit;
    }

    public final View inflateNativeAd(Context context, NativeAd nativeAd) {
        // Clears earlier view bindings on this ad before it is bound to the new layout, as in the
        // banner path.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(lib.ads.ui.R.layout.fb_ad_native_new, null);
        RelativeLayout layout = view.findViewById(lib.ads.ui.R.id.ad_choices_container);
        layout.removeAllViews();
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        layout.addView(adChoicesView, 0);
        TextView title = view.findViewById(lib.ads.ui.R.id.native_ad_title);
        title.setText(nativeAd.getAdvertiserName());
        TextView body = view.findViewById(lib.ads.ui.R.id.native_ad_body);
        body.setText(nativeAd.getAdBodyText());
        TextView socialContext = view.findViewById(lib.ads.ui.R.id.native_ad_social_context);
        socialContext.setText(nativeAd.getAdSocialContext());
        Button callToAction = view.findViewById(lib.ads.ui.R.id.native_ad_call_to_action);
        callToAction.setVisibility(!nativeAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
        callToAction.setText(nativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        clickableViews.add(body);
        clickableViews.add(socialContext);
        MediaView mediaView = view.findViewById(lib.ads.ui.R.id.native_ad_media);
        AdIconView iconView = view.findViewById(lib.ads.ui.R.id.native_ad_icon);
        // The media view shows the main creative and the icon view the advertiser icon; the listed
        // views are the clickable ones.
        nativeAd.registerViewForInteraction(view, mediaView, iconView, clickableViews);
        return view;
    }

    /**
     * Listener for preloads started by preload; it carries the ad unit and attempt count so a
     * failure can reschedule the same unit.
     */
    public final class InterstitialLoadListener implements InterstitialAdListener {
        public final String adUnitId;
        public final int tries;
        public final InterstitialAd interstitial;

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        InterstitialLoadListener(String adUnitId, int tries, InterstitialAd interstitial) {
            this.adUnitId = adUnitId;
            this.tries = tries;
            this.interstitial = interstitial;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FlurryLogger.INSTANCE.logEventDetailed(lookup(""), lookup(""), lookup(""), "", -1L);
            // The ad is stored and loaded set before loading is cleared, so a reader that sees
            // loading false also sees the cached ad.
            FacebookAdManager.this.interstitialAd = this.interstitial;
            FacebookAdManager.this.loaded = true;
            FacebookAdManager.this.loading = false;
            Function2<? super InterstitialAd, ? super AdError, Unit> callback = FacebookAdManager.this.pendingCallback;
            if (callback != null) {
                // The waiting caller gets the ad through InterstitialResultCallback, which clears
                // the cache if the caller accepts it.
                callback.invoke(FacebookAdManager.this.interstitialAd, null);
            }

            FacebookAdManager.this.pendingCallback = null;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            String errorMsg = new StringBuilder()
                    .append(error != null ? Integer.valueOf(error.getErrorCode()) : null)
                    .append(lookup(""))
                    .append(error != null ? error.getErrorMessage() : null)
                    .toString();

            FlurryLogger.INSTANCE.logEventDetailed(lookup(""), lookup(""), lookup(""), errorMsg, -1L);
            FacebookAdManager.this.loading = false;
            Function2<? super InterstitialAd, ? super AdError, Unit> callback = FacebookAdManager.this.pendingCallback;
            // Cleared before invoking so the callback is never delivered twice.
            FacebookAdManager.this.pendingCallback = null;
            if (callback != null) {
                callback.invoke(null, error);
            } else {
                // Nobody is waiting: retry the preload in 30 seconds
                FacebookAdManager.this.retryFuture = TaskRunner.runDelayed(30000L, new ReloadTask(this));
            }

            Function0 task = new Function0() {
                @Override
                public Unit invoke() {
                    interstitial.destroy();
                    return Unit.INSTANCE;
                }
            };
            // The failed ad is destroyed on the main thread whether or not a retry was scheduled.
            TaskRunner.runOnMainThread(task);
        }

        public final class ReloadTask extends Lambda implements Function0 {
            public final InterstitialLoadListener listener;

            @Override
            public Unit invoke() {
                // Each retry raises the attempt count by one and goes through all the checks of
                // preload again.
                FacebookAdManager.this.preload(this.listener.adUnitId, this.listener.tries + 1);
                return Unit.INSTANCE;
            }

            ReloadTask(InterstitialLoadListener listener) {
                super(0);
                this.listener = listener;
            }
        }
    }

    /**
     * Adapter that turns a preload result into AdCallback calls for one caller and placement; a
     * null ad means failure.
     */
    final class InterstitialResultCallback extends Lambda implements Function2 {
        private final AdCallback callback;
        private final String placement;

        @Override
        public Unit invoke(Object first, Object second) {
            InterstitialAd ad = (InterstitialAd) first;
            AdError error = (AdError) second;
            if (ad == null) {
                String message = new StringBuilder()
                        .append(error != null ? Integer.valueOf(error.getErrorCode()) : null)
                        .append(lookup(""))
                        .append(error != null ? error.getErrorMessage() : null)
                        .toString();
                // A null error reports code -1 and a message built from the two null parts.
                this.callback.onError(error != null ? error.getErrorCode() : -1, message);
            } else if (this.callback.onAdReady(new FacebookInterstitial(placement, ad, FacebookAdManager.this.tracker))) {
                FacebookAdManager.this.loaded = false;
                FacebookAdManager.this.interstitialAd = null;
            }

            return Unit.INSTANCE;
        }

        InterstitialResultCallback(AdCallback callback, String placement) {
            super(2);
            this.callback = callback;
            this.placement = placement;
        }
    }
}
