// Stand-in for Firebase Auth's FirebaseUser (a sign-in service that can't be had here).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
