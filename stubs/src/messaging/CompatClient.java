/*
 * Stand-in for Google Play services' messenger RPC client: these machines have no Play services
 * host to send to, so every send fails as it does where that service is missing.
 */
package messaging;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class CompatClient {
    public Task<Bundle> send(Bundle data) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
