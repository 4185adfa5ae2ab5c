package graph.core;

/**
 * Stand-in for the Facebook SDK's callback target; the caller implements it.
 */
public interface CallbackDispatcher {
    void dispatch(AccessToken.Callback callback);
}
