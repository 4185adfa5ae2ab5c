package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (not served here): why no ad was loaded.
 */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
