// Stand-in for Firebase Realtime Database's com.google.firebase.database.ChildEventListener.
package com.google.firebase.database;

/**
 * Hears the children of a location one by one; previousChildName is the key of the child before.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
