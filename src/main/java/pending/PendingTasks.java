package pending;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests under way, by key; guarded by this object's monitor.
 */
public class PendingTasks {
    public final Map<String, Object> requests = new HashMap<>();
}
