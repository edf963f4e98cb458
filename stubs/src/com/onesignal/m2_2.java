/*
 * Replacement for a push service SDK's subscription state: its values, and a() their JSON.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class m2_2 {
    public final String userId;
    public final boolean subscribed;

    public m2_2(String userId, boolean subscribed) {
        this.userId = userId;
        this.subscribed = subscribed;
    }

    public JSONObject a() throws JSONException {
        return new JSONObject().put("userId", userId).put("subscribed", subscribed);
    }
}
