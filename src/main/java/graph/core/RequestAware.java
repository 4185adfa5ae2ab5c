/*
 * Lets a stream be told which request the following writes belong to.
 */
package graph.core;

public interface RequestAware {
    void setCurrentRequest(GraphRequest request);
}
