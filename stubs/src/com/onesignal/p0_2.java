/*
 * Replacement for a push service SDK's permission state: its value, and a() its JSON.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class p0_2 {
    public final boolean enabled;

    public p0_2(boolean enabled) {
        this.enabled = enabled;
    }

    public JSONObject a() throws JSONException {
        return new JSONObject().put("enabled", enabled);
    }
}
