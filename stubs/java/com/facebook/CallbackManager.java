package com.facebook;

/**
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt): created by the
 * login screen; no Facebook sign-in runs through it.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
