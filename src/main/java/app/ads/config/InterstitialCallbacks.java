/*
 * Contract for a showable interstitial whose shown, clicked and dismissed callbacks callers can
 * set around show().
 */
package app.ads.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface InterstitialCallbacks {

    Function0<Unit> getShownCallback();

    void setDismissedCallback(Function0<Unit> callback);

    Function0<Unit> getClickedCallback();

    void setShownCallback(Function0<Unit> callback);

    void show();

    void setClickedCallback(Function0<Unit> callback);
}
