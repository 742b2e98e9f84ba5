package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (a sign-in service, not served and not rebuilt): the instance the
 * login screen holds. Nothing in the app signs in through it.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
