// Stand-in for the analytics service, which is not to be had here: each event is written to the
// Android log under the tag "Analytics".
package com.mivorio.dev295341.app521590;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackAction(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
