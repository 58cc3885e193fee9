/*
 * Holds a set of runtime settings, each kept in a delegate property that starts with a default,
 * and fills them from JSON through the nested ConfigParser, which reads either a string or a raw
 * app resource. After parsing, reloadCache can pull a newer keyed entry map from FlurryConfig and
 * flattens entriesByKey into three lookup maps keyed by entry key, an underscore and platform. The
 * remote pull is skipped when less than ten minutes have passed since the last pull that did not
 * throw. resolveRank, resolveCount and resolveValue read those maps and fall back to the network's
 * own priority and show limit when no entry exists. toString and dumpToLog render the state for
 * logging.
 */
package app.config;

import app.adloader.Logger;
import app.adloader.StringLookup;

import app.adloader.networks.AdManager;

import app.ads.config.AdConfig;

import app.adloader.AdSdk;

import kotlin.io.CloseableKt;

import com.flurry.android.FlurryConfig;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfig {


    /**
     * Time in milliseconds of the last remote pull in reloadCache. It starts at 0, so the first
     * reloadCache call on an instance always attempts the pull.
     */
    public long lastFetchTime;


    /**
     * Parses JSON formatted configurations.
     */
    public static final class ConfigParser {

        /**
         * Holds no state of its own; RemoteConfig.parser is the shared instance.
         */
        public ConfigParser() {
        }


        /**
         * Parses the given JSON into a configuration; values that are missing keep their defaults.
         */
        public RemoteConfig parse(String json) {
            // A fresh instance, so every getter passed as a fallback below returns its declared
            // default.
            RemoteConfig config = new RemoteConfig();
            // One outer try covers every step. Malformed JSON, or a throw in any scalar or array
            // step, skips the remaining fields, yet the partly filled config still reaches
            // reloadCache and is returned.
            try {
                JSONObject object = new JSONObject(json);

                // Each optX call returns the supplied current value when the key is missing or its
                // value cannot be converted, so absent settings keep their defaults.
                config.setDebugMode(object.optBoolean(StringLookup.lookup(""), config.isDebugMode()));
                config.setRefreshInterval(object.optInt(StringLookup.lookup(""), config.getRefreshInterval()));
                config.setRetryDelay(object.optInt(StringLookup.lookup(""), config.getRetryDelay()));
                config.setReportingEnabled(object.optBoolean(StringLookup.lookup(""), config.isReportingEnabled()));
                config.setAnalyticsEnabled(object.optBoolean(StringLookup.lookup(""), config.isAnalyticsEnabled()));
                config.setLoggingEnabled(object.optBoolean(StringLookup.lookup(""), config.isLoggingEnabled()));
                config.setLocked(object.optBoolean(StringLookup.lookup(""), config.isLocked()));
                config.setOffline(object.optBoolean(StringLookup.lookup(""), config.isOffline()));
                config.setVersion(object.optString(StringLookup.lookup(""), config.getVersion()));

                config.setMaxSize(object.optInt(StringLookup.lookup(""), config.getMaxSize()));
                config.setEndpoint(object.optString(StringLookup.lookup(""), config.getEndpoint()));
                config.setApiKey(object.optString(StringLookup.lookup(""), config.getApiKey()));
                config.setLocaleTag(object.optString(StringLookup.lookup(""), config.getLocaleTag()));
                config.setUserAgent(object.optString(StringLookup.lookup(""), config.getUserAgent()));

                // String arrays are appended to the lists the getters return rather than replacing
                // them. A missing or non-array key leaves that list as it was, and if getString
                // throws for an element, control jumps to the outer catch.
                JSONArray array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getAllowedHosts().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getBlockedHosts().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getWhitelist().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getBlacklist().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getExperiments().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getTags().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getFeatures().add(array.getString(index));
                    }
                }

                array = object.optJSONArray(StringLookup.lookup(""));
                if (array != null) {
                    int count = array.length();
                    for (int index = 0; index < count; ++index) {
                        config.getEvents().add(array.getString(index));
                    }
                }

                // One Gson instance and one string-to-integer map type serve the four map sections
                // that follow.
                Gson gson = new Gson();
                Type type = new CountMapToken().getType();

                // Each map section has its own try. getJSONObject throws when the key is missing
                // or not an object, so that case only logs, leaves the map at its current value
                // and lets parsing continue.
                try {
                    JSONObject jsonObject = object.getJSONObject(StringLookup.lookup(""));
                    Object value = gson.fromJson(jsonObject.toString(), type);
                    // Unchecked cast; Gson built the value from the CountMapToken type, so it is a
                    // HashMap of String to Integer or null.
                    HashMap<String, Integer> hashMap = (HashMap<String, Integer>) value;
                    config.setOverrides(hashMap);
                } catch (Throwable ignore) {
                    Logger.error(tag, StringLookup.lookup(""));
                }

                try {
                    JSONObject jsonObject = object.getJSONObject(StringLookup.lookup(""));
                    Object value = gson.fromJson(jsonObject.toString(), type);
                    HashMap<String, Integer> hashMap = (HashMap<String, Integer>) value;
                    config.setStrings(hashMap);
                } catch (Throwable ignore) {
                    Logger.error(tag, StringLookup.lookup(""));
                }

                try {
                    JSONObject jsonObject = object.getJSONObject(StringLookup.lookup(""));
                    Object value = gson.fromJson(jsonObject.toString(), type);
                    HashMap<String, Integer> hashMap = (HashMap<String, Integer>) value;
                    config.setCounts(hashMap);
                } catch (Throwable ignore) {
                    Logger.error(tag, StringLookup.lookup(""));
                }

                try {
                    JSONObject jsonObject = object.getJSONObject(StringLookup.lookup(""));
                    Object value = gson.fromJson(jsonObject.toString(), type);
                    HashMap<String, Integer> hashMap = (HashMap<String, Integer>) value;
                    config.setFlags(hashMap);
                } catch (Throwable ignore) {
                    // Unlike the other maps, a failed flags parse adds three fallback entries with
                    // the values 9, 8 and 1 to whatever the flags map already holds.
                    Logger.error(tag, StringLookup.lookup(""));
                    config.getFlags().put(StringLookup.lookup(""), 9);
                    config.getFlags().put(StringLookup.lookup(""), 8);
                    config.getFlags().put(StringLookup.lookup(""), 1);
                }


                // getJSONArray throws on a missing key, which logs and keeps the initial empty
                // loadedEntries list. On success, the parsed list replaces the field outright.
                try {
                    JSONArray jsonArray = object.getJSONArray(StringLookup.lookup(""));
                    String safeArray = jsonArray.toString();
                    Object value = gson.fromJson(safeArray, new ParsedEntriesToken().getType());
                    List<AdConfig> entries = (List<AdConfig>) value;
                    config.setLoadedEntries(entries);
                } catch (Throwable ignore) {
                    Logger.error(tag, StringLookup.lookup(""));
                }

                // The keyed map parsed here is what reloadCache flattens into the lookup maps,
                // unless reloadCache's remote pull replaces its contents first.
                try {
                    JSONObject jsonObject = object.getJSONObject(StringLookup.lookup(""));
                    String listOfData = jsonObject.toString();
                    Object value = gson.fromJson(listOfData, new NestedEntriesToken().getType());
                    HashMap<String, ArrayList<AdConfig>> hashMap = (HashMap<String, ArrayList<AdConfig>>) value;
                    config.setEntriesByKey(hashMap);
                } catch (Throwable ignore) {
                    Logger.error(tag, StringLookup.lookup(""));
                }


                // These scalars come after the map sections, which catch their own failures, so
                // they are still read when a map fails. They are skipped only when the outer try
                // has already been left.
                config.setBatchSize(object.optInt(StringLookup.lookup(""), config.getBatchSize()));
                config.setSampling(object.optBoolean(StringLookup.lookup(""), config.isSampling()));
                config.setSampleRate(object.optInt(StringLookup.lookup(""), config.getSampleRate()));
                config.setTimeoutSeconds(object.optInt(StringLookup.lookup(""), config.getTimeoutSeconds()));
                config.setVerbose(object.optBoolean(StringLookup.lookup(""), config.isVerbose()));
                config.setSamplePercent(object.optInt(StringLookup.lookup(""), config.getSamplePercent()));
                config.setMaxEntries(object.optInt(StringLookup.lookup(""), config.getMaxEntries()));
                config.setPrimaryUrl(object.optString(StringLookup.lookup(""), config.getPrimaryUrl()));
                config.setSecondaryUrl(object.optString(StringLookup.lookup(""), config.getSecondaryUrl()));
                config.setFallbackEnabled(object.optBoolean(StringLookup.lookup(""), config.isFallbackEnabled()));
                config.setRetryCount(object.optInt(StringLookup.lookup(""), config.getRetryCount()));

            } catch (Throwable exx) {
                // Any failure that escapes the inner sections ends up here and is logged rather
                // than thrown.
                Logger.log(tag, exx);
            }
            // Runs even after a failure, so the lookup maps are rebuilt from whatever entriesByKey
            // holds at this point. It may also replace that map's contents from FlurryConfig
            // first.
            config.reloadCache();
            return config;
        }

        /**
         * Reads a raw resource of the application and parses it as configuration.
         *
         * @param resource ID of the resource file.
         */
        public RemoteConfig parseResource(int resource) {
            // Fallback text that stays in place when reading fails. parse still runs on it, so the
            // caller always gets a config back.
            String source = StringLookup.lookup("");
            try {
                // Closing the reader wrapped around this stream closes the stream too.
                InputStream stream = AdSdk.INSTANCE.getApplication().getResources().openRawResource(resource);
                InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
                try {
                    // readText consumes the whole resource as UTF-8 text.
                    source = TextStreamsKt.readText(reader);
                } catch (Throwable ex) {
                    // closeFinally closes the reader and, if closing throws, attaches that error
                    // to ex as suppressed; ex is then rethrown into the outer catch.
                    CloseableKt.closeFinally(reader, ex);
                    throw ex;
                }
                // Normal path: closes the reader with no pending cause.
                CloseableKt.closeFinally(reader, null);
            } catch (Throwable exx) {
                // Failures such as an unknown resource ID are only printed, and source keeps its
                // fallback value.
                exx.printStackTrace();
            }
            return parse(source);
        }


        /**
         * Returns the outer class's static tag; dumpToLog uses it for every logged line.
         */
        public String getTag() {
            return tag;
        }


    }


    /**
     * Delegated settings with their starting defaults. Each getter and setter passes this instance
     * and the matching entry of properties to the delegate. parse changes a default only when the
     * JSON holds a usable value for that key.
     */
    public final FlurryBooleanProperty loggingEnabled = new FlurryBooleanProperty(false);

    public final FlurryIntProperty retryCount = new FlurryIntProperty(5);

    public final FlurryStringProperty primaryUrl = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryStringProperty secondaryUrl = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryBooleanProperty fallbackEnabled = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty sampling = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty verbose = new FlurryBooleanProperty(false);

    public final FlurryIntProperty sampleRate = new FlurryIntProperty(2);

    public final FlurryIntProperty samplePercent = new FlurryIntProperty(2);

    public final FlurryIntProperty timeoutSeconds = new FlurryIntProperty(2);

    public final FlurryIntProperty maxEntries = new FlurryIntProperty(2);

    public final FlurryIntProperty batchSize = new FlurryIntProperty(5);

    public final FlurryBooleanProperty debugMode = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty remoteEnabled = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty analyticsEnabled = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty locked = new FlurryBooleanProperty(false);

    public final FlurryBooleanProperty offline = new FlurryBooleanProperty(false);

    public final FlurryStringProperty version = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryIntProperty refreshInterval = new FlurryIntProperty(5);

    public final FlurryIntProperty retryDelay = new FlurryIntProperty(2);

    public final FlurryIntProperty maxSize = new FlurryIntProperty(20);

    public final FlurryStringProperty endpoint = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryStringProperty apiKey = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryStringProperty localeTag = new FlurryStringProperty(StringLookup.lookup(""));

    public final FlurryStringProperty userAgent = new FlurryStringProperty(StringLookup.lookup(""));

    /**
     * The string lists start empty, and parse adds elements to the lists the getters return.
     */
    public final FlurryStringListProperty allowedHosts = new FlurryStringListProperty();

    public final FlurryStringListProperty blockedHosts = new FlurryStringListProperty();

    public final FlurryStringListProperty whitelist = new FlurryStringListProperty();

    public final FlurryStringListProperty blacklist = new FlurryStringListProperty();

    public final FlurryStringListProperty experiments = new FlurryStringListProperty();

    public final FlurryStringListProperty tags = new FlurryStringListProperty();

    public final FlurryStringListProperty features = new FlurryStringListProperty();

    public final FlurryStringListProperty events = new FlurryStringListProperty();

    /**
     * String-to-integer maps that parse replaces through the setters. The exception is a failed
     * flags parse, which adds fallback entries instead.
     */
    public final FlurryStringIntMapProperty overrides = new FlurryStringIntMapProperty();

    public final FlurryStringIntMapProperty strings = new FlurryStringIntMapProperty();

    public final FlurryStringIntMapProperty counts = new FlurryStringIntMapProperty();

    public final FlurryStringIntMapProperty flags = new FlurryStringIntMapProperty();


    /**
     * Each getter uses the same properties index as its setter. The index order differs from the
     * field order (retryDelay uses 19, refreshInterval 18), so a new property needs its own index
     * used the same way in both.
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled.getValue(this, properties[0]);
    }

    public int getRetryDelay() {
        return retryDelay.getValue(this, properties[19]);
    }

    public int getRetryCount() {
        return retryCount.getValue(this, properties[1]);
    }

    private String getPrimaryUrl() {
        return primaryUrl.getValue(this, properties[2]);
    }

    private String getSecondaryUrl() {
        return secondaryUrl.getValue(this, properties[3]);
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled.getValue(this, properties[4]);
    }

    public boolean isSampling() {
        return sampling.getValue(this, properties[5]);
    }

    private boolean isVerbose() {
        return verbose.getValue(this, properties[6]);
    }

    public int getSampleRate() {
        return sampleRate.getValue(this, properties[7]);
    }

    private int getSamplePercent() {
        return samplePercent.getValue(this, properties[8]);
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds.getValue(this, properties[9]);
    }

    public int getMaxEntries() {
        return maxEntries.getValue(this, properties[10]);
    }


    public int getBatchSize() {
        return batchSize.getValue(this, properties[11]);
    }

    public boolean isDebugMode() {
        return debugMode.getValue(this, properties[12]);
    }

    /**
     * Reads the remoteEnabled delegate at index 13, the same index setReportingEnabled writes.
     */
    public boolean isReportingEnabled() {
        return remoteEnabled.getValue(this, properties[13]);
    }


    public boolean isAnalyticsEnabled() {
        return analyticsEnabled.getValue(this, properties[14]);
    }


    public boolean isLocked() {
        return locked.getValue(this, properties[15]);
    }


    public boolean isOffline() {
        return offline.getValue(this, properties[16]);
    }

    public String getVersion() {
        return version.getValue(this, properties[17]);
    }

    public int getRefreshInterval() {
        return refreshInterval.getValue(this, properties[18]);
    }


    public int getMaxSize() {
        return maxSize.getValue(this, properties[20]);
    }

    public String getEndpoint() {
        return endpoint.getValue(this, properties[21]);
    }

    public String getApiKey() {
        return apiKey.getValue(this, properties[22]);
    }


    public String getUserAgent() {
        return userAgent.getValue(this, properties[24]);
    }

    private String getLocaleTag() {
        return localeTag.getValue(this, properties[23]);
    }

    /**
     * parse appends the allowed host names to the list this getter returns.
     */
    public ArrayList<String> getAllowedHosts() {
        return allowedHosts.getValue(this, properties[25]);
    }

    public ArrayList<String> getBlockedHosts() {
        return blockedHosts.getValue(this, properties[26]);
    }

    public ArrayList<String> getWhitelist() {
        return whitelist.getValue(this, properties[27]);
    }

    public ArrayList<String> getEvents() {
        return events.getValue(this, properties[32]);
    }

    public ArrayList<String> getBlacklist() {
        return blacklist.getValue(this, properties[28]);
    }


    public ArrayList<String> getExperiments() {
        return experiments.getValue(this, properties[29]);
    }

    public ArrayList<String> getTags() {
        return tags.getValue(this, properties[30]);
    }

    public ArrayList<String> getFeatures() {
        return features.getValue(this, properties[31]);
    }

    public HashMap<String, Integer> getOverrides() {
        return overrides.getValue(this, properties[33]);
    }

    public HashMap<String, Integer> getStrings() {
        return strings.getValue(this, properties[34]);
    }

    public HashMap<String, Integer> getCounts() {
        return counts.getValue(this, properties[35]);
    }

    public HashMap<String, Integer> getFlags() {
        return flags.getValue(this, properties[36]);
    }

    /**
     * Plain fields outside the delegate scheme. The setters below swap in new objects, while
     * reloadCache and loadEntries change their contents in place.
     */
    public List<AdConfig> loadedEntries = new ArrayList<>();

    /**
     * Entries grouped by key. reloadCache turns each key plus the platform of each AdConfig under
     * it into one lookup token.
     */
    public HashMap<String, ArrayList<AdConfig>> entriesByKey = new HashMap<>();

    private void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled.setValue(this, properties[0], loggingEnabled);
    }


    private void setRetryDelay(int retryDelay) {
        this.retryDelay.setValue(this, properties[19], retryDelay);
    }


    private void setRetryCount(int retryCount) {
        this.retryCount.setValue(this, properties[1], retryCount);
    }


    private void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl.setValue(this, properties[2], primaryUrl);
    }


    private void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl.setValue(this, properties[3], secondaryUrl);
    }


    private void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled.setValue(this, properties[4], fallbackEnabled);
    }


    private void setSampling(boolean sampling) {
        this.sampling.setValue(this, properties[5], sampling);
    }


    private void setVerbose(boolean verbose) {
        this.verbose.setValue(this, properties[6], verbose);
    }


    private void setSampleRate(int sampleRate) {
        this.sampleRate.setValue(this, properties[7], sampleRate);
    }


    private void setSamplePercent(int samplePercent) {
        this.samplePercent.setValue(this, properties[8], samplePercent);
    }


    private void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds.setValue(this, properties[9], timeoutSeconds);
    }


    private void setMaxEntries(int maxEntries) {
        this.maxEntries.setValue(this, properties[10], maxEntries);
    }


    private void setBatchSize(int batchSize) {

        this.batchSize.setValue(this, properties[11], batchSize);
    }


    private void setDebugMode(boolean debugMode) {
        this.debugMode.setValue(this, properties[12], debugMode);
    }


    private void setReportingEnabled(boolean remoteEnabled) {
        this.remoteEnabled.setValue(this, properties[13], remoteEnabled);
    }


    private void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled.setValue(this, properties[14], analyticsEnabled);
    }


    private void setLocked(boolean locked) {
        this.locked.setValue(this, properties[15], locked);
    }


    private void setOffline(boolean offline) {
        this.offline.setValue(this, properties[16], offline);
    }


    private void setVersion(String version) {
        this.version.setValue(this, properties[17], version);
    }

    private void setRefreshInterval(int refreshInterval) {
        this.refreshInterval.setValue(this, properties[18], refreshInterval);
    }


    private void setMaxSize(int maxSize) {
        this.maxSize.setValue(this, properties[20], maxSize);
    }


    private void setEndpoint(String endpoint) {
        this.endpoint.setValue(this, properties[21], endpoint);
    }


    private void setApiKey(String apiKey) {
        this.apiKey.setValue(this, properties[22], apiKey);
    }


    private void setLocaleTag(String localeTag) {
        this.localeTag.setValue(this, properties[23], localeTag);
    }


    private void setUserAgent(String userAgent) {
        this.userAgent.setValue(this, properties[24], userAgent);
    }


    /**
     * Replaces the reference, so a list obtained from loadedEntries before this call no longer
     * sees later updates made by loadEntries.
     */
    private void setLoadedEntries(List<AdConfig> entries) {
        loadedEntries = entries;
    }


    private void setEntriesByKey(HashMap<String, ArrayList<AdConfig>> hashMap) {
        entriesByKey = hashMap;
    }


    private void setStrings(HashMap<String, Integer> map) {
        this.strings.setValue(this, properties[34], map);
    }


    private void setCounts(HashMap<String, Integer> map) {
        this.counts.setValue(this, properties[35], map);
    }


    private void setFlags(HashMap<String, Integer> map) {
        this.flags.setValue(this, properties[36], map);
    }


    private void setOverrides(HashMap<String, Integer> map) {
        this.overrides.setValue(this, properties[33], map);
    }

    /**
     * Lookup caches rebuilt by reloadCache from entriesByKey, keyed by entry key, an underscore
     * and platform. Every reload clears them first.
     */
    public final HashMap<String, Integer> rankByKey = new HashMap<>();
    public final HashMap<String, Integer> countsByKey = new HashMap<>();
    /**
     * Each list holds the result of AdConfig.parseIdList for one token; resolveValue draws from
     * it.
     */
    public final HashMap<String, List<String>> valuesByKey = new HashMap<>();

    /**
     * Builds the same token reloadCache uses: for key home and a network named net it is home_net.
     * A cached priority wins over network.getPriority(). When logging is enabled and the network's
     * name equals the looked-up string, the result is forced to 0 whatever either source says.
     */
    public int resolveRank(String key, AdManager network) {
        String token = key + "_" + network.getName();
        Integer value = rankByKey.get(token);
        // A token that is absent and a token stored with a null priority both fall back to the
        // network's own priority.
        if (value == null) {
            value = network.getPriority();
        }
        int intValue = value;
        // The debug line is written only when the value came from the cache, not from the network
        // fallback.
        if (rankByKey.containsKey(token)) {
            Logger.debug(tag, token + StringLookup.lookup("") + intValue);
        }
        if (isLoggingEnabled() && Objects.equals(network.getName(), StringLookup.lookup(""))) {
            Logger.debug(tag, StringLookup.lookup(""));
            intValue = 0;
        }
        return intValue;
    }

    /**
     * The same lookup as resolveRank, but over countsByKey and falling back to
     * network.getShowLimit(); there is no forced-zero case.
     */
    public int resolveCount(String key, AdManager network) {
        String token = key + "_" + network.getName();
        Integer value = countsByKey.get(token);
        if (value == null) {
            value = network.getShowLimit();
        }
        int intValue = value;
        if (countsByKey.containsKey(token)) {
            Logger.debug(tag, token + StringLookup.lookup("") + intValue);
        }
        return intValue;
    }

    /**
     * Returns one element picked at random from the cached list, or null when the token is absent
     * or its list is null or empty. With [a, b] stored under home_net, each call returns a or b
     * independently.
     */
    public String resolveValue(String key, String name) {
        String token = key + "_" + name;
        List<String> values = valuesByKey.get(token);
        String value = null;
        if (values != null && !values.isEmpty()) {
            value = CollectionsKt.random(values, Random.Default);
        }
        // Logs whenever the token exists, even when the value is null because the stored list was
        // empty or null.
        if (valuesByKey.containsKey(token)) {
            Logger.debug(tag, token + StringLookup.lookup("") + value);
        }
        return value;
    }

    /**
     * Shared log tag for this class and for ConfigParser.getTag.
     */
    public static String tag = StringLookup.lookup("");


    // Property references passed to the delegates, indexed as used by the accessors above.
    public static final KProperty<?>[] properties = {
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
            property(StringLookup.lookup(""), StringLookup.lookup("")),
    };

    /**
     * Shared parser; dumpToLog also reads the log tag through it.
     */
    public static final ConfigParser parser = new ConfigParser();


    static {
        tag = StringLookup.lookup("");

    }


    /**
     * Wraps a name and signature into a mutable property reference owned by the RemoteConfig
     * Kotlin class, passes it through Reflection.mutableProperty1, and returns it for use as a
     * delegate argument.
     */
    private static KProperty<?> property(String name, String signature) {
        MutablePropertyReference1Impl reference = new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(RemoteConfig.class), name, signature);
        Reflection.mutableProperty1(reference);
        return reference;
    }

    /**
     * Rebuilds the three lookup caches from entriesByKey, first refreshing that map from
     * FlurryConfig when the last successful pull is old enough. parse calls it at the end, and it
     * can be called again later to refresh.
     */
    public void reloadCache() {
        // Clearing first means tokens that are no longer in entriesByKey also drop out of the
        // caches.
        rankByKey.clear();
        countsByKey.clear();
        valuesByKey.clear();
        // Pull at most once per 600000 ms. With lastFetchTime 1000000 and a clock of 1500000 the
        // gap is 500000, so the remote step is skipped and the caches are rebuilt from the
        // existing entriesByKey.
        if (System.currentTimeMillis() - lastFetchTime > 600000) { // 10 mins
            try {
                // The null default lets an absent remote value be told apart from a present one;
                // when absent, entriesByKey is left untouched.
                String json = FlurryConfig.getInstance().getString(StringLookup.lookup(""), null);
                if (json != null) {
                    HashMap<String, ArrayList<AdConfig>> dataMap = new Gson().fromJson(json, new NestedEntriesToken().getType());
                    // The contents are replaced in place, so the map object set by parse stays the
                    // same instance for anyone holding it.
                    entriesByKey.clear();
                    entriesByKey.putAll(dataMap);
                }
                // Set after any pull that did not throw, including when the remote value is
                // absent. A throw skips this line, so the next reload tries again.
                lastFetchTime = System.currentTimeMillis();
            } catch (Throwable ignore) {
            }
        }
        // Within one key, a later AdConfig with the same platform overwrites an earlier one in all
        // three caches.
        for (Map.Entry<String, ArrayList<AdConfig>> entry : entriesByKey.entrySet()) {
            String entryKey = entry.getKey();
            for (AdConfig configuration : entry.getValue()) {
                rankByKey.put(entryKey + "_" + configuration.platform, configuration.priority);
                countsByKey.put(entryKey + "_" + configuration.platform, configuration.showCount);
                valuesByKey.put(entryKey + "_" + configuration.platform, configuration.parseIdList());
            }
        }

    }


    /**
     * Refreshes loadedEntries from a FlurryConfig value parsed as a list of AdConfig and returns
     * that list. When the value is absent or any step throws, the current list is returned
     * unchanged.
     */
    public List<AdConfig> loadEntries() {
        try {
            String json = FlurryConfig.getInstance().getString(StringLookup.lookup(""), null);
            if (json != null) {
                ArrayList<AdConfig> entries = new Gson().fromJson(
                        json, new EntriesToken().getType());
                // Clearing and refilling keeps the same list object, so references returned by
                // earlier calls see the new entries.
                this.loadedEntries.clear();
                this.loadedEntries.addAll(entries);
            }
        } catch (Throwable ignore) {
        }
        return this.loadedEntries;
    }


    /**
     * Does nothing unless Logger.enabled is set. Otherwise it logs the toString output one line at
     * a time, and building that output runs loadEntries.
     */
    public void dumpToLog() {
        if (Logger.enabled) {
            // 8192 is the reader's buffer size in characters.
            BufferedReader reader = new BufferedReader(new StringReader(this.toString()), 8192);
            try {
                for (Iterator<String> line = TextStreamsKt.lineSequence(reader).iterator(); line.hasNext(); ) {
                    Logger.log(parser.getTag(), line.next());
                }
            } catch (Throwable error) {
                // Rethrows the error after closeFinally has closed the reader, so the failure
                // still reaches the caller.
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(reader, error);
                }
            }
            // Normal path: closes the reader with no pending cause.
            CloseableKt.closeFinally(reader, null);
        }
    }

    @Override
    public String toString() {
        // Builds a multi-line dump of labelled values from the getters and caches. Because it
        // calls loadEntries, rendering it can refresh loadedEntries from FlurryConfig.
        String head = StringLookup.lookup("");
        return head + isDebugMode() + "\n" +
                StringLookup.lookup("") + getRefreshInterval() + "\n" +
                StringLookup.lookup("") + isReportingEnabled() + "\n" +
                StringLookup.lookup("") + isAnalyticsEnabled() + "\n" +
                StringLookup.lookup("") + getBatchSize() + "\n" +
                StringLookup.lookup("") + getFlags() + "\n" +
                StringLookup.lookup("") + isLoggingEnabled() + "\n" +
                StringLookup.lookup("") + isLocked() + "\n" +
                StringLookup.lookup("") + isOffline() + "\n" +
                StringLookup.lookup("") + getVersion() + StringLookup.lookup("") +
                StringLookup.lookup("") + getRetryDelay() + "\n" +
                StringLookup.lookup("") + getMaxSize() + "\n" +
                StringLookup.lookup("") + getEndpoint() + StringLookup.lookup("") +
                StringLookup.lookup("") + getApiKey() +
                StringLookup.lookup("") + StringLookup.lookup("") + getUserAgent() + StringLookup.lookup("") +
                StringLookup.lookup("") + getAllowedHosts() + "\n" +
                StringLookup.lookup("") + getBlockedHosts() + "\n" +
                StringLookup.lookup("") + getWhitelist() + "\n" +
                StringLookup.lookup("") + getBlacklist() + "\n" +
                StringLookup.lookup("") + getExperiments() + "\n" +
                StringLookup.lookup("") + getTags() + "\n" +
                StringLookup.lookup("") + getEvents() + "\n" +
                StringLookup.lookup("") + getOverrides() + "\n" +
                StringLookup.lookup("") + getCounts() + "\n" +
                StringLookup.lookup("") + getStrings() + "\n" +
                StringLookup.lookup("") + loadEntries() + "\n" +
                StringLookup.lookup("") + rankByKey + "\n" +
                StringLookup.lookup("") + countsByKey + "\n" +
                StringLookup.lookup("") + valuesByKey + "\n";
    }
}
