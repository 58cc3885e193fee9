/*
 * Wraps a loaded MoPub banner view as a showable ad. show attaches the view to the given container
 * on the main thread, logs analytics, bumps the per-placement count in the shared CounterStore and
 * fires the one-shot shown callback. Clicks reported by the banner listener log analytics and fire
 * the one-shot click callback. When the view's context is an Activity, a lifecycle watcher
 * detaches and destroys the banner once that activity is destroyed.
 */
package app.ads.interstitial2;

import app.adloader.ActivityLifecycleWatcher;
import app.adloader.Logger;
import app.analytics.FlurryLogger;
import app.config.CounterStore;
import app.ads.config.InterstitialCallbacks;
import app.shortcut.TaskRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static app.adloader.StringLookup.lookup;

public final class MoPubBannerAd implements InterstitialCallbacks {

   public MoPubBannerAd(String placement, MoPubView bannerView, ViewGroup container, CounterStore frequencyCounter) {

      this.placement = placement;
      this.bannerView = bannerView;
      this.container = container;
      this.frequencyCounter = frequencyCounter;

      // The listener is installed in the constructor, so clicks are reported from the moment this
      // wrapper exists; of its five events only onBannerClicked does any work.
      this.bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {

         @Override public void onBannerLoaded(MoPubView mopubView) {
         }

         @Override public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {
         }

         @Override public void onBannerClicked(MoPubView mopubView) {

            FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", -1L);
            FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");

            // The callback is read into a local, invoked, then cleared, so each click callback
            // runs at most once; a second click finds null and only logs.
            Function0<Unit> callback = MoPubBannerAd.this.onClick;
            if(callback != null) {
               callback.invoke();
            }

            MoPubBannerAd.this.onClick = null;

         }

         @Override public void onBannerExpanded(MoPubView mopubView) {
         }

         @Override public void onBannerCollapsed(MoPubView mopubView) {
         }

      });

      // With a non-Activity context no watcher is registered, so the banner is never removed or
      // destroyed by this class.
      if(this.bannerView.getContext() instanceof Activity) {

         Logger.trace(lookup(""), lookup(""));

         final Activity activity = (Activity)this.bannerView.getContext();

         // removes and destroys the banner together with its activity
         new ActivityLifecycleWatcher(activity) {

            @Override
            public void onTargetDestroyed() {

               try {

                  if(MoPubBannerAd.this.bannerView.getParent() != null && MoPubBannerAd.this.bannerView.getParent() instanceof ViewGroup) {

                     ViewParent parent = MoPubBannerAd.this.bannerView.getParent();

                     ((ViewGroup)parent).removeView(MoPubBannerAd.this.bannerView);

                  }

                  Logger.trace(lookup(""), lookup(""));
                  // Destroy runs whether or not the view was attached; any exception from removal
                  // or destroy is swallowed so it never escapes the lifecycle callback.
                  MoPubBannerAd.this.bannerView.destroy();

               } catch (Throwable e) {
               }

            }

         };

      }

   }

   @Override
   public void show() {

      // All view work is posted to the main thread; the lambda returns Unit because TaskRunner
      // takes a Kotlin Function0.
      TaskRunner.runOnMainThread(() -> {

         // Android throws if the view already has a parent, so show is meant to be called once per
         // banner.
         container.addView(MoPubBannerAd.this.bannerView);

         FlurryLogger.INSTANCE.logEventDetailed(placement, lookup(""), lookup(""), "", -1L);
         FlurryLogger.INSTANCE.logEventWithParams(placement, lookup(""), "");

         MoPubBannerAd.this.frequencyCounter.increment(lookup("") + placement);

         // Same one-shot pattern as the click callback: onShow is cleared after it fires.
         Function0<Unit> callback = MoPubBannerAd.this.onShow;
         if(callback != null) {
            callback.invoke();
         }

         MoPubBannerAd.this.onShow = null;

         return Unit.INSTANCE;

      });

   }

   @Override
   public Function0<Unit> getClickedCallback() {
      return this.onClick;
   }

   @Override
   public Function0<Unit> getShownCallback() {
      return this.onShow;
   }

   @Override
   public void setClickedCallback(Function0<Unit> onClick) {
      this.onClick = onClick;
   }

   /**
    * The dismissed callback is ignored, since a banner has no dismiss event here.
    */
   @Override
   public void setDismissedCallback(Function0<Unit> onDismiss) {
   }

   @Override
   public void setShownCallback(Function0<Unit> onShow) {
      this.onShow = onShow;
   }

   public final String placement;
   public final MoPubView bannerView;
   public final ViewGroup container;
   public final CounterStore frequencyCounter;
   /**
    * Both callbacks are set through the interface setters and reset to null after firing.
    */
   public Function0<Unit> onShow;
   public Function0<Unit> onClick;

}
