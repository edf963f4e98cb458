package androidx.appcompat.widget;

public final class c0_2 {
    public static String d(String s, int i) {
        return s + i;
    }
}
