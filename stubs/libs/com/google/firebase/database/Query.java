// Stand-in for Firebase Realtime Database's com.google.firebase.database.Query (members the app calls).
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * A location to listen to. Children come in the order of their keys.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Hears each existing child as added, then every child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addRegistration(new Registration(listener));
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        // Removes this listener from every location where it was added, while Firebase removes it
        // only from this location.
        database.removeRegistration(listener);
    }

    DatabaseReference refAt(String childPath) {
        return new DatabaseReference(database, childPath);
    }

    /** The children at this location by key, in key order. */
    private Map<String, JsonElement> children(JsonElement value) {
        Map<String, JsonElement> children = new LinkedHashMap<>();
        if (value instanceof JsonObject) {
            JsonObject object = (JsonObject) value;
            // Keys sort as plain strings here, so "10" comes before "9"; Firebase itself puts keys
            // that parse as 32-bit integers first, in numeric order.
            for (String key : new TreeSet<>(object.keySet())) {
                children.put(key, object.get(key));
            }
        }
        return children;
    }

    /** One listener with what it last heard. */
    final class Registration {

        final Object listener;
        private Map<String, JsonElement> lastChildren = new LinkedHashMap<>();

        Registration(Object listener) {
            this.listener = listener;
        }

        void update() {
            JsonElement value = database.get(path);
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, JsonElement> now = children(value);
            Map<String, JsonElement> before = lastChildren;
            lastChildren = now;
            for (Map.Entry<String, JsonElement> entry : before.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    childListener.onChildRemoved(snapshot(entry));
                }
            }
            String previous = null;
            for (Map.Entry<String, JsonElement> entry : now.entrySet()) {
                JsonElement old = before.get(entry.getKey());
                if (old == null) {
                    childListener.onChildAdded(snapshot(entry), previous);
                } else if (!old.equals(entry.getValue())) {
                    childListener.onChildChanged(snapshot(entry), previous);
                }
                previous = entry.getKey();
            }
        }

        private DataSnapshot snapshot(Map.Entry<String, JsonElement> child) {
            return new DataSnapshot(refAt(path + "/" + child.getKey()), child.getValue());
        }
    }
}
