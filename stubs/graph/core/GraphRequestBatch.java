package graph.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's batch of Graph requests: its callbacks and the Handler they are
 * posted to (null: called on the writing thread), both set by the caller.
 */
public class GraphRequestBatch {
    public final List<a> m = new ArrayList<>();
    public Handler j;

    public interface a {
    }

    /** A callback that is told the batch's progress. */
    public interface b extends a {
        void b(GraphRequestBatch batch, long current, long max);
    }
}
