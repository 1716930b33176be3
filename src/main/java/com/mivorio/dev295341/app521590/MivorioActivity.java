/*
 * A template base for the screens. Subclasses supply the theme, layout, title, screen name, ad
 * switches and class list through hooks, and the base applies them in a fixed order. The theme
 * hook is read in onCreate; the others are read only when initializeActivity runs. A subclass must
 * call initializeActivity itself after super.onCreate, because the base never calls it.
 */
package com.mivorio.dev295341.app521590;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It sets the theme before the window is made; initializeActivity,
 * called by each screen from onCreate, sets the content layout and the title from the hooks,
 * reports the screen to Analytics and loads the ads where they are enabled and allowed.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Decides whether a product may be used. There is no billing: only "none" is allowed. */
    public static class AccessChecker {
        public boolean isAllowed(Context context, String product) {
            // Comparing from the literal makes a null product give false instead of throwing.
            return "none".equals(product);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate so the window is built with this style.
        // Subclasses change the style only by overriding getThemeStyle.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void initializeActivity() {
        setLayout();
        setTitle(getTitleText());
        Analytics.trackAction("Screen", getScreenName());
        // isAdsEnabled is checked first, so shouldShowAd is never called while ads are off.
        if (isAdsEnabled() && shouldShowAd()) {
            loadAds();
        }
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty by default: a screen that does not override it shows no ads, even when both checks
     * pass.
     */
    public void loadAds() {
    }

    protected abstract boolean isAdsEnabled();

    protected abstract void setLayout();

    protected abstract String getScreenName();

    protected abstract String getTitleText();

    protected abstract boolean shouldShowAd();

    /** The app's activity class names; ActivitySource reads a screen's position in it. */
    public abstract String[] getActivityClasses();
}
