package app.config;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Type token for parsing hash maps from the config object.
 */
public final class CountMapToken extends TypeToken<HashMap<String, Integer>> {
}
