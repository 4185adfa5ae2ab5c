/*
 * Counts bytes written without keeping them, to learn each request's size before the real upload.
 * setCurrentRequest selects which request the following writes belong to. Each write adds its
 * length to that request's RequestProgress totalBytes, creating the entry on first use, and also
 * to the running batchBytes.
 */
package graph.core;

import android.os.Handler;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProgressCountingStream extends OutputStream implements RequestAware {
    public final Handler handler;
    public final Map<GraphRequest, RequestProgress> progressMap =
            new HashMap<GraphRequest, RequestProgress>();
    public GraphRequest currentRequest;
    public RequestProgress currentProgress;
    public int batchBytes;

    public ProgressCountingStream(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setCurrentRequest(final GraphRequest request) {
        this.currentRequest = request;
        // Looking up an existing entry lets a request seen before keep adding to its earlier
        // total.
        this.currentProgress = request != null ? progressMap.get(request) : null;
    }

    @Override
    public void write(int oneByte)  {
        addBytes(1);
    }

    @Override
    public void write(byte[] buffer) {
        addBytes(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, final int length) {
        // Only the length counts; offset and the buffer contents are ignored.
        addBytes(length);
    }

    public void addBytes(long bytes) {
        // If no request was set, or null was set, the entry is stored under a null key, which
        // HashMap allows.
        if (currentProgress == null) {
            currentProgress = new RequestProgress(handler, currentRequest);
            progressMap.put(currentRequest, currentProgress);
        }

        currentProgress.totalBytes += bytes;

        batchBytes += bytes;
    }
}
