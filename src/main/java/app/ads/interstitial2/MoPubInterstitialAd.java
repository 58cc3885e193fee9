/*
 * Implements AdManager for MoPub: it loads interstitials on request or through a background
 * preload, caches at most one loaded interstitial, loads banners, and enforces request and show
 * limits through a CounterStore. loadAd takes one of three paths: hand out the cached
 * interstitial, attach to a running preload via loadCallback, or start a fresh load. preload and
 * InterstitialListener share loaded, loading, interstitial, loadedAt and loadCallback with loadAd.
 * A failed preload with nobody waiting reschedules itself after 30 seconds with a higher try
 * count, and stops once tries reaches 3. Loaded ads reach the AdCallback wrapped in
 * app.ads.sdk.sources.interstitial.MoPubInterstitialAd or MoPubBannerAd.
 */
package app.ads.interstitial2;

import app.adloader.AdCallback;
import app.adloader.AdSdk;
import app.adloader.Logger;
import app.analytics.FacebookLogger;
import app.analytics.FlurryLogger;
import app.config.CounterStore;
import app.adloader.networks.AdManager;
import app.shortcut.TaskRunner;

import android.view.ViewGroup;

import com.digital.compass.smart.fortafg.ADSize;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import static app.adloader.StringLookup.lookup;

/**
 * {@link AdManager} for MoPub ads
 */
public final class MoPubInterstitialAd implements AdManager {

   public MoPubInterstitialAd() {

      this.name = lookup("");
      // The counter store is created with the manager's name; every request and show count below
      // goes through it.
      this.frequencyCounter = new CounterStore(name);

   }

