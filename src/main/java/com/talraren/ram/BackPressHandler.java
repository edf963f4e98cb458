package com.talraren.ram;

import com.ironsource.mediationsdk.IronSource;

/**
 * Shows the interstitial on Back when one has loaded.
 */
public final class BackPressHandler {
    public static void handle() {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }
}
