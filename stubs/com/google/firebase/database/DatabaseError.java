/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a working
 * replacement that reads the database from a local JSON file, named by the system property
 * firebase.database.file, else stubs/firebase-database.json. Just what this app calls.
 */
package com.google.firebase.database;

/** Why the data could not be read. */
public class DatabaseError {
    /**
     * Only toString gives the message; the real class also has getMessage and a code.
     */
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
