package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (not served here): what an ad callback is about.
 */
public interface Ad {
}
