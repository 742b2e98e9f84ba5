package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's client (a sign-in service, not rebuilt): the login screen only
 * declares a field of this type.
 */
public class GoogleSignInClient {
}
