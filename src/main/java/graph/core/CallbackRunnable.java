/*
 * Wraps a dispatcher and a token callback as a Runnable, so the dispatch happens later on whatever
 * thread runs it; run hands the callback to the dispatcher.
 */
package graph.core;

public class CallbackRunnable implements Runnable {
    public final CallbackDispatcher target;
    public final AccessToken.Callback callback;

    public CallbackRunnable(final CallbackDispatcher target, final AccessToken.Callback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        target.dispatch(callback);
    }
}
