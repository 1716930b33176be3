/*
 * Robolectric tests of the full-photo pager screen, which is always opened through openFromIndex
 * with the same intent a tap on the index produces. They check the opening page (its title,
 * caption, theme and Glide-loaded bitmap), swiping, and the captions menu item and its survival
 * across recreation. They also check the wallpaper and share actions from the options menu and
 * from the photo's long press, including the rationale flow. The page and caption helpers reach
 * into the pager adapter's fragments, so they work only for pages the pager has created.
 */
package com.mivorio.dev295341.app521590;

import static com.mivorio.dev295341.app521590.Gallery71330Test.assertSetAsChooser;
import static com.mivorio.dev295341.app521590.Gallery71330Test.assertShares;
import static com.mivorio.dev295341.app521590.Gallery71330Test.grantStorage;
import static com.mivorio.dev295341.app521590.Gallery71330Test.longPress;
import static com.mivorio.dev295341.app521590.Gallery71330Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery71330_ContentTest {

    /** Opens the pager the way a tap on the index's thumbnail at that position does. */
    static ActivityController<Gallery71330_Content> openFromIndex(int position) throws Exception {
        // Launching the index and clicking its cell yields the real extras rather than hand-built
        // ones.
        Gallery71330 index = Gallery71330Test.launch();
        Gallery71330Test.cell(index, position).performClick();
        Intent tap = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery71330_Content> controller = Robolectric.buildActivity(Gallery71330_Content.class, tap).setup();
        // idleFor advances the main looper's clock by 100 ms, so work posted with a short delay
        // runs before the test looks at pages.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return controller;
    }

    static View page(Gallery71330_Content activity, int position) {
        // Throws for a page the pager never created.
        return activity.pagerAdapter.fragments.get(position).get().getView();
    }

    static TextView caption(Gallery71330_Content activity, int position) {
        return page(activity, position).findViewById(R.id.photo_caption);
    }

    @Test
    public void tappedPhotoOpensWithTitleCaptionPinnedThemeAndSwipes() throws Exception {
        Gallery71330_Content activity = openFromIndex(2).get();
        assertEquals("Photo Gallery", activity.getTitle().toString());
        // This screen overrides the base class's default theme with the Pinned style.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        assertEquals(2, activity.photoPager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(activity, 2).findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A placeholder photo in solid blue.", caption(activity, 2).getText().toString());
        ImageView photo = page(activity, 2).findViewById(R.id.photo);
        waitFor(photo);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // Besides the colour, the photo must arrive as Glide's drawable holding a full ARGB_8888
        // bitmap.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        Gallery71330Test.assertColour(Gallery71330Test.COLOURS[2], bitmap);

        activity.photoPager.setCurrentItem(3);
        // Moves to the last page; idle lets the pager create it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yellow", ((TextView) page(activity, 3).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAndTheChoiceSurvivesRecreation() throws Exception {
        ActivityController<Gallery71330_Content> controller = openFromIndex(1);
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        // One click on the captions item hides the caption on every created page.
        assertEquals(View.GONE, caption(controller.get(), 1).getVisibility());
        // Only the current page 1 fades; neighbour page 2 is hidden without an animation.
        assertNotNull(caption(controller.get(), 1).getAnimation());
        assertNull(caption(controller.get(), 2).getAnimation());
        assertEquals(View.GONE, caption(controller.get(), 0).getVisibility());
        assertEquals(View.GONE, caption(controller.get(), 2).getVisibility());

        // recreate() destroys and rebuilds the activity; the current item and each page's hidden
        // caption must come back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Gallery71330_Content recreated = controller.get();
        assertEquals(1, recreated.photoPager.getCurrentItem());
        assertEquals(View.GONE, caption(recreated, 1).getVisibility());
        assertEquals(View.GONE, caption(recreated, 2).getVisibility());

        // A second click shows the captions again.
        assertTrue(shadowOf(recreated).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, caption(recreated, 1).getVisibility());
    }

    @Test
    public void optionsMenuSetsWallpaperAndShares() throws Exception {
        grantStorage();
        Gallery71330_Content activity = openFromIndex(3).get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        // The options menu holds the captions item, and the share item has an icon.
        assertNotNull(menu.findItem(R.id.share).getIcon());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Position 3's photo is photo_yellow.jpg.
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "photo_yellow.jpg");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertShares(shadowOf(activity).getNextStartedActivity(), "photo_yellow.jpg");
    }

    @Test
    public void longPressOnThePhotoSetsWallpaperAndShares() throws Exception {
        grantStorage();
        Gallery71330_Content activity = openFromIndex(0).get();
        View photo = page(activity, 0).findViewById(R.id.photo);
        // The long-press menu on the full photo offers the same two titles as the grid's.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), longPress(photo, "Set as wallpaper"));
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "photo_red.jpg");
        longPress(photo, "Share");
        assertShares(shadowOf(activity).getNextStartedActivity(), "photo_red.jpg");
    }

    @Test
    public void wallpaperAfterTheRationaleAndAGrant() throws Exception {
        Gallery71330_Content activity = openFromIndex(1).get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing has been started before the rationale is accepted.
        assertNull(shadowOf(activity).getNextStartedActivity());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards the started permission request so that the next read returns the chooser.
        shadowOf(activity).getNextStartedActivity();
        grantStorage();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Position 1's photo is photo_green.jpg.
        assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "photo_green.jpg");
    }
}
