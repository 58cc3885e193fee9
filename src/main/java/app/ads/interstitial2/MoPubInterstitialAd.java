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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import static app.adloader.StringLookup.lookup;

/**
 * [AdManager] for MoPub ads
 */
public final class MoPubInterstitialAd implements AdManager {

   public MoPubInterstitialAd() {

      this.placement = lookup("");
      new HashMap<>();
      this.frequencyCounter = new CounterStore(placement);

   }

   @Override
   public void loadAd(final String slotId, String PID, final AdCallback callback) {

      if(AdSdk.INSTANCE.getTopActivity() == null) {
         callback.onError(0, lookup(""));
         return;


      }

      frequencyCounter.increment(lookup(""));

      final long timestamp;

      if(loaded && interstitial != null) {

         // a loaded interstitial expires after two hours
         if(System.currentTimeMillis() - loadedAt > 7200000L) {

            interstitial.destroy();
            loaded = false;
            interstitial = null;
            loadAd(slotId, PID, callback);

            Logger.info(lookup(""), lookup("") + lookup("") + placement);
            FacebookLogger.instance.logEventWithValue(lookup(""), placement);
            Map<String, String> params = new LinkedHashMap<>();
            params.put(lookup(""), placement);
            FlurryAgent.logEvent(lookup(""), params);
            return;

         }

         Logger.info(lookup(""), lookup("") + lookup("") + placement);
         FacebookLogger.instance.logEventWithValue(lookup(""), placement);
         Map<String, String> params = new LinkedHashMap<>();
         params.put(lookup(""), placement);
         FlurryAgent.logEvent(lookup(""), params);


         if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(slotId, interstitial, frequencyCounter))) {

            loaded = false;
            interstitial = null;

         }

      } else if(loading) {

         // a preload is running: hand its result to this callback, and an error to the one it displaces
         final Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> displaced = loadCallback;
         loadCallback = (interstitial, error) -> {

            if(interstitial == null) {

               callback.onError(error != null ? error.getIntCode() : 0, error != null ? error.toString() : lookup(""));

            } else if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(slotId, interstitial, frequencyCounter))) {

               loaded = false;
               this.interstitial = null;

            }

            return Unit.INSTANCE;

         };
         if(displaced != null) {
            displaced.invoke(null, null);
         }


      } else {

         timestamp = System.currentTimeMillis();
         ready = false;

         String pid = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup("") : PID;
         final MoPubInterstitial created = new MoPubInterstitial(AdSdk.INSTANCE.getTopActivity(), pid);

         created.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override public void onInterstitialLoaded(final MoPubInterstitial interstitial) {

               // load time rounded up to steps of 5 seconds
               long ms = System.currentTimeMillis() - timestamp;
               ms = ((ms / 5000) + 1) * 5;

               MoPubInterstitialAd.this.ready = true;

               FlurryLogger.INSTANCE.logEventDetailed(slotId, lookup(""), lookup(""), "", ms);

               if(callback.onAdReady(new app.ads.sdk.sources.interstitial.MoPubInterstitialAd(slotId, created, frequencyCounter))) {
                  return;
               }

               MoPubInterstitialAd.this.loaded = true;
               MoPubInterstitialAd.this.interstitial = created;
               MoPubInterstitialAd.this.loadedAt = System.currentTimeMillis();

            }

            @Override public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode error) {

               final long ms = System.currentTimeMillis() - timestamp;
               final long finalMs = ((ms / 5000) + 1) * 5;

               MoPubInterstitialAd.this.ready = true;

               if(error != null) {
                  String errorString = error.toString();
                  FlurryLogger.INSTANCE.logEventDetailed(slotId, lookup(""), lookup(""), errorString, finalMs);
                  callback.onError(error.getIntCode(), errorString);

               } else {
                  FlurryLogger.INSTANCE.logEventDetailed(slotId, lookup(""), lookup(""), lookup(""), finalMs);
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

         FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, slotId, placement, lookup(""), null, 0L, 24);
         created.load();

      }

   }

   @Override
   public void setLimit(String PID, int retry) {

      final Future<Object> task = this.retryTask;
      if(task != null) {
         task.cancel(false);
      }
      if (!loaded && !loading && hasAdUnit(lookup(""))) {
         if (ready && (retry < 3)) {
            if (AdSdk.INSTANCE.getTopActivity() != null) {
               loading = true;
               String topic = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup("") : PID;
               final MoPubInterstitial interstitialAd = new MoPubInterstitial(AdSdk.INSTANCE.getTopActivity(), topic);
               interstitialAd.setInterstitialAdListener(new InterstitialListener(interstitialAd, PID, retry));
               FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, lookup(""), placement, lookup(""), null, 0L, 24);
               interstitialAd.load();
               this.frequencyCounter.increment(lookup(""));
            } else {
               this.retryTask = TaskRunner.runDelayed(30000L, () -> {
                  this.setLimit(PID, retry + 1);
                  return Unit.INSTANCE;
               });
            }
         }
      }

   }

   public final class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {

      public InterstitialListener(MoPubInterstitial interstitialAd, String PID, int retry) {
         super();
         this.mopubInterstitial = interstitialAd;
         this.adUnit = PID;
         this.attempt = retry;
      }

      @Override
      public void onInterstitialLoaded(MoPubInterstitial interstitial) {

         MoPubInterstitialAd.this.interstitial = this.mopubInterstitial;
         MoPubInterstitialAd.this.loadedAt = System.currentTimeMillis();

         FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, lookup(""), lookup(""), lookup(""), null, 0L, 24);

         MoPubInterstitialAd.this.loaded = true;
         MoPubInterstitialAd.this.loading = false;

         Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> callback = MoPubInterstitialAd.this.loadCallback;

         if(callback != null) {
            callback.invoke(this.mopubInterstitial, null);
         }

         MoPubInterstitialAd.this.loadCallback = null;

      }

      @Override
      public void onInterstitialFailed(MoPubInterstitial sender, MoPubErrorCode errorCode) {

         MoPubInterstitialAd.this.loading = false;

         if(errorCode != null) {
            String errorString = errorCode.toString();
            FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, lookup(""), lookup(""), lookup(""), errorString, 0L, 16);
         } else {
            FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, lookup(""), lookup(""), lookup(""), lookup(""), 0L, 16);
         }

         Function2<? super MoPubInterstitial, ? super MoPubErrorCode, Unit> callback = MoPubInterstitialAd.this.loadCallback;
         MoPubInterstitialAd.this.loadCallback = null;

         if(callback != null) {
            callback.invoke(null, errorCode);
         } else {
            MoPubInterstitialAd.this.retryTask = TaskRunner.runDelayed(30000L, () -> {
               MoPubInterstitialAd.this.setLimit(this.adUnit, this.attempt + 1);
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
   public void loadBannerAd(final String slotId, final String PID, final ADSize size, final ViewGroup container, final AdCallback callback) {

      MoPubView.MoPubAdSize adSize;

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

      String pid = Logger.isTestMode(AdSdk.INSTANCE.getApplication()) ? lookup(adSize != MoPubView.MoPubAdSize.HEIGHT_280 ? "" : "") : PID;
      banner.setAdUnitId(pid);
      banner.setAdSize(adSize);

      banner.setBannerAdListener(new MoPubView.BannerAdListener() {

         @Override
         public void onBannerLoaded(MoPubView view) {
            FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, slotId, lookup(""), lookup(""), null, 0L, 24);
            callback.onAdReady(new MoPubBannerAd(slotId, banner, container, MoPubInterstitialAd.this.frequencyCounter));
         }

         @Override
         public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
            banner.destroy();
            if(errorCode != null) {
               String errorString = errorCode.toString();
               FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, slotId, lookup(""), lookup(""), errorString, 0L, 16);
               callback.onError(errorCode.getIntCode(), errorString);

            } else {
               FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, slotId, lookup(""), lookup(""), lookup(""), 0L, 16);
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

      FlurryLogger.logEventDetailed$default(FlurryLogger.INSTANCE, slotId, placement, lookup(""), null, 0L, 24);
      this.frequencyCounter.increment(lookup(""));

      banner.loadAd();

   }

   @Override
   public String getName() {
      return placement;
   }

   @Override
   public boolean isEnabled() {
      return loaded;
   }

   @Override
   public boolean isVisible() {
      return loading;
   }

   @Override public String toString() {

      return lookup("") +
             placement + lookup("") +
             getCount() + lookup("") +
             getSlotIndex() + lookup("") +
             dailyLimit + lookup("") +
             hourlyLimit + lookup("") +
             allowList + lookup("") +
             blockList + lookup("") +
             tags +
             ')';

   }

   @Override
   public ArrayList<String> getPending() {
      return allowList;
   }

   @Override
   public ArrayList<String> getHistory() {
      return tags;
   }

   @Override
   public int getCount() {
      return priority;
   }

   @Override
   public int getSlotIndex() {
      return maxAttempts;
   }

   @Override
   public boolean hasAdUnit(String PID) {

      if(!PID.equals(lookup("")) && dailyLimit >= 0 && this.frequencyCounter.getTotalCount() >= dailyLimit) {
         Logger.warn(PID, lookup(""));
         return false;

      }

      int PIDLimit = AdSdk.INSTANCE.getConfig().resolveCount(PID, this);

      Logger.warn(PID, lookup("") + PIDLimit);
      Logger.warn(PID, lookup("") + hourlyLimit);

      if(hourlyLimit >= 0 && frequencyCounter.getCount(lookup("")) >= hourlyLimit) {
         Logger.warn(PID, lookup(""));
         return false;

      }

      return (PIDLimit < 0 || frequencyCounter.getCount(lookup("") + PID) < PIDLimit);

   }

   @Override
   public void setRefreshInterval(int seconds) {
      this.priority = seconds;
   }

   @Override
   public void setSlotIndex(int slotIndex) {
      this.dailyLimit = slotIndex;
   }

   @Override
   public void removeAt(int limit) {
      this.maxAttempts = limit;
   }

   @Override
   public void setPosition(int position) {
      this.hourlyLimit = position;
   }

   /**
    * InterstitialAd parameters
    */
   public final String placement;
   public int priority = 1;
   public int maxAttempts = -1;
   public int dailyLimit = -1;
   public int hourlyLimit = -1;
   public final ArrayList<String> allowList = new ArrayList<>();
   public final ArrayList<String> blockList = new ArrayList<>();
   public final ArrayList<String> tags = new ArrayList<>();


   /**
    * Stats
    */
   public volatile boolean ready = true;
   public volatile boolean loaded;
   public volatile boolean loading;
   public volatile long loadedAt;


   /**
    * Internal stuff
    */
   public Future<Object> retryTask;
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
