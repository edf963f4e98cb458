package com.talraren.ram;

import android.os.Process;

/**
 * Ends the app by ending its process.
 */
public final class ExitHelper {
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
