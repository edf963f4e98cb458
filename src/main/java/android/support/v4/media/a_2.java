package android.support.v4.media;

/**
 * Marks a constructor overload; never instantiated.
 */
public final class a_2 {
    private a_2() {
    }
}
