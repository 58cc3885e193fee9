/*
 * A remote config string that starts at the text given.
 */
package app.config;

public final class FlurryStringProperty extends FlurryProperty<String> {

    public FlurryStringProperty(String value) {
        super(value);
    }
}
