package com.facebook.internal;

import graph.core.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's checks: d() that the SDK has its application context, b() that
 * an argument is not null.
 */
public final class w {
    public static void d() {
        if (FacebookSdk.j == null) {
            throw new IllegalStateException("The SDK has not been initialized: FacebookSdk.j is null");
        }
    }

    public static void b(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
