/*
 * Runs the app under Robolectric and checks the ad layer end to end: banner slots fill,
 * interstitials gate navigation, selection weights ranks and respects limits, ad unit ids rotate,
 * and failures fall back or retry. Tests change the networks in the shared static AdLoader.ads
 * list in place, assuming Facebook sits at index 0 and MoPub at 1, the order in which
 * ADAdapter.init adds them. Work posted to the main thread runs only when idle drains the main
 * looper.
 */
package app.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.adloader.networks.AdManager;
import app.ads.config.InterstitialCallbacks;
import app.ads.facebook.FacebookAdManager;
import app.ads.interstitial2.MoPubInterstitialAd;
import app.dialog.ExitDialog;

import com.app.compass.activity.MainActivity;
import com.app.compass.activity.SettingActivity;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.ADSize;
import com.digital.compass.smart.fortafg.R;

import example.CompassStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {

    private static FacebookAdManager facebook() {
        return (FacebookAdManager) AdLoader.ads.get(0);
    }

    private static MoPubInterstitialAd mopub() {
        return (MoPubInterstitialAd) AdLoader.ads.get(1);
    }

    /** Gives both networks only the ad unit id, as a config would. */
    private static void setAdUnitIds(String id) {
        // Every id list of both networks, interstitial and banner alike, ends up holding just this
        // one id.
        for (List<String> ids : Arrays.asList(facebook().interstitialIds, facebook().nativeBannerIds, facebook().nativeIds,
                mopub().interstitialIds, mopub().bigBannerIds, mopub().bannerIds)) {
            ids.clear();
            ids.add(id);
        }
    }

    private static void idle() {
        // Runs everything queued on the main looper, including TaskRunner's posts, so callbacks
        // have fired before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyBannerSlotGetsAnAdViewAndAnalyticsHearOfIt() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ExitDialog exit = new ExitDialog(main);
        exit.show();
        idle();

        for (ViewGroup slot : new ViewGroup[] {main.adLayout, setting.adLayout,
                setting.findViewById(R.id.ll_ad2), exit.adContainer}) {
            // Each slot must hold exactly one child, the ad view that show adds.
            assertEquals(1, slot.getChildCount());
        }
        // Analytics calls are seen through their log tags rather than through a mock.
        assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
    }

    @Test
    public void slotWithAnEmptyAdUnitIdStaysEmpty() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        setAdUnitIds("");
        LinearLayout slot = new LinearLayout(main);
        ADAdapter.loadBanner("native_main_top", ADSize.SMALL, slot);
        idle();
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void settingsOpenAfterTheInterstitialAndCloseAfterAnother() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        long before = ADAdapter.INSTANCE.lastInterstitialTime;
        main.findViewById(R.id.img_right).performClick();
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // A changed time shows that the interstitial's ready path ran before the settings screen
        // opened.
        assertNotEquals(before, ADAdapter.INSTANCE.lastInterstitialTime);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        setting.findViewById(R.id.img_left).performClick();
        idle();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsOpenAtOnceWhenNoInterstitialCanBeHad() throws Exception {
        MainActivity main = CompassStart.launch(0f);
        setAdUnitIds("");
        long before = ADAdapter.INSTANCE.lastInterstitialTime;
        main.findViewById(R.id.img_right).performClick();
        idle();
        // The screen still opens, through the error path, and the unchanged time shows that no
        // interstitial was shown.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, ADAdapter.INSTANCE.lastInterstitialTime);
    }

    @Test
    public void ranksWeightTheChoiceAndUnavailableNetworksArePassedOver() {
        facebook().setPriority(3);
        mopub().setPriority(1);
        // A fixed seed keeps the 400 draws reproducible.
        AdLoader.random.setSeed(7);
        int facebookPicks = 0;
        for (int i = 0; i < 400; i++) {
            if (AdLoader.INSTANCE.selectAd("insert_main", AdLoader.ads) == facebook()) {
                facebookPicks++;
            }
        }
        // Ranks 3 and 1 give Facebook 3/4 of the weight, about 300 of 400 picks; the band of 250
        // to 350 allows for chance.
        assertTrue(facebookPicks > 250 && facebookPicks < 350);

        mopub().setPriority(0);
        facebook().setShowLimit(0);
        // With MoPub at rank zero and Facebook's show limit at zero, neither network qualifies, so
        // selection yields null.
        assertNull(AdLoader.INSTANCE.selectAd("insert_main", AdLoader.ads));
        mopub().setPriority(1);
        facebook().setPriority(1000);
        // Facebook stays over its limit however high its rank, so MoPub is chosen.
        assertSame(mopub(), AdLoader.INSTANCE.selectAd("insert_main", AdLoader.ads));
    }

    @Test
    public void recentlyUsedAdUnitIdWaitsItsCooldown() {
        for (int i = 0; i < 10; i++) {
            List<String> ids = Arrays.asList("first-" + i, "second-" + i);
            // The first pick starts its id's cooldown, so the second pick must be the other id;
            // fresh ids each round keep earlier cooldowns out of it.
            assertNotEquals(AdLoader.INSTANCE.pickAvailableKey(ids), AdLoader.INSTANCE.pickAvailableKey(ids));
        }
    }

    @Test
    public void fallbackTriesTheNextNetworkAfterAnError() throws Exception {
        CompassStart.launch(0f);
        // Facebook's first id is replaced, its second removed and its rank raised, so the load is
        // expected to reach MoPub and end in one ready ad with no error passed on.
        facebook().interstitialIds.set(0, "");
        facebook().interstitialIds.remove(1);
        facebook().setPriority(1000);
        List<InterstitialCallbacks> ready = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onError(int code, String message) {
                errors.add(code);
            }

            @Override
            public boolean onAdReady(InterstitialCallbacks callbacks) {
                ready.add(callbacks);
                return true;
            }
        };
        AdLoader.INSTANCE.loadWithFallback(callback, new ArrayList<AdManager>(AdLoader.ads), "");
        idle();
        assertEquals(1, ready.size());
        assertTrue(errors.isEmpty());

        mopub().interstitialIds.set(0, "");
        mopub().interstitialIds.remove(1);
        AdLoader.INSTANCE.loadWithFallback(callback, new ArrayList<AdManager>(AdLoader.ads), "");
        idle();
        // Once both networks have a replaced id, the caller hears one error in all, not one per
        // network.
        assertEquals(1, errors.size());
    }

    @Test
    public void aFailedPreloadAnswersItsWaitingCallerOnceThenRetries() throws Exception {
        CompassStart.launch(0f);
        for (AdManager network : AdLoader.ads) {
            List<String> heard = new ArrayList<>();
            // The loadAd call comes while this preload is under way, which makes it the waiting
            // caller.
            network.preload("", 0);
            network.loadAd("insert_main", "unit", new AdCallback() {
                @Override
                public void onError(int code, String message) {
                    heard.add("error");
                }

                @Override
                public boolean onAdReady(InterstitialCallbacks callbacks) {
                    heard.add("ready");
                    return true;
                }
            });
            idle();
            network.preload("", 0);
            idle();
            // The second preload must not answer the caller again: exactly one error and no ready.
            assertEquals(Arrays.asList("error"), heard);
        }
        // A stored retry handle on each network shows that a further try was scheduled after the
        // failure.
        assertNotNull(facebook().retryFuture);
        assertNotNull(mopub().retryTask);
    }
}
