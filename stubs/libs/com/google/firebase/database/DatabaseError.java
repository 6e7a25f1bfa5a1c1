// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError.
package com.google.firebase.database;

/**
 * Why a listener was cancelled; the in-memory database never cancels one.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
