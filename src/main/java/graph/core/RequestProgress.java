package graph.core;

import android.os.Handler;

import com.facebook.internal.w;

public class RequestProgress {
    public final Handler callbackHandler;
    public final GraphRequest request;
    public final long threshold;
    public long processedBytes;
    public long totalBytes;
    public long lastReportedProgress;

    public RequestProgress(final Handler callbackHandler, final GraphRequest request) {
        this.request = request;
        this.callbackHandler = callbackHandler;
        // reading a static field makes sure the SDK class is initialized
        String tag = FacebookSdk.a_4;
        w.d();
        threshold = FacebookSdk.i.get();
    }

    /**
     * Reports only if bytes advanced, totalBytes is positive and the callback has the progress
     * type; otherwise lastReportedProgress stays and a later call retries.
     */
    public void reportProgress() {
        if (processedBytes > lastReportedProgress) {
            final GraphRequest.c_2 callback = request.g;
            if (totalBytes > 0 && callback instanceof GraphRequest.e_2) {
                // Copied into finals so a posted runnable reports values from posting time, not
                // later ones.
                final long bytes = processedBytes;
                final long total = totalBytes;
                final GraphRequest.e_2 onProgressCallback = (GraphRequest.e_2) callback;
                if (callbackHandler == null) {
                    onProgressCallback.b(bytes, total);
                } else {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgressCallback.b(
                                    bytes, total);
                        }
                    });
                }

                lastReportedProgress = processedBytes;
            }
        }
    }
}
