/*
 * A remote config list that starts as a new empty ArrayList for each instance.
 */
package app.config;

import java.util.ArrayList;

public final class FlurryStringListProperty extends FlurryProperty<ArrayList<String>> {

    public FlurryStringListProperty() {
        super(new ArrayList<>());
    }
}
