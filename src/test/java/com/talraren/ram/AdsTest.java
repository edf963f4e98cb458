/*
 * Robolectric tests of the ads: the interstitial that the third card click asks for, with clicks
 * counted across both tabs, and the banner each screen adds to its container and removes when it
 * closes.
 */
package com.talraren.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The banner of each screen and the interstitial of the third card click. */
public class AdsTest extends AppTest {

    @Test
    public void theThirdCardClickAcrossBothListsAsksForAnInterstitial() throws Exception {
        MainActivity main = startMain();
        clickCard(main.recyclerView, 0);
        clickCard(main.recyclerView, 1);
        // Two clicks leave the count at 2, so no interstitial has been requested and nothing is
        // logged under IronSource.
        assertTrue(ShadowLog.getLogsForTag("IronSource").isEmpty());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> main.items.size() == 3);
        clickCard(main.recyclerView, 0);
        // The third click, made on the second tab, triggers the request; here the load fails with
        // "no fill", and InterstitialAdListener logs that.
        assertEquals("Interstitial not loaded: no fill", ShadowLog.getLogsForTag("IronSource").get(0).msg);
    }

    @Test
    public void eachScreenHoldsABannerUntilItCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout container = controller.get().findViewById(R.id.bannerContainer);
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        // Running the lifecycle through destroy must leave the container with no child.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }
}
