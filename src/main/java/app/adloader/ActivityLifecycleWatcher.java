/*
 * Watches activity lifecycle events across the whole application and reacts only to those for one
 * target activity. A pause of the target calls onTargetPaused. Destruction of the target calls
 * onTargetDestroyed and then unregisters the watcher, so subclasses act by overriding these two
 * hooks.
 */
package app.adloader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    public void onTargetPaused() {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    public void onTargetDestroyed() {
        throw null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public ActivityLifecycleWatcher(Activity activity) {
        this.activity = activity;
        // Registering in the constructor means callbacks for every activity in the app start
        // arriving as soon as the watcher is built.
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activity != null && Intrinsics.areEqual(activity, this.activity)) {
            onTargetPaused();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity != null && Intrinsics.areEqual(activity, this.activity)) {
            onTargetDestroyed();
            // Unregistering after the target is gone stops further callbacks.
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
