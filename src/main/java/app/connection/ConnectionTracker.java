/*
 * Binds to a service only when the target package is not in the stopped state, through one lazily
 * created shared instance. getInstance builds that instance with double-checked locking on the
 * volatile field and the shared lock object. bind rejects a null context and then hands off to
 * bindIfNotStopped. That method reads the package's ApplicationInfo flags before it calls
 * Context.bindService.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ConnectionTracker {
   public static volatile ConnectionTracker instance;
   public static final Object lock = new Object();
   /**
    * All four lists refer to the same immutable empty list, so none of them can ever hold an
    * entry.
    */
   public final List<String> stoppedPackages = Collections.emptyList();
   public final List<String> stoppedServices = stoppedPackages;
   public final List<String> pendingBinds = stoppedServices;
   public final List<String> pendingUnbinds = pendingBinds;

   public final boolean bindIfNotStopped(Context context, Intent intent, ServiceConnection connection, int flags) {
      ComponentName component = intent.getComponent();
      boolean stopped;
      if (component != null) {
         String packageName = component.getPackageName();
         try {
            // flags is a bit mask, so the AND is non-zero only when the FLAG_STOPPED bit is set.
            stopped = (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
         } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found counts as not stopped, so bindService makes the final
            // decision.
            stopped = false;
         }
      } else {
         // An implicit intent has no component to check, so it goes straight to bindService.
         stopped = false;
      }

      if (stopped) {
         Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
         // Reports failure the way a refused bind would, without ever calling bindService.
         return false;
      }
      return context.bindService(intent, connection, flags);
   }

   public static ConnectionTracker getInstance() {
      // The unlocked check skips the lock once the instance exists; the second check inside the
      // lock stops two threads from both creating one.
      if (instance == null) {
         synchronized (lock) {
            if (instance == null) {
               instance = new ConnectionTracker();
            }
         }
      }
      return instance;
   }

   public boolean bind(Context context, Intent intent, ServiceConnection connection, int flags) {
      Objects.requireNonNull(context);
      return this.bindIfNotStopped(context, intent, connection, flags);
   }
}