   @Override
   public void loadAd(final String placement, String adUnitId, final AdCallback callback) {

      // Without a foreground activity no interstitial can be created, so the caller gets error
      // code 0 at once and nothing is counted.
      if(AdSdk.INSTANCE.getTopActivity() == null) {
         callback.onError(0, lookup(""));
         return;


      }

      // The request is counted before a path is chosen, so handing out a cached ad counts as a
      // request too.
      frequencyCounter.increment(lookup(""));

      final long timestamp;

      // First path: a cached interstitial exists. loadedAt was set when it was cached.
      if(loaded && interstitial != null) {

         // a loaded interstitial expires after two hours
         if(System.currentTimeMillis() - loadedAt > 7200000L) {

            // The stale ad is destroyed and the cache cleared before recursing, so the recursive
            // call falls through to the preload-attach path or a fresh load. That call counts a
            // second request.
            interstitial.destroy();
            loaded = false;
            interstitial = null;
            loadAd(placement, adUnitId, callback);

            Logger.info(lookup(""), lookup("") + lookup("") + name);
            FacebookLogger.instance.logEventWithValue(lookup(""), name);
            Map<String, String> params = new LinkedHashMap<>();
            params.put(lookup(""), name);
            FlurryAgent.logEvent(lookup(""), params);
            return;

         }

         Logger.info(lookup(""), lookup("") + lookup("") + name);
         FacebookLogger.instance.logEventWithValue(lookup(""), name);
         Map<String, String> params = new LinkedHashMap<>();
         params.put(lookup(""), name);
         FlurryAgent.logEvent(lookup(""), params);


         // onAdReady returning true means the caller took the ad, so the cache is cleared and the
         // same interstitial is never handed out twice; false leaves it cached.
         if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(placement, interstitial, frequencyCounter))) {

            loaded = false;
            interstitial = null;

         }

      } else if(loading) {

         // a preload is running: hand its result to this callback, and an error to the one it displaces
         final Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> displaced = loadCallback;
         // Only one caller can wait on a preload. The previous waiter, if any, is invoked with
         // (null, null), which routes it to onError with code 0 and the fallback message.
         loadCallback = (interstitial, error) -> {

            if(interstitial == null) {

               callback.onError(error != null ? error.getIntCode() : 0, error != null ? error.toString() : lookup(""));

            } else if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(placement, interstitial, frequencyCounter))) {

               loaded = false;
               // this.interstitial refers to the manager field; the lambda parameter of the same
               // name shadows it otherwise.
               this.interstitial = null;

            }

            return Unit.INSTANCE;

         };
         if(displaced != null) {
            displaced.invoke(null, null);
         }


      } else {

         timestamp = System.currentTimeMillis();
         // ready=false blocks preload while this direct load is pending; both listener outcomes
         // set it back to true. The loading flag is not set on this path.
         ready = false;

         // In test mode a fixed unit id replaces the caller's.
         String unitId = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup("") : adUnitId;
         final MoPubInterstitial created = new MoPubInterstitial(AdSdk.INSTANCE.getTopActivity(), unitId);

         created.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override public void onInterstitialLoaded(final MoPubInterstitial interstitial) {

               // load time rounded up to steps of 5 seconds
               long ms = System.currentTimeMillis() - timestamp;
               // Elapsed milliseconds become 5-second buckets expressed in seconds: 0–4999 ms
               // gives 5, 5000–9999 ms gives 10, 12000 ms gives 15.
               ms = ((ms / 5000) + 1) * 5;

               MoPubInterstitialAd.this.ready = true;

               FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", ms);

               // If the caller accepts the ad it is not cached; only a declined ad is kept for the
               // next loadAd, with loadedAt starting its expiry window.
               if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(placement, created, frequencyCounter))) {
                  return;
               }

               MoPubInterstitialAd.this.loaded = true;
               MoPubInterstitialAd.this.interstitial = created;
               MoPubInterstitialAd.this.loadedAt = System.currentTimeMillis();

            }

            @Override public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode error) {

               final long ms = System.currentTimeMillis() - timestamp;
               // Same 5-second bucketing as the success case, logged with the error text.
               final long finalMs = ((ms / 5000) + 1) * 5;

               MoPubInterstitialAd.this.ready = true;

               if(error != null) {
                  String errorString = error.toString();
                  FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), errorString, finalMs);
                  callback.onError(error.getIntCode(), errorString);

               } else {
                  FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), lookup(""), finalMs);
                  callback.onError(0, lookup(""));

               }

            }

            @Override public void onInterstitialShown(final MoPubInterstitial interstitial) {
            }

            @Override public void onInterstitialClicked(final MoPubInterstitial interstitial) {
            }

            @Override public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
            }

         });

         FlurryLogger.INSTANCE.logEventDetailed(placement, name, lookup(""), "", -1L);
         created.load();

      }

   }

   @Override
   public void preload(String adUnitId, int tries) {

      final Future<Object> task = this.retryTask;
      if(task != null) {
         // A pending retry is cancelled without interrupting, so a direct preload call replaces
         // any scheduled one.
         task.cancel(false);
      }
      // Preload runs only when nothing is cached or loading and the limit check passes. ready must
      // be true, meaning no direct load is pending, and tries must be below 3: starting at 0, at
      // most three attempts.
      if (!loaded && !loading && isWithinLimits(lookup(""))) {
         if (ready && (tries < 3)) {
            if (AdSdk.INSTANCE.getTopActivity() != null) {
               loading = true;
               String unitId = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup("") : adUnitId;
               final MoPubInterstitial interstitialAd = new MoPubInterstitial(AdSdk.INSTANCE.getTopActivity(), unitId);
               interstitialAd.setInterstitialAdListener(new InterstitialListener(interstitialAd, adUnitId, tries));
               FlurryLogger.INSTANCE.logEventDetailed(lookup(""), name, lookup(""), "", -1L);
               interstitialAd.load();
               // The preload request is counted only once the load has actually started.
               this.frequencyCounter.increment(lookup(""));
            } else {
               // With no activity the preload is retried in 30 seconds with tries+1, so after
               // three activity-less retries from 0 it stops.
               this.retryTask = TaskRunner.runDelayed(30000L, () -> {
                  this.preload(adUnitId, tries + 1);
                  return Unit.INSTANCE;
               });
            }
         }
      }

   }

   /**
    * Listener for preload loads: it fills the manager's cache and hands the result to a waiting
    * loadAd caller, if any.
    */
   public final class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {

      public InterstitialListener(MoPubInterstitial interstitialAd, String adUnitId, int tries) {
         super();
         this.mopubInterstitial = interstitialAd;
         this.adUnit = adUnitId;
         this.attempt = tries;
      }

      @Override
      public void onInterstitialLoaded(MoPubInterstitial interstitial) {

         // Cache fields are set before loaded=true and loading=false, so a reader that sees loaded
         // already finds interstitial and loadedAt set.
         MoPubInterstitialAd.this.interstitial = this.mopubInterstitial;
         MoPubInterstitialAd.this.loadedAt = System.currentTimeMillis();

         FlurryLogger.INSTANCE.logEventDetailed(lookup(""), lookup(""), lookup(""), "", -1L);

         MoPubInterstitialAd.this.loaded = true;
         MoPubInterstitialAd.this.loading = false;

         Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> callback = MoPubInterstitialAd.this.loadCallback;

         if(callback != null) {
            // The waiting callback receives the interstitial and clears the cache if it accepts
            // it; without a waiter the ad stays cached for the next loadAd.
            callback.invoke(this.mopubInterstitial, null);
         }

         MoPubInterstitialAd.this.loadCallback = null;

      }

      @Override
      public void onInterstitialFailed(MoPubInterstitial sender, MoPubErrorCode errorCode) {

         // loading is cleared first so the retry scheduled below can pass preload's checks.
         MoPubInterstitialAd.this.loading = false;

         if(errorCode != null) {
            String errorString = errorCode.toString();
            FlurryLogger.INSTANCE.logEventDetailed(lookup(""), lookup(""), lookup(""), errorString, -1L);
         } else {
            FlurryLogger.INSTANCE.logEventDetailed(lookup(""), lookup(""), lookup(""), lookup(""), -1L);
         }

         Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> callback = MoPubInterstitialAd.this.loadCallback;
         MoPubInterstitialAd.this.loadCallback = null;

         // A waiting loadAd caller gets the error and no retry is scheduled; otherwise the preload
         // retries after 30 seconds with attempt+1, which preload rejects once it reaches 3.
         if(callback != null) {
            callback.invoke(null, errorCode);
         } else {
            MoPubInterstitialAd.this.retryTask = TaskRunner.runDelayed(30000L, () -> {
               MoPubInterstitialAd.this.preload(this.adUnit, this.attempt + 1);
               return Unit.INSTANCE;
            });
         }

      }

      @Override
      public void onInterstitialShown(MoPubInterstitial sender) {

      }

      @Override
      public void onInterstitialClicked(MoPubInterstitial sender) {

      }

      @Override
      public void onInterstitialDismissed(MoPubInterstitial sender) {

      }

      public final MoPubInterstitial mopubInterstitial;
      public final String adUnit;
      public final int attempt;

   }

   @Override
   public void loadBannerAd(final String placement, final String adUnitId, final ADSize size, final ViewGroup container, final AdCallback callback) {

      MoPubView.MoPubAdSize adSize;

      // SMALL maps to 90 and MEDIUM to 250; any other size, including any value added to ADSize
      // later, gets 280.
      switch (size) {
         case SMALL:
            adSize = MoPubView.MoPubAdSize.HEIGHT_90;
            break;
         case MEDIUM:
            adSize = MoPubView.MoPubAdSize.HEIGHT_250;
            break;
         default:
            adSize = MoPubView.MoPubAdSize.HEIGHT_280;
            break;
      }

      final MoPubView banner = new MoPubView(container.getContext());

      String unitId = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup(adSize != MoPubView.MoPubAdSize.HEIGHT_280 ? "" : "") : adUnitId;
      banner.setAdUnitId(unitId);
      banner.setAdSize(adSize);

      banner.setBannerAdListener(new MoPubView.BannerAdListener() {

         @Override
         public void onBannerLoaded(MoPubView view) {
            FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", -1L);
            // A new MoPubBannerAd is built on every load event; it replaces this listener with its
            // own click listener.
            callback.onAdReady(new MoPubBannerAd(placement, banner, container, MoPubInterstitialAd.this.frequencyCounter));
         }

         @Override
         public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
            // The failed view is destroyed before reporting, so callers must not reuse it after
            // onError.
            banner.destroy();
            if(errorCode != null) {
               String errorString = errorCode.toString();
               FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), errorString, -1L);
               callback.onError(errorCode.getIntCode(), errorString);

            } else {
               FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), lookup(""), -1L);
               callback.onError(0, lookup(""));

            }
         }

         @Override
         public void onBannerClicked(MoPubView view) {
         }

         @Override
         public void onBannerExpanded(MoPubView view) {
         }

         @Override
         public void onBannerCollapsed(MoPubView view) {
         }

      });

      FlurryLogger.INSTANCE.logEventDetailed(placement, name, lookup(""), "", -1L);
      // The banner request is counted before loading starts, so failed loads count as well.
      this.frequencyCounter.increment(lookup(""));

      banner.loadAd();

   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public boolean isLoaded() {
      return loaded;
   }

   @Override
   public boolean isLoading() {
      return loading;
   }

   @Override public String toString() {

      return lookup("") +
             name + lookup("") +
             getPriority() + lookup("") +
             getShowLimit() + lookup("") +
             dailyLimit + lookup("") +
             hourlyLimit + lookup("") +
             interstitialIds + lookup("") +
             bigBannerIds + lookup("") +
             bannerIds +
             ')';

   }

   @Override
   public ArrayList<String> getInterstitialIds() {
      return interstitialIds;
   }

   @Override
   public ArrayList<String> getBannerIds() {
      return bannerIds;
   }

   @Override
   public int getPriority() {
      return priority;
   }

   @Override
   public int getShowLimit() {
      return showLimit;
   }

   @Override
   public boolean isWithinLimits(String placement) {

      // The daily cap is skipped for one special placement key; a negative limit means no cap.
      // Example: dailyLimit 10 with a total count of 10 rejects.
      if(!placement.equals(lookup("")) && dailyLimit >= 0 && this.frequencyCounter.getTotalCount() >= dailyLimit) {
         Logger.warn(placement, lookup(""));
         return false;

      }

      // The per-placement limit comes from the shared config, resolved for this manager.
      int placementLimit = AdSdk.INSTANCE.getConfig().resolveCount(placement, this);

      Logger.warn(placement, lookup("") + placementLimit);
      Logger.warn(placement, lookup("") + hourlyLimit);

      if(hourlyLimit >= 0 && frequencyCounter.getCount(lookup("")) >= hourlyLimit) {
         Logger.warn(placement, lookup(""));
         return false;

      }

      // A negative placement limit allows everything; with limit 3, a count of 2 passes and 3
      // fails.
      return (placementLimit < 0 || frequencyCounter.getCount(lookup("") + placement) < placementLimit);

   }

   @Override
   public void setPriority(int priority) {
      this.priority = priority;
   }

   @Override
   public void setRequestLimit(int limit) {
      // The request limit is stored as dailyLimit and checked against the counter's total.
      this.dailyLimit = limit;
   }

   @Override
   public void setShowLimit(int limit) {
      this.showLimit = limit;
   }

   @Override
   public void setCountLimit(int limit) {
      // The count limit is stored as hourlyLimit and checked against one named counter.
      this.hourlyLimit = limit;
   }

   /**
    * InterstitialAd parameters
    */
   public final String name;
   public int priority = 1;
   /**
    * All limits default to -1, which isWithinLimits treats as unlimited.
    */
   public int showLimit = -1;
   public int dailyLimit = -1;
   public int hourlyLimit = -1;
   public final ArrayList<String> interstitialIds = new ArrayList<>();
   public final ArrayList<String> bigBannerIds = new ArrayList<>();
   public final ArrayList<String> bannerIds = new ArrayList<>();


   /**
    * Stats
    */
   public volatile boolean ready = true;
   /**
    * These state flags are volatile because SDK callbacks write them while isLoaded, isLoading and
    * preload read them; ready defaults to true so the first preload can start.
    */
   public volatile boolean loaded;
   public volatile boolean loading;
   public volatile long loadedAt;


   /**
    * Internal stuff
    */
   public Future<Object> retryTask;
   /**
    * This holds the single pending loadAd caller waiting on a preload. It is cleared after it is
    * invoked once.
    */
   public Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> loadCallback;

   /**
    * MoPub interstitial that finished loading and waits to be shown
    */
   public MoPubInterstitial interstitial;


   /**
    * Keep track of the frequency this ad is load and shown
    */
   public final CounterStore frequencyCounter;

}
