package app.config;

import app.ads.config.AdConfig;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Type token for parsing the keyed set of platform ad entries from config.
 */
public final class NestedEntriesToken extends TypeToken<HashMap<String, ArrayList<AdConfig>>> {
}
