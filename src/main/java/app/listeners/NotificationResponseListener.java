package app.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.talraren.ram.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the notice {"id", "title", "word"} and shows it unless its id is the one stored under
 * "noti", i.e. the notice was shown already.
 */
public class NotificationResponseListener implements Response.Listener<JSONObject> {
    public final MainActivity activity;
    public final int kind;

    public NotificationResponseListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String id = response.getString("id");
            if (!id.equals(MainActivity.getPreference("noti", activity))) {
                activity.showNotification(id, response.getString("word"), response.getString("title"));
            }
        } catch (JSONException e) {
            Log.e("Notice", "Malformed notice", e);
        }
    }
}
