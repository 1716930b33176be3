/*
 * Maps a screen to the index of its runtime class name in the list that the same screen returns.
 * The first listed class gives 0, and a subclass whose own name is not listed gives -1.
 */
package com.mivorio.dev295341.app521590;

import java.util.Arrays;

/** Where an activity stands among the app's activities. */
public final class ActivitySource {
    private ActivitySource() {
    }

    /** The activity's position in its getActivityClasses(), -1 when it is not listed. */
    public static int getSourceId(MivorioActivity activity) {
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
