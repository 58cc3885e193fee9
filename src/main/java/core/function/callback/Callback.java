/*
 * A no-argument action, run here after an interstitial or in its place.
 */
package core.function.callback;

public interface Callback {
    Object invoke();
}
