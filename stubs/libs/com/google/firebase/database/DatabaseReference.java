// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference (members a chat calls).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;


/**
 * A location in the database that can be read, listened to and written.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return refAt(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the value here: a bean or map becomes children; null removes it. */
    public Task<Void> setValue(Object value) {
        database.set(path, FirebaseDatabase.GSON.toJsonTree(value));
        // Written at once; Firebase's task completes only when the server confirms.
        return Tasks.forResult(null);
    }
}
