/*
 * Forwards writes to an underlying stream and tracks bytes sent, both for the current request and
 * for the whole batch. Each write goes out first; addBytes then advances the current request's
 * processedBytes, reporting when its threshold or total is reached, and the batch total, notifying
 * batch progress callbacks when the SDK threshold or maxBytes is reached. setCurrentRequest
 * chooses which RequestProgress from the shared map gets the counts. close sends a final report
 * for every request and for the batch.
 */
package graph.core;

import android.os.Handler;

import com.facebook.internal.Validate;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ProgressOutputStream extends FilterOutputStream implements RequestAware {
    public final Map<GraphRequest, RequestProgress> progressMap;
    public final GraphRequestBatch batch;
    public final long notifyThreshold;
    public long totalBytes;
    public long lastNotifiedBytes;
    public long maxBytes;
    public RequestProgress currentProgress;

    public ProgressOutputStream(
            final OutputStream out, final GraphRequestBatch batch,
            final Map<GraphRequest, RequestProgress> progressMap, final long maxBytes) {
        super(out);
        this.batch = batch;
        this.progressMap = progressMap;
        this.maxBytes = maxBytes;

        Validate.sdkInitialized();
        // Read once into a final field, so later changes to the SDK threshold do not affect this
        // stream.
        notifyThreshold = FacebookSdk.onProgressThreshold.get();
    }

    public final void addBytes(long bytes) {
        final RequestProgress progress = this.currentProgress;
        if (progress != null) {
            progress.processedBytes += bytes;
            // With a threshold of 8192 and a last report at 8192, the next report comes when
            // processedBytes reaches 16384, or sooner if it reaches totalBytes.
            if (progress.processedBytes >= progress.lastReportedProgress + progress.threshold
                    || progress.processedBytes >= progress.totalBytes) {
                progress.reportProgress();
            }
        }

        this.totalBytes += bytes;

        // The same rule applies batch-wide: a notification when another threshold's worth has gone
        // out, or when maxBytes is reached.
        if (totalBytes >= lastNotifiedBytes + notifyThreshold
                || totalBytes >= maxBytes) {
            notifyListeners();
        }
    }

    public final void notifyListeners() {
        // Skips notifying when nothing has been written since the last notification, so close does
        // not repeat a report that a threshold already triggered.
        if (this.totalBytes > this.lastNotifiedBytes) {
            for (final GraphRequestBatch.Callback callback : this.batch.callbacks) {
                if (callback instanceof GraphRequestBatch.OnProgressCallback) {
                    final Handler callbackHandler = this.batch.callbackHandler;
                    final GraphRequestBatch.OnProgressCallback listener =
                            (GraphRequestBatch.OnProgressCallback) callback;
                    if (callbackHandler == null) {
                        listener.onBatchProgress(this.batch, this.totalBytes,
                                this.maxBytes);
                    } else {
                        // The posted Runnable reads the totalBytes and maxBytes fields when it
                        // runs, not when it is posted, so it can report a larger count than at
                        // this moment.
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBatchProgress(batch, totalBytes,
                                        maxBytes);
                            }
                        });
                    }
                }
            }
            // Updated after the loop, whether the callbacks ran inline or were only posted.
            this.lastNotifiedBytes = this.totalBytes;
        }
    }

    @Override
    public void setCurrentRequest(final GraphRequest request) {
        // A request missing from the map, or null, leaves currentProgress null, so its bytes count
        // only toward the batch total.
        this.currentProgress = request != null ? progressMap.get(request) : null;
    }

    @Override
    public void close() throws IOException {
        // FilterOutputStream.close flushes and closes the underlying stream before the final
        // reports go out.
        super.close();
        for (RequestProgress p : progressMap.values()) {
            p.reportProgress();
        }
        notifyListeners();
    }

    @Override
    public void write(final int oneByte) throws IOException {
        out.write(oneByte);
        addBytes(1);
    }

    @Override
    public void write(final byte[] buffer) throws IOException {
        out.write(buffer);
        addBytes(buffer.length);
    }

    @Override
    public void write(final byte[] buffer, final int offset,
                      final int length) throws IOException {
        out.write(buffer, offset, length);
        addBytes(length);
    }
}
