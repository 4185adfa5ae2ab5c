package search.api;

import e.d.c.i_2;

import g.z;

import i.c0;

/**
 * Each create() call builds a new instance and overwrites the static field; references taken
 * earlier keep the old one.
 */
public class RetrofitFactory {
    public static c0 retrofit;

    public static c0 create() {
        g.m0.a interceptor = new g.m0.a();
        interceptor.a_4 = g.m0.a.a_2.BODY;

        z.a clientBuilder = new z.a();
        clientBuilder.c.add(interceptor);
        new z(clientBuilder);

        c0.b builder = new c0.b();
        builder.a("https://api.example/");
        builder.c.add(new i.h0.a.a(new i_2()));

        return retrofit = builder.b();
    }
}
