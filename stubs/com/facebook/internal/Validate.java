package com.facebook.internal;

import graph.core.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's checks: sdkInitialized() that the SDK has its application
 * context, notNull() that an argument is not null.
 */
public final class Validate {
    /**
     * Throws IllegalStateException, where the Facebook SDK throws
     * FacebookSdkNotInitializedException.
     */
    public static void sdkInitialized() {
        if (FacebookSdk.applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized: no application context");
        }
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
