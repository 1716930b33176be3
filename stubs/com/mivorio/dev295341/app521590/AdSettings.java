// Stand-in for the ad network's settings: the banner placements that the app asks for.
package com.mivorio.dev295341.app521590;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
