package e.d.a.a.e.c;

/**
 * Stand-in for a Play services internal: the kind of a logged call.
 */
public enum l0 {
    GET
}
