/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a working
 * replacement that reads the database from a local JSON file, named by the system property
 * firebase.database.file, else stubs/firebase-database.json. Just what this app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // No path check here; the real client rejects '.', '#', '$', '[' and ']'.
        return new DatabaseReference(path);
    }
}
