package graph.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Facebook SDK's settings: the progress threshold and the application context,
 * which the caller sets.
 */
public final class FacebookSdk {
    /** Bytes between two progress reports; it starts at 65536. */
    public static final AtomicLong onProgressThreshold = new AtomicLong(65536);
    public static Context applicationContext;
}
