/*
 * A remote config flag that starts at the boolean given.
 */
package app.config;

public final class FlurryBooleanProperty extends FlurryProperty<Boolean> {

    public FlurryBooleanProperty(boolean value) {
        super(value);
    }
}
