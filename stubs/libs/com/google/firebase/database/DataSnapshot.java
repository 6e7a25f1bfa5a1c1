// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot (members a chat calls).
package com.google.firebase.database;

import com.google.gson.JsonElement;

/**
 * The value at one location at one moment.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The value read into valueType (a bean's fields are filled from the children by name). */
    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields by name; Firebase maps through getters and setters.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }
}
