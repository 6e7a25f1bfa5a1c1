// Stand-in for Firebase Realtime Database's com.google.firebase.database.ValueEventListener.
package com.google.firebase.database;

/**
 * Hears the whole value of a location.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
