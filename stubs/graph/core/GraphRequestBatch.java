package graph.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's batch of Graph requests: its callbacks and the Handler they are
 * posted to (null: called on the writing thread), both set by the caller.
 */
public class GraphRequestBatch {
    public final List<Callback> callbacks = new ArrayList<>();
    public Handler callbackHandler;

    public interface Callback {
    }

    /** A callback that is told the batch's progress. */
    public interface OnProgressCallback extends Callback {
        void onBatchProgress(GraphRequestBatch batch, long current, long max);
    }
}
