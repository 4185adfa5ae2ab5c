package graph.core;

/**
 * Stand-in for the Facebook SDK's Graph request: only its callback, which the caller sets.
 */
public class GraphRequest {
    public Callback callback;

    public interface Callback {
    }

    /** A callback that is told the request's progress. */
    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }
}
