/*
 * A holder with no state whose one static method passes the given intent straight to the
 * activity's startActivity.
 */
package com.mivorio.dev295341.app521590;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
