package app.adloader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity2) {
        Intrinsics.areEqual(activity2, this.activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity2) {
        Intrinsics.areEqual(activity2, this.activity);
    }

    public void onTargetPaused() {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity2) {
        Intrinsics.areEqual(activity2, this.activity);
    }

    public void onTargetDestroyed() {
        throw null;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity2, Bundle bundle) {
        Intrinsics.areEqual(activity2, this.activity);
    }

    public ActivityLifecycleWatcher(Activity activity2) {
        this.activity = activity2;
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity2) {
        if (activity2 != null && Intrinsics.areEqual(activity2, this.activity)) {
            onTargetPaused();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity2, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity2) {
        if (activity2 != null && Intrinsics.areEqual(activity2, this.activity)) {
            onTargetDestroyed();
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
