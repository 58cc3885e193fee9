/*
 * Checks how RemoteConfig combines built-in defaults, the bundled ad_config resource and a JSON
 * string put into FlurryConfig, and how BackgroundJobLauncher's scheduled work preloads an
 * interstitial. The tests share static state: AdLoader.currentAd,
 * ADAdapter.INSTANCE.lastInterstitialTime and FlurryConfig's in-memory values. That is why @Before
 * resets the first two and @After removes the remote key, and a test that sets more static state
 * must reset it here too. runScheduledWork waits on the launcher's future and then drains the main
 * looper, because the ad classes answer a load through a message posted to the main looper.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.adloader.AdLoader;
import app.adloader.networks.AdManager;
import app.schedule.BackgroundJobLauncher;
import app.shortcut.TaskRunner;

import com.app.compass.activity.MainActivity;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.R;
import com.flurry.android.FlurryConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Setting the last interstitial time to 0 puts it far outside any refresh interval. Work run
     * without setting it therefore preloads nothing, which is the first half of the background
     * test.
     */
    @Before
    public void noInterstitialShownNorPreloaded() {
        AdLoader.currentAd = null;
        ADAdapter.INSTANCE.lastInterstitialTime = 0;
    }

    /**
     * FlurryConfig is one static instance, so a remote value put in one test would otherwise leak
     * into the next.
     */
    @After
    public void clearRemoteConfig() {
        FlurryConfig.getInstance().put("", null);
    }

    @Test
    public void configKeepsDefaultsAndTakesPerPlacementOverrides() {
        // An empty JSON object keeps every default: a refresh interval of 5, a timeout of 2
        // seconds and no load entries.
        RemoteConfig empty = RemoteConfig.parser.parse("{}");
        assertEquals(5, empty.getRefreshInterval());
        assertEquals(2, empty.getTimeoutSeconds());
        assertTrue(empty.loadEntries().isEmpty());

        // Without any remote value, the rank for the first network in AdLoader.ads comes from the
        // placement's entry (priority 7).
        RemoteConfig placementsOnly = RemoteConfig.parser.parse("{\"\": {\"insert_main\": [{\"platform\": \"\", \"priority\": 7}]}}");
        assertEquals(7, placementsOnly.resolveRank("insert_main", AdLoader.ads.get(0)));

        RemoteConfig shipped = RemoteConfig.parser.parseResource(R.raw.ad_config);
        assertEquals(5, shipped.getRefreshInterval());
        assertEquals(2, shipped.loadEntries().get(0).parseIdList().size());

        // The id field is a JSON array written as a string inside the JSON. resolveValue yields
        // its element, so the escaping must survive two levels of parsing.
        FlurryConfig.getInstance().put("", "{\"insert_main\": [{\"platform\": \"\", \"priority\": 7, \"showCount\": 2, \"id\": \"[\\\"remote-unit\\\"]\"}]}");
        RemoteConfig config = RemoteConfig.parser.parse("{}");
        AdManager network = AdLoader.ads.get(0);
        assertEquals(7, config.resolveRank("insert_main", network));
        assertEquals(2, config.resolveCount("insert_main", network));
        assertEquals("remote-unit", config.resolveValue("insert_main", network.getName()));
        // For a placement absent from the remote entry, resolveRank and resolveCount fall back to
        // the network's own priority and show limit, and resolveValue gives null.
        assertEquals(network.getPriority(), config.resolveRank("native_main_top", network));
        assertEquals(network.getShowLimit(), config.resolveCount("native_main_top", network));
        assertNull(config.resolveValue("native_main_top", network.getName()));

        // This value is put after config was parsed and loadEntries still returns it, so
        // loadEntries reads the remote value on each call. A top-level array is accepted as well
        // as the per-placement object.
        FlurryConfig.getInstance().put("", "[{\"platform\": \"\", \"id\": \"[\\\"listed-unit\\\"]\"}]");
        assertEquals("listed-unit", config.loadEntries().get(0).parseIdList().get(0));
        // dumpToLog must write the entry's ids; Robolectric's ShadowLog captures the log for the
        // check.
        config.dumpToLog();
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.contains("listed-unit")));
    }

    /**
     * Blocks up to 5 seconds on the work's future, and a TimeoutException fails the test. It then
     * idles the main looper so that callbacks the work posted, such as ad-load answers, run before
     * the caller's assertions.
     */
    private static void runScheduledWork() throws Exception {
        BackgroundJobLauncher.INSTANCE.scheduleWork();
        BackgroundJobLauncher.INSTANCE.pendingWork.get("").get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundRefreshPreloadsAnInterstitialOnlyWithinTheInterval() throws Exception {
        // MainActivity is set up before the work runs. With the last interstitial time still 0,
        // the work leaves AdLoader.currentAd null.
        Robolectric.buildActivity(MainActivity.class).setup();
        runScheduledWork();
        assertNull(AdLoader.currentAd);

        // With the last interstitial set to now, the same work preloads one. The looper idle in
        // runScheduledWork has delivered the load answer, so the ad reports loaded.
        ADAdapter.INSTANCE.lastInterstitialTime = System.currentTimeMillis();
        runScheduledWork();
        assertTrue(AdLoader.currentAd.isLoaded());
    }

    @Test
    public void cancelledWorkDoesNotRun() throws Exception {
        ADAdapter.INSTANCE.lastInterstitialTime = System.currentTimeMillis();
        // The submitted task waits on this latch, keeping TaskRunner's executor busy while the
        // work is scheduled and cancelled. The latch is released only after cancelWork, so the
        // task cannot hang the run.
        CountDownLatch worker = new CountDownLatch(1);
        TaskRunner.executor.executorService.submit(() -> {
            worker.await();
            return null;
        });
        BackgroundJobLauncher.INSTANCE.scheduleWork();
        // The future is taken from pendingWork before cancelWork is called, so the check below
        // reads the very future that was cancelled.
        Future<?> work = BackgroundJobLauncher.INSTANCE.pendingWork.get("");
        BackgroundJobLauncher.INSTANCE.cancelWork("");
        worker.countDown();
        assertTrue(work.isCancelled());
    }
}
