// Stand-in for Firebase Realtime Database (not served here): one in-process tree of maps and values,
// empty at first or loaded from the JSON file that the system property firebase.database.json names.
// Writes change it at once; listeners and tasks are answered later on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Query.Registration> listeners = new ArrayList<>();
    private final TreeMap<String, Object> root;
    private long lastPushTime;

    private FirebaseDatabase(TreeMap<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String file = System.getProperty("firebase.database.json");
            try {
                instance = new FirebaseDatabase(file == null ? new TreeMap<>()
                        : (TreeMap<String, Object>) fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Can not load the database from " + file, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object get(String path) {
        return lookup(root, path);
    }

    /** The value at this path below the node, or null where the path leaves the tree. */
    static Object lookup(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Writes the value (null removes it) and drops the maps that it leaves empty. */
    synchronized void set(String path, Object value) {
        List<String> keys = segments(path);
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.size() - 1; i++) {
            parents.add(node);
            Object child = node.get(keys.get(i));
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(keys.get(i), child);
            }
            node = (TreeMap<String, Object>) child;
        }
        Object converted = toValue(value);
        if (keys.isEmpty()) {
            root.clear();
            // A value that is not a map is dropped here, leaving the root empty, where the library
            // stores it at the root.
            if (converted instanceof Map) root.putAll((Map<String, Object>) converted);
        } else if (converted == null) {
            node.remove(keys.get(keys.size() - 1));
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(keys.get(keys.size() - 1), converted);
        }
        for (Query.Registration registration : new ArrayList<>(listeners)) {
            String watched = registration.query.path;
            if (watched.isEmpty() || path.isEmpty() || (watched + "/").startsWith(path + "/") || (path + "/").startsWith(watched + "/")) {
                registration.deliverLater();
            }
        }
    }

    /** A key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
        return String.format("-%015d", lastPushTime);
    }

    /**
     * Empty segments are dropped and no characters are checked here, where the library rejects
     * paths that hold . # $ [ or ].
     */
    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    /** Maps, strings, numbers and booleans stay; a bean becomes a map of its getters, nulls left out. */
    static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        // A list is no map and has no getter of this form, so it turns into null and is removed
        // here, where the library stores it under index keys.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toValue(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                // Only get-prefixed getters are read here, so isX boolean getters are skipped,
                // unlike the library, which reads them too.
                if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0 && !name.equals("getClass")) {
                    try {
                        Object child = toValue(method.invoke(value));
                        if (child != null) map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), child);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Can not read " + name + " of " + value.getClass().getName());
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(((JSONObject) json).get(key));
                if (child != null) map.put(key, child);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                Object child = fromJson(((JSONArray) json).get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
