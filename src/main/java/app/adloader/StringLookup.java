/*
 * Decodes each stored text with StringDecoder, always passing the same fixed string as its key.
 */
package app.adloader;

import app.strings.StringDecoder;

public final class StringLookup {
    public static final StringDecoder decoder = new StringDecoder();

    public static String lookup(String encrypted) {
        return decoder.decode(encrypted, "com.digital.compass.smart.fortafg");
    }
}
