/*
 * Stand-in for Firebase's app setup (not served by any registry here). It holds the app's
 * in-memory Realtime Database: one per application, so each process starts with an empty tree.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context application;
    private final FirebaseDatabase database = new FirebaseDatabase();

    private FirebaseApp(Context application) {
        this.application = application;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp has not been called");
        }
        return instance;
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }
}
