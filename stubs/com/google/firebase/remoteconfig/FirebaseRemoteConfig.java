// Stand-in for Firebase Remote Config. There is no server: SERVER_VALUES (namespace -> key -> value)
// plays it, and only tests fill it.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.common.AppContext;
import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    /** The stand-in's server: namespace -> key -> value. Fetch copies it. */
    public static final Map<String, Map<String, String>> SERVER_VALUES = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private Map<String, Map<String, String>> fetched;
    private final Map<String, Map<String, String>> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    /** Puts a value on the stand-in's server. */
    public static void setServerValue(String namespace, String key, String value) {
        synchronized (SERVER_VALUES) {
            Map<String, String> ns = SERVER_VALUES.get(namespace);
            if (ns == null)
                SERVER_VALUES.put(namespace, ns = new HashMap<>());
            ns.put(key, value);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
    }

    /** Reads defaults from a defaultsMap XML resource into the namespace. */
    public synchronized void setDefaults(int xmlRes, String namespace) {
        Map<String, String> ns = new HashMap<>();
        XmlResourceParser parser = AppContext.get().getXml(xmlRes);
        try {
            String key = null;
            String value = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName()))
                        key = parser.nextText();
                    else if ("value".equals(parser.getName()))
                        value = parser.nextText();
                } else if (ev == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null)
                        ns.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read remote config defaults", e);
        } finally {
            parser.close();
        }
        defaults.put(namespace, ns);
    }

    /** Fetches the server's values; the cache age is not used since the server is local. */
    public Task fetch(long cacheSeconds) {
        Map<String, Map<String, String>> copy = new HashMap<>();
        synchronized (SERVER_VALUES) {
            for (Map.Entry<String, Map<String, String>> e : SERVER_VALUES.entrySet())
                copy.put(e.getKey(), new HashMap<>(e.getValue()));
        }
        synchronized (this) {
            fetched = copy;
        }
        Task task = new Task();
        task.complete(true);
        return task;
    }

    /** Activates the last fetched values; false when there was nothing to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null)
            return false;
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    /** The activated value, else the default, else an empty value. */
    public synchronized FirebaseRemoteConfigValue getValue(String key, String namespace) {
        String value = lookup(activated, key, namespace);
        if (value == null)
            value = lookup(defaults, key, namespace);
        return new FirebaseRemoteConfigValue(value);
    }

    private static String lookup(Map<String, Map<String, String>> from, String key, String namespace) {
        Map<String, String> ns = from.get(namespace);
        return ns == null ? null : ns.get(key);
    }
}
