package app.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorHandlers {

    /**
     * Logs a failed request; the screen stays as it is.
     */
    public static final Response.ErrorListener DEFAULT = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("Volley", "Request failed", error);
        }
    };
}
