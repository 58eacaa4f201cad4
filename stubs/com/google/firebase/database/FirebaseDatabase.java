// Stand-in for Firebase Realtime Database (a server that can't be had here): one in-memory tree
// per process.
package com.google.firebase.database;

import java.util.HashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final HashMap<String, Object> mRoot = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        // The path is split as given, without Firebase's validation.
        return new DatabaseReference(mRoot, path.split("/"));
    }
}
