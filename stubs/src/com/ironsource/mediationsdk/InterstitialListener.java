/*
 * Stand-in for the IronSource ad SDK (see IronSource): how an interstitial request ends.
 */
package com.ironsource.mediationsdk;

public interface InterstitialListener {
    void onInterstitialAdLoadFailed(String error);
}
