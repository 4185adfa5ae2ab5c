package d.s;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Stand-in for androidx's VersionedParcel under its shrunk name: the caches and the methods that
 * {@link b} implements. p(id) starts a field and a() closes it; i(id) finds a field to read.
 */
public abstract class a {
    public final ArrayMap<String, Method> a_4;
    public final ArrayMap<String, Method> b;
    public final ArrayMap<String, Class> c;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
             ArrayMap<String, Class> parcelizerCache) {
        this.a_4 = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    public abstract void p(int id);

    public abstract void a();

    public abstract a b();

    public abstract boolean f();

    public abstract byte[] g();

    public abstract CharSequence h();

    public abstract boolean i(int id);

    public abstract int j();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    public abstract void q(boolean val);

    public abstract void r(byte[] array);

    public abstract void s(CharSequence val);

    public abstract void t(int val);

    public abstract void u(Parcelable val);

    public abstract void v(String val);
}
