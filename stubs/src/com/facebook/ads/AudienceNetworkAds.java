/*
 * Stand-in for the Audience Network ad SDK, which is not served here: it serves no ads, and
 * initialize tells the listener so at once.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private final String message;

        InitResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void initialize(Context context, InitListener listener) {
        listener.onInitialized(new InitResult("Audience Network stand-in: no ads are served"));
    }
}
