/*
 * A remote config number that starts at the int given.
 */
package app.config;

public final class FlurryIntProperty extends FlurryProperty<Integer> {

    public FlurryIntProperty(int value) {
        super(value);
    }
}
