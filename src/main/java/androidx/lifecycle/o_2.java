package androidx.lifecycle;

/**
 * One gallery page: a holds the image's file name.
 */
public class o_2 {
    public final Object a;

    public o_2(Object a) {
        this.a = a;
    }
}
