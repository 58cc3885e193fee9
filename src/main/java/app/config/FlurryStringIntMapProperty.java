/*
 * A remote config map that starts as a new empty HashMap for each instance.
 */
package app.config;

import java.util.HashMap;

public final class FlurryStringIntMapProperty extends FlurryProperty<HashMap<String, Integer>> {

    public FlurryStringIntMapProperty() {
        super(new HashMap<>());
    }
}
