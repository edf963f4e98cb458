/*
 * Stand-in for the IronSource ad SDK (see IronSource): the banner sizes asked for.
 */
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
