/*
 * Serializes fields into a Parcel as a sequence of tagged blocks and reads them back. Each block
 * starts with an int size and an int field id, followed by the payload. On the write side, p opens
 * a block with a placeholder size, and a() later backfills it. On the read side, i scans headers
 * forward from j until it reaches the requested id, leaving the parcel positioned at that block's
 * payload. b() creates a child over the same Parcel and method caches, so nested objects share one
 * stream.
 */
package d.s;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/** Implementation of {@link a} that writes the subparcels to actual {@link Parcel}s. */
public class b extends a {
    /**
     * Indentation prefix; each child created by b() gets two more spaces.
     */
    public final String h;

    /**
     * The offsets within {@link #e_4} for each field's data.
     */
    public final SparseIntArray d = new SparseIntArray();

    /**
     * Shared Parcel; child instances write to and read from this same object.
     */
    public final Parcel e_4;
    /**
     * Start and end offsets of the region this instance may scan for field headers.
     */
    public final int f;
    public final int g;

    /**
     * The current field that we're writing out.
     * Valid iff i >= 0
     */
    public int i = -1;

    /**
     * Position of the next field header to read, and the id of the field read last.
     */
    public int j = 0;
    public int k = -1;

    /**
     * Public-facing constructor.
     */
    public b(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public b(Parcel parcel, int startPosition, int endPosition,
             String prefix, ArrayMap<String, Method> readMethods,
             ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classCache) {
        super(readMethods, writeMethods, classCache);
        this.e_4 = parcel;
        this.f = startPosition;
        this.g = endPosition;
        this.j = startPosition;
        this.h = prefix;
    }

    @Override
    public void p(final int id) {
        // Closes the field still open before this one, so its size is final before a new header
        // begins.
        a();

        i = id;
        d.put(id, e_4.dataPosition());
        // Placeholder size, overwritten by a() once the payload length is known.
        e_4.writeInt(0);
        e_4.writeInt(id);
    }

    @Override
    public void a() {
        if (i >= 0) {
            final int startPos = d.get(i);
            final int currentPos = e_4.dataPosition();
            e_4.setDataPosition(startPos);

            // The stored size includes the 8-byte header itself: a block started at 100 holding
            // one int ends at 112, so 12 is written, and j + 12 lands on the next header.
            e_4.writeInt(currentPos - startPos);
            // Restores the write position so later writes append after the block.
            e_4.setDataPosition(currentPos);
        }
    }

    @Override
    public a b() {
        // If no header has been read yet (j == f), the child inherits the parent's end g;
        // otherwise its end is j, the start of the next block.
        return new b(e_4, e_4.dataPosition(),
                j == f ? g : j, h + "  ",
                a_4, b, c);
    }

    @Override
    public boolean f() {
        // Any nonzero int reads as true, matching the 1/0 written by q.
        return e_4.readInt() != 0;
    }

    @Override
    public byte[] g() {
        final int length = e_4.readInt();
        // A length of -1 is what r writes for a null array.
        if (length < 0) {
            return null;
        }
        final byte[] array = new byte[length];
        e_4.readByteArray(array);
        return array;
    }

    @Override
    public CharSequence h() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e_4);
    }

    @Override
    public boolean i(final int id) {
        // Headers are only read while the next header offset j is still inside this region.
        while (j < g) {
            if (k == id) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(id)) > 0) {
                return false;
            }

            // Seeks to the header; after the two reads below, the parcel sits at this block's
            // payload, ready for the typed read methods.
            e_4.setDataPosition(j);
            final int size = e_4.readInt();
            k = e_4.readInt();
            // Skips to the next header, because size counts the header too.
            j += size;
        }

        // Once the region is exhausted, success depends only on whether the last header read has
        // the wanted id.
        return k == id;
    }

    @Override
    public int j() {
        return e_4.readInt();
    }

    @Override
    public <T extends Parcelable> T l() {
        return e_4.readParcelable(b.class.getClassLoader());
    }

    @Override
    public String n() {
        return e_4.readString();
    }

    @Override
    public void q(final boolean val) {
        e_4.writeInt(val ? 1 : 0);
    }

    @Override
    public void r(final byte[] array) {
        if (array != null) {
            e_4.writeInt(array.length);
            e_4.writeByteArray(array);
        } else {
            // -1 marks null so g can tell it apart from an empty array.
            e_4.writeInt(-1);
        }
    }

    @Override
    public void s(final CharSequence val) {
        TextUtils.writeToParcel(val, e_4, 0);
    }

    @Override
    public void t(final int val) {
        e_4.writeInt(val);
    }

    @Override
    public void u(final Parcelable val) {
        e_4.writeParcelable(val, 0);
    }

    @Override
    public void v(final String val) {
        e_4.writeString(val);
    }
}
