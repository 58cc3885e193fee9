/*
 * Application subclass that, when the process is created, first runs AppInitializer with this
 * context and then sets up ADAdapter with a splash alias name, SplashActivity and the launcher
 * icon.
 */
package com.app.compass;

import android.app.Application;

import support.init.AppInitializer;

import com.app.compass.activity.SplashActivity;
import com.digital.compass.smart.fortafg.ADAdapter;
import com.digital.compass.smart.fortafg.R;

public class CompassApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        AppInitializer.init(this);


        ADAdapter.init(this, "com.app.compass.SplashAlias", SplashActivity.class, R.mipmap.ic_launcher);
    }
}
