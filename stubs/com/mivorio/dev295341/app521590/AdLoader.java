// Stand-in for the ad network's SDK, which is not to be had here: it serves no ad, so the banner
// layout stays empty.
package com.mivorio.dev295341.app521590;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout) {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    }
}
