/*
 * Banner sizes; native banners pick their layout by this value.
 */
package com.digital.compass.smart.fortafg;

public enum ADSize {
    SMALL,
    MEDIUM,
    BIG
}
