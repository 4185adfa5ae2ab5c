/*
 * Small string-building helpers. Several join their arguments with + and return the result; others
 * append to the caller's StringBuilder and return its full contents; two start a new builder.
 * logAndGet passes the method's name, the id and the list to d_2.g0 before returning one element
 * of the list.
 */
package text.util;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import e.d.a.a.b.k.d_2;
import e.d.a.a.e.c.l0;

import java.lang.reflect.Type;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TextUtil {

    public static Object logAndGet(final l0 method, final int id,
                                   final List list, final int index) {
        // Runs before the lookup, so it happens even when index is out of range and get then
        // throws IndexOutOfBoundsException.
        d_2.g0(method.name(), id, list);
        return list.get(index);
    }

    public static String appendViewText(final RecyclerView recyclerView,
                                        final StringBuilder builder) {
        // Appends a leading space, then the view, adapter, layout manager and context through
        // their toString forms; a null adapter or layout manager prints as "null".
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:"
                + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        // Returns everything in the builder, including text appended before this call.
        return builder.toString();
    }

    public static String appendParserPosition(final XmlPullParser parser,
                                              final StringBuilder builder,
                                              final String separator) {
        builder.append(parser.getPositionDescription());
        builder.append(separator);
        return builder.toString();
    }

    public static StringBuilder newBuilder(final String apiTag) {
        return new StringBuilder().append(apiTag);
    }

    public static StringBuilder concatBuilder(final String apiTag, final String position) {
        return new StringBuilder().append(apiTag).append(position);
    }

    public static String appendClassNames(final Class className,
                              final StringBuilder builder,
                              final String delimiter,
                              final String start) {
        // The simple name is written twice with the delimiter between them: for String.class, "/"
        // and ")", this appends "String/String)".
        builder.append(className.getSimpleName());
        builder.append(delimiter);
        builder.append(className.getSimpleName());
        builder.append(start);
        return builder.toString();
    }

    public static String concatInt(final String other, final int start) {
        // Example: concatInt("item", 3) returns "item3".
        return other + start;
    }

    public static String concatWith(final String subject, final Fragment element,
                                    final String end) {
        // The fragment is rendered through toString, and a null argument renders as "null".
        return subject + element + end;
    }

    public static String concat(final String classTypeName, final String methodName) {
        // Plain concatenation with no separator; CryptoUtil.loadKeys builds its SHA-256 input with
        // it.
        return classTypeName + methodName;
    }

    public static String concat3(final String startTag, final String javascriptInterface,
                                 final String endTag) {
        return startTag + javascriptInterface + endTag;
    }

    public static String concatType(final String startTag, final Type javascriptInterface) {
        // The Type is rendered through toString, so a plain class renders as "class
        // java.lang.String".
        return startTag + javascriptInterface;
    }

    public static String appendPair(final StringBuilder builder, final String start,
                                    final String mid) {
        // Like the other append helpers, this returns the whole builder content, not only the
        // parts it added.
        builder.append(start);
        builder.append(mid);
        return builder.toString();
    }

    public static String appendTriple(final StringBuilder builder, final String start,
                                      final String mid, final String end) {
        builder.append(start);
        builder.append(mid);
        builder.append(end);
        return builder.toString();
    }
}
