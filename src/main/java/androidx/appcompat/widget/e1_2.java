package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;

import com.talraren.ram.MainActivity;

/**
 * Leaves the splash screen for the main screen.
 */
public class e1_2 implements Runnable {
    public final Activity activity;
    public final int kind;

    public e1_2(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
