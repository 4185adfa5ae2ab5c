package graph.core;

/**
 * Stand-in for the Facebook SDK's Graph request: only its callback, which the caller sets.
 */
public class GraphRequest {
    public c_2 g;

    public interface c_2 {
    }

    /** A callback that is told the request's progress. */
    public interface e_2 extends c_2 {
        void b(long current, long max);
    }
}
