/*
 * Gson type token that keeps ArrayList<String> at runtime for parsing.
 */
package app.ads.config;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListToken extends TypeToken<ArrayList<String>> {
}
