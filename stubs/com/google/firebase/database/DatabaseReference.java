/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a working
 * replacement that reads the database from a local JSON file, named by the system property
 * firebase.database.file, else stubs/firebase-database.json. Just what this app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A path in the database, its parts split on '/'. */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Hands the listener the snapshot at this path on the main looper, after this call returns;
     * a file that can't be read or parsed reaches onCancelled instead.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final File file = new File(System.getProperty("firebase.database.file", "stubs/firebase-database.json"));
        // Fires once, from the file as it is now; the real client calls the listener again on
        // every later change.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    node = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(file + ": " + e));
                    return;
                }
                for (String part : path.split("/")) {
                    if (!part.isEmpty()) node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }
}
