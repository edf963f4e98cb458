package common;

public final class AdCounter {
    /**
     * Card clicks across both lists since the app started.
     */
    public static int clickCount;
}
