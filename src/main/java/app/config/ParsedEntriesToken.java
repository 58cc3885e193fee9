package app.config;

import app.ads.config.AdConfig;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Type token for parsing the list of all entries from config.
 */
public final class ParsedEntriesToken extends TypeToken<ArrayList<AdConfig>> {
}
