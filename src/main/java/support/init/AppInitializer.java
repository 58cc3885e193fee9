/*
 * Hands the application to AdSdk, which stores it and starts watching activities.
 */
package support.init;

import android.app.Application;

import app.adloader.AdSdk;

public final class AppInitializer {

    public static void init(Application application) {
        AdSdk.INSTANCE.init(application);
    }
}
