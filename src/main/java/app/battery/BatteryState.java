/*
 * Static battery level (NaN until set), last change time, and a shared battery-changed intent
 * filter.
 */
package app.battery;

import android.content.Intent;
import android.content.IntentFilter;

public final class BatteryState {

    public static float batteryLevel = Float.NaN;
    public static long lastChangeTime = 0;

    public static final IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
}
