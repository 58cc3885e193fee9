/*
 * Holds one ad entry that Gson fills from JSON by the serialized names, keeping the field defaults
 * for any absent key. parseIdList reads the id field as a JSON array of strings, so one entry can
 * carry several ids.
 */
package app.ads.config;

import app.adloader.Logger;
import app.adloader.StringLookup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Advertisement configuration read from JSON.
 */
public final class AdConfig {

    /**
     * Defaults to -1, as reqCount does, when the JSON has no such key, because Gson keeps field
     * initializers for missing keys.
     */
    @SerializedName("showCount")
    public int showCount = -1;

    @SerializedName("reqCount")
    public int reqCount = -1;

    @SerializedName("id")
    public String adId = "";

    @SerializedName("priority")
    public int priority = 1;

    @SerializedName("type")
    public String type = StringLookup.lookup("");

    @SerializedName("platform")
    public String platform = "";

    /**
     * Parses the id field as a JSON list of strings. Returns an empty list if the id
     * is blank or cannot be parsed.
     */
    public final ArrayList<String> parseIdList() {
        // Starts empty and is returned as is when the id is null or blank, or when parsing throws.
        ArrayList<String> ids = new ArrayList<>();
        CharSequence idText = this.adId;
        boolean blank;
        if (idText != null) {
            if (idText.length() != 0) {
                // The id is blank when every character is whitespace.
                scan: {
                    // Inclusive range 0..length-1. For example, an id of two spaces gives indices
                    // 0 and 1; neither is a non-space, so blank ends true.
                    Iterable<Integer> indices = new IntRange(0, idText.length() - 1);
                    if (!(indices instanceof Collection) || !((Collection<?>) indices).isEmpty()) {
                        Iterator<Integer> iterator = indices.iterator();

                        while (iterator.hasNext()) {
                            char it = idText.charAt(((IntIterator) iterator).nextInt());
                            // No-break spaces pass isSpaceChar, so they count as blank too. The
                            // first other character ends the scan with blank false.
                            if (!Character.isWhitespace(it) && !Character.isSpaceChar(it)) {
                                blank = false;
                                break scan;
                            }
                        }
                    }

                    blank = true;
                }
            } else {
                blank = true;
            }

            if (!blank) {
                try {
                    // StringListToken keeps the ArrayList<String> type that erasure would lose.
                    // For example, ["a","b"] gives a two-element list, and text that is not an
                    // array throws.
                    Object parsed = new Gson().fromJson(this.adId, new StringListToken().getType());
                    ids = (ArrayList<String>) parsed;
                } catch (Throwable ex) {
                    // Any throwable is logged and swallowed, so the caller still gets the empty
                    // list.
                    Logger.logError(StringLookup.lookup(""), ex);
                }
            }
        }

        return ids;
    }

    @Override
    public String toString() {
        return StringLookup.lookup("") + this.showCount + StringLookup.lookup("") + this.reqCount + StringLookup.lookup("") + this.adId + StringLookup.lookup("") + this.priority + StringLookup.lookup("") + this.type + StringLookup.lookup("") + this.platform + StringLookup.lookup("");
    }
}
