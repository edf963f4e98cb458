package app.base;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeHelper {

    /**
     * Sets the night mode of every screen, e.g. AppCompatDelegate.MODE_NIGHT_YES; the DayNight
     * theme follows it.
     */
    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
