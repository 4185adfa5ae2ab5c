package e.d.a.a.b.k;

import android.util.Log;

import java.util.List;

/**
 * Stand-in for a Play services internal: g0 logs a call on a list.
 */
public final class d_2 {
    public static final String TAG = "d_2";

    public static void g0(String name, int id, List list) {
        Log.d(TAG, name + " " + id + " " + list.size());
    }
}
