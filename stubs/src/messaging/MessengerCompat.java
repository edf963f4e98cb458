/*
 * Stand-in for Google Play services' messenger RPC (see CompatClient): the binder of a messenger.
 */
package messaging;

import android.os.IBinder;

public class MessengerCompat {
    public final IBinder binder;

    public MessengerCompat(IBinder binder) {
        this.binder = binder;
    }
}
