/*
 * Exercises the progress-reporting streams and two small helpers in graph.core. Setup points
 * FacebookSdk at the application, sets a 10-byte progress threshold, and records every progress
 * callback from one request and one batch as "request c/m" or "batch c/m". ProgressCountingStream
 * is checked for byte counts per current request. ProgressOutputStream is checked for when it
 * reports, for what close does and for delivery through handlers. The last tests check the JSON
 * that AccessTokenCache saves and that CallbackRunnable runs only when the looper does.
 */
package graph.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraphCoreTest {
    private final List<String> reports = new ArrayList<>();
    private final GraphRequest request = new GraphRequest();
    private final GraphRequestBatch batch = new GraphRequestBatch();

    @Before
    public void initialize() {
        FacebookSdk.applicationContext = RuntimeEnvironment.getApplication();
        // With a threshold of 10, a 4-byte write reports nothing, while reaching 12 bytes does
        // report.
        FacebookSdk.onProgressThreshold.set(10);
        request.callback = (GraphRequest.OnProgressCallback) (current, max) ->
                reports.add("request " + current + "/" + max);
        // The first callback is a plain Callback, and the expected lists show one batch report per
        // step, which comes from the progress callback added next.
        batch.callbacks.add(new GraphRequestBatch.Callback() {
        });
        batch.callbacks.add((GraphRequestBatch.OnProgressCallback) (progressBatch, current, max) ->
                reports.add("batch " + current + "/" + max));
    }

    /**
     * Wires the single request to a RequestProgress that has the given handler and total, puts it
     * in the map, and makes it the stream's current request so that writes count toward it. With a
     * null handler the reports land in the list synchronously.
     */
    private ProgressOutputStream stream(ByteArrayOutputStream out, Handler handler, long total) {
        RequestProgress progress = new RequestProgress(handler, request);
        progress.totalBytes = total;
        Map<GraphRequest, RequestProgress> progressMap = new HashMap<>();
        progressMap.put(request, progress);
        ProgressOutputStream stream = new ProgressOutputStream(out, batch, progressMap, total);
        stream.setCurrentRequest(request);
        return stream;
    }

    @Test
    public void countingStreamCountsBytesPerRequest() {
        ProgressCountingStream stream = new ProgressCountingStream(null);
        stream.setCurrentRequest(request);
        // The request's count traced through: 10 plus 1 plus 5 makes 16. The 3 bytes written after
        // the current request is cleared are counted under the null key, so the batch total is 19.
        stream.write(new byte[10]);
        stream.write(1);
        // Only the 5 bytes from offset 2 count, not the array's length of 8.
        stream.write(new byte[8], 2, 5);
        stream.setCurrentRequest(null);
        stream.write(new byte[3]);
        assertEquals(16, stream.progressMap.get(request).totalBytes);
        assertEquals(3, stream.progressMap.get(null).totalBytes);
        assertEquals(19, stream.batchBytes);
    }

    @Test
    public void progressIsReportedAtTheThresholdAndAtTheTotal() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProgressOutputStream stream = stream(out, null, 25);
        // The 4 bytes stay under the threshold of 10, so nothing is reported yet.
        stream.write(new byte[4]);
        assertEquals(List.of(), reports);
        stream.write(new byte[8]);
        // 4 plus 8 makes 12, which crosses the threshold and reports 12/25; the next 13 bytes
        // reach the total of 25, and that report appears only once even though close follows.
        stream.write(new byte[20], 0, 13);
        stream.close();
        // Every byte also reaches the wrapped stream: 4 plus 8 plus 13 makes 25.
        assertEquals(25, out.size());
        assertEquals(List.of("request 12/25", "batch 12/25", "request 25/25", "batch 25/25"), reports);
    }

    @Test
    public void closeReportsWhatIsLeftOnce() throws Exception {
        ProgressOutputStream stream = stream(new ByteArrayOutputStream(), null, 30);
        stream.write(new byte[5]);
        // The 5 bytes below the threshold are reported by the first close, and the second close
        // adds nothing.
        stream.close();
        stream.close();
        assertEquals(List.of("request 5/30", "batch 5/30"), reports);
    }

    @Test
    public void progressGoesThroughTheHandlersWhenThereAreSome() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper());
        // With handlers on both the batch and the request, both reports are posted to the main
        // looper, so none appears until the looper idles.
        batch.callbackHandler = handler;
        ProgressOutputStream stream = stream(new ByteArrayOutputStream(), handler, 25);
        stream.write(new byte[25]);
        assertEquals(List.of(), reports);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("request 25/25", "batch 25/25"), reports);
    }

    @Test
    public void tokenCacheSavesTheTokensJson() {
        // Saves token "abc"; the preferences file and key names are then read back directly to
        // check the JSON.
        new AccessTokenCache().saveToken(new AccessToken("abc"));
        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
                .getString("com.facebook.AccessTokenManager.CachedAccessToken", null);
        assertEquals("{\"token\":\"abc\"}", saved);
    }

    @Test
    public void callbackRunnableDispatchesWhenTheLooperRunsIt() {
        List<AccessToken.Callback> dispatched = new ArrayList<>();
        AccessToken.Callback callback = new AccessToken.Callback() {
        };
        // post only queues the runnable, so dispatched stays empty until idle runs it, after which
        // it holds the callback exactly once.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(dispatched::add, callback));
        assertTrue(dispatched.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(callback), dispatched);
    }
}
