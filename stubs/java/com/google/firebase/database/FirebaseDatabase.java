package com.google.firebase.database;

/**
 * Stand-in for Firebase's Realtime Database client, which no registry here serves. The app only
 * takes the instance and turns on its disk persistence, which this keeps as a setting.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private boolean persistenceEnabled;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }
}
