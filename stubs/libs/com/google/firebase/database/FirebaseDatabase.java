// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase (in memory).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The database: one JSON tree held in memory for the whole process. Values are written through
 * Gson (a bean's fields become its children) and listeners hear of changes on the main thread,
 * after the write, as with the real database.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of the value at path, or null when there is none. */
    synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String part : segments(path)) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(part);
        }
        return node == null ? null : node.deepCopy();
    }

    /** Writes value (null removes) at path, creating the parents, and tells the listeners. */
    synchronized void set(String path, JsonElement value) {
        String[] parts = segments(path);
        if (parts.length == 0) {
            // Firebase lets a write replace the root; this stub throws instead.
            throw new IllegalArgumentException("Cannot replace the root");
        }
        JsonObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = node.get(parts[i]);
            if (!(next instanceof JsonObject)) {
                next = new JsonObject();
                node.add(parts[i], next);
            }
            node = (JsonObject) next;
        }
        String key = parts[parts.length - 1];
        if (value == null || value.isJsonNull()) {
            // Emptied parents stay here as {}; Firebase drops a node left with no children.
            node.remove(key);
        } else {
            node.add(key, value);
        }
        scheduleDispatch();
    }

    /** A new child key; keys made later sort after earlier ones. */
    synchronized String nextPushKey() {
        // Unlike Firebase push ids in form, but likewise sorting by creation order.
        return String.format(Locale.US, "-%013d%06d", System.currentTimeMillis(), ++pushCount % 1000000);
    }

    synchronized void addRegistration(Query.Registration registration) {
        registrations.add(registration);
        scheduleDispatch();
    }

    synchronized void removeRegistration(Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private void scheduleDispatch() {
        new Handler(Looper.getMainLooper()).post(this::dispatch);
    }

    /**
     * Lets every listener compare what it last heard with the tree as it is now; a run that finds
     * nothing new tells nothing.
     */
    private void dispatch() {
        List<Query.Registration> current;
        synchronized (this) {
            current = new ArrayList<>(registrations);
        }
        for (Query.Registration registration : current) {
            synchronized (this) {
                if (!registrations.contains(registration)) {
                    continue;
                }
            }
            registration.update();
        }
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
