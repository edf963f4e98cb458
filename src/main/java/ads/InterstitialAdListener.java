package ads;

import android.util.Log;

import com.ironsource.mediationsdk.InterstitialListener;

/**
 * Hears how the interstitial requested on the third card click loads.
 */
public class InterstitialAdListener implements InterstitialListener {
    @Override
    public void onInterstitialAdLoadFailed(String error) {
        Log.d("IronSource", "Interstitial not loaded: " + error);
    }
}
