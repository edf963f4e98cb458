/*
 * Stand-in for the IronSource ad SDK (see IronSource): a banner, an empty layout.
 */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Context context) {
        super(context);
    }
}
