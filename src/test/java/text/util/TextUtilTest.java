/*
 * Checks under Robolectric that TextUtil's helpers join strings, classes, a parser position and a
 * view's state as expected, and that logAndGet logs each call under d_2's tag before it reads the
 * list.
 */
package text.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import e.d.a.a.b.k.d_2;
import e.d.a.a.e.c.l0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {
    @Test
    public void helpersJoinTheirParts() throws Exception {
        StringBuilder builder = TextUtil.newBuilder("a");
        // The builder is extended in place: appendPair leaves it as ab, so appendTriple on the
        // same builder ends as abcde.
        assertEquals("ab", TextUtil.appendPair(builder, "b", ""));
        assertEquals("abcde", TextUtil.appendTriple(builder, "c", "d", "e"));
        assertEquals("xy", TextUtil.concatBuilder("x", "y").toString());
        assertEquals("String.String(", TextUtil.appendClassNames(String.class, new StringBuilder(), ".", "("));
        assertEquals("page3", TextUtil.concatInt("page", 3));
        assertEquals("tokenkey", TextUtil.concat("token", "key"));
        assertEquals("<b>", TextUtil.concat3("<", "b", ">"));
        // A null middle part shows up as the text null.
        assertEquals("a null b", TextUtil.concatWith("a ", null, " b"));
        assertEquals("type class java.lang.String", TextUtil.concatType("type ", String.class));

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        // The expected text comes from the same parser after next(), so the test pins only the
        // appended separator.
        assertEquals(parser.getPositionDescription() + ";", TextUtil.appendParserPosition(parser, new StringBuilder(), ";"));

        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        view.setLayoutManager(layout);
        String label = TextUtil.appendViewText(view, new StringBuilder());
        // Only the text up to context: is fixed; what follows depends on the application context
        // and is left unchecked.
        assertTrue(label, label.startsWith(" " + view + ", adapter:null, layout:" + layout + ", context:"));
    }

    @Test
    public void logAndGetLogsTheCallEvenWhenTheIndexIsOutOfRange() {
        assertEquals("b", TextUtil.logAndGet(l0.GET, 7, List.of("a", "b"), 1));
        // The call logs name, id and list size before it reads: 7 with two items gives GET 7 2,
        // and index 3 on one item still logs GET 8 1 before it throws.
        assertThrows(IndexOutOfBoundsException.class, () -> TextUtil.logAndGet(l0.GET, 8, List.of("a"), 3));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(d_2.TAG);
        assertEquals("GET 7 2", logs.get(0).msg);
        assertEquals("GET 8 1", logs.get(1).msg);
    }
}
