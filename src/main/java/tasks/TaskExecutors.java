package tasks;

import android.os.Bundle;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public final class TaskExecutors {

    /**
     * Hands the answer to a resent request on as the result.
     */
    public static final SuccessContinuation<Bundle, Bundle> SUCCESS_CONTINUATION = Tasks::forResult;
}
