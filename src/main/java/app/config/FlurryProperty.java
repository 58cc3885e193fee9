/*
 * Holds one mutable value, with getValue and setValue shaped for Kotlin property delegation; the
 * owner and property arguments are ignored.
 */
package app.config;

import kotlin.reflect.KProperty;

/**
 * One value of the remote config, starting at its default.
 */
public class FlurryProperty<T> {
    private T value;

    public FlurryProperty(T value) {
        this.value = value;
    }

    public T getValue(Object owner, KProperty<?> property) {
        return value;
    }

    public void setValue(Object owner, KProperty<?> property, T value) {
        this.value = value;
    }
}
