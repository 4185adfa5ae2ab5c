/*
 * Holds the byte counts of one request and delivers them to that request's progress callback. The
 * streams fill in totalBytes and processedBytes. reportProgress sends the current pair, either
 * directly or by posting it to the handler, and then records what it sent.
 */
package graph.core;

import android.os.Handler;

import com.facebook.internal.Validate;

public class RequestProgress {
    public final Handler callbackHandler;
    public final GraphRequest request;
    /**
     * Taken from the SDK at construction; ProgressOutputStream uses it to space out reports.
     */
    public final long threshold;
    public long processedBytes;
    public long totalBytes;
    public long lastReportedProgress;

    public RequestProgress(final Handler callbackHandler, final GraphRequest request) {
        this.request = request;
        this.callbackHandler = callbackHandler;
        Validate.sdkInitialized();
        threshold = FacebookSdk.onProgressThreshold.get();
    }

    public void reportProgress() {
        if (processedBytes > lastReportedProgress) {
            final GraphRequest.Callback callback = request.callback;
            // With no known total, or with a callback that is not a progress callback, nothing is
            // sent and lastReportedProgress stays as it was, so a later call tries again.
            if (totalBytes > 0 && callback instanceof GraphRequest.OnProgressCallback) {
                // Copied into locals so that a posted report carries the counts of this moment,
                // not later ones.
                final long bytes = processedBytes;
                final long total = totalBytes;
                final GraphRequest.OnProgressCallback onProgressCallback =
                        (GraphRequest.OnProgressCallback) callback;
                if (callbackHandler == null) {
                    onProgressCallback.onProgress(bytes, total);
                } else {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgressCallback.onProgress(
                                    bytes, total);
                        }
                    });
                }

                lastReportedProgress = processedBytes;
            }
        }
    }
}
