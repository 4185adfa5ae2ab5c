/*
 * Writes values of several kinds to an Android Parcel through b, each one after a p(n) call, then
 * rewinds and reads them through a new b over the same parcel. Each read follows an i(n) call that
 * is expected to return true. The second test writes a nested value through the a returned by b(),
 * then checks that the nested reader sees only its own id and that the outer reads still line up.
 */
package d.s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionedParcelTest {
    @Test
    public void fieldsWrittenByIdReadBackById() {
        Parcel parcel = Parcel.obtain();
        b out = new b(parcel);
        out.p(1);
        out.t(42);
        out.p(2);
        out.v("name");
        out.p(3);
        out.q(true);
        out.p(4);
        out.r(null);
        out.p(5);
        out.r(new byte[]{1, 2});
        out.p(6);
        out.s("text");
        out.p(7);
        out.u(new Point(3, 4));
        // a() is called after the last write and before the parcel is rewound.
        out.a();

        // Reading starts from position 0, and the reader is a new b over the same parcel.
        parcel.setDataPosition(0);
        b in = new b(parcel);
        assertTrue(in.i(1));
        assertEquals(42, in.j());
        assertTrue(in.i(2));
        assertEquals("name", in.n());
        assertTrue(in.i(3));
        assertTrue(in.f());
        assertTrue(in.i(4));
        // The null written under id 4 is expected to read back as null through g, and the next g
        // call returns the two bytes written under id 5.
        assertNull(in.g());
        assertTrue(in.i(5));
        assertArrayEquals(new byte[]{1, 2}, in.g());
        assertTrue(in.i(6));
        assertEquals("text", in.h().toString());
        assertTrue(in.i(7));
        assertEquals(new Point(3, 4), in.l());
        // Nothing was written under id 8, so i(8) is expected to return false.
        assertFalse(in.i(8));
    }

    @Test
    public void aSubParcelReadsItsOwnFields() {
        Parcel parcel = Parcel.obtain();
        b out = new b(parcel);
        out.p(1);
        a child = out.b();
        // The child writes come between out.p(1) and out.p(2), and child.a() is called before the
        // outer writes resume.
        child.p(1);
        child.t(7);
        child.a();
        out.p(2);
        out.t(9);
        out.a();

        parcel.setDataPosition(0);
        b in = new b(parcel);
        assertTrue(in.i(1));
        a childIn = in.b();
        assertTrue(childIn.i(1));
        assertEquals(7, childIn.j());
        // The child reader is expected to report false for id 2, since only id 1 was written
        // through it, and the outer reader then still finds id 2 with the value 9.
        assertFalse(childIn.i(2));
        assertTrue(in.i(2));
        assertEquals(9, in.j());
    }
}
