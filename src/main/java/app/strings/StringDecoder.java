/*
 * The key argument takes no part; the very string passed in is returned.
 */
package app.strings;

/**
 * Decodes the strings that the code keeps hidden. Nothing is decoded: the text comes back as it
 * is, so every hidden string stays as written.
 */
public final class StringDecoder {

    public String decode(String text, String key) {
        return text;
    }
}
