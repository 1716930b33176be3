/*
 * Robolectric tests of the photo index screen, each starting a fresh activity through launch().
 * They cover the titled grid and its thumbnail colours, the tap into the pager, column sizing per
 * screen, and the thumbnail cache against late loads. They also cover the long-press menu's
 * wallpaper and share paths, including the storage permission flow and the fallback when no
 * chooser can start. The static helpers read results from Robolectric's shadows (the last started
 * activity, the last dialog and the last content insert), so each must run right after the action
 * it checks. Gallery71330_ContentTest reuses them.
 */
package com.mivorio.dev295341.app521590;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics decode the JPEG assets into real pixels, which the colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery71330Test {
    /**
     * The asset folder of the photos; the helpers append a file name such as photo_red.jpg.
     */
    static final String FOLDER = "Gallery71330/gallery_521590_295341_71330/";
    /**
     * The expected ARGB colour for each grid position, in adapter order 0 to 3.
     */
    static final int[] COLOURS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};

    /** Starts the activity that the launcher starts. */
    static Gallery71330 launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest instead of by name, so the test
        // starts whatever the launcher starts. asSubclass fails at once if that class is not a
        // Gallery71330.
        Class<? extends Gallery71330> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery71330.class);
        // setup() drives create, start and resume and makes the window visible, so the grid can
        // lay out its first cells.
        Gallery71330 activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the main-thread work queued during setup before the caller looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(ImageView view) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, for about 10 seconds in all, idling the main looper
        // each round so that results posted back from background loads are delivered.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A view that is still empty after the last round fails the test here.
        assertNotNull(view.getDrawable());
    }

    static void assertColour(int colour, Bitmap bitmap) {
        // Samples one point inside the image. Each of the four bytes (shifts 0, 8, 16 and 24) must
        // lie within 8 of the expected byte, because JPEG decoding shifts colours slightly: an
        // expected 47 accepts 39 to 55.
        int pixel = bitmap.getPixel(10, 10);
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(colour >>> shift & 0xFF, pixel >>> shift & 0xFF, 8);
        }
    }

    /** Long-presses the view and picks the item of that title in the context menu that opens. */
    static List<String> longPress(View view, String pick) {
        // Passes only if the long press was handled; the context menu then shows as the latest
        // dialog.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        List<String> titles = new ArrayList<>();
        // Every title is collected, even after the pick, so callers can assert the whole menu; a
        // pick that matches no title clicks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
            if (titles.get(i).equals(pick)) {
                list.performItemClick(null, i, i);
            }
        }
        return titles;
    }

    static View cell(Gallery71330 activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // cells already on screen can be asked for.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The started ATTACH_DATA chooser's target is the MediaStore row of a copy of the asset saved in
     * Pictures; returns that copy.
     */
    static File assertSetAsChooser(Intent started, String asset) throws Exception {
        // Expects a chooser that wraps an ATTACH_DATA intent whose data is a row under the
        // external images table.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        // The newest insert is the one the action just made, which is how repeated saves are told
        // apart.
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertTrue(target.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        File copy = new File(row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The copy must sit in a folder directly inside Pictures.
        assertEquals(pictures, copy.getParentFile().getParentFile());
        try (InputStream saved = new java.io.FileInputStream(copy); InputStream original = app.getAssets().open(FOLDER + asset)) {
            // The copy must be byte-for-byte equal to the asset, so it was not re-encoded.
            assertArrayEquals(original.readAllBytes(), saved.readAllBytes());
        }
        return copy;
    }

    /** The started share chooser's stream, read back through the provider, is the asset's bytes. */
    static void assertShares(Intent started, String asset) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev295341.app521590.provider.FileAssetProvider/" + FOLDER + asset, stream.toString());
        Application app = RuntimeEnvironment.getApplication();
        // Both getType and openInputStream are answered by FileAssetProvider, so this also checks
        // its type guess and the descriptor it opens.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        try (InputStream shared = app.getContentResolver().openInputStream(stream); InputStream original = app.getAssets().open(FOLDER + asset)) {
            assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void launcherShowsTitledGridWithEveryThumbnailInItsColour() throws Exception {
        Gallery71330 activity = launch();
        assertEquals("Photo Gallery", activity.getTitle().toString());
        // 0 means the launched class comes first in its own getActivityClasses list.
        assertEquals(0, activity.sourceId);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Four cells, one for each entry of COLOURS.
        assertEquals(4, recycler.getAdapter().getItemCount());
        for (int position = 0; position < 4; position++) {
            ImageView thumbnail = cell(activity, position).findViewById(R.id.thumbnail);
            waitFor(thumbnail);
            assertColour(COLOURS[position], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
    }

    @Test
    public void accessCheckerAllowsOnlyWhatNeedsNoPurchase() {
        MivorioActivity.AccessChecker checker = new MivorioActivity.AccessChecker();
        assertTrue(checker.isAllowed(RuntimeEnvironment.getApplication(), "none"));
        // remove_ads is refused because only none passes.
        assertFalse(checker.isAllowed(RuntimeEnvironment.getApplication(), "remove_ads"));
    }

    @Test
    public void tapOpensThePagerAtThatPosition() throws Exception {
        Gallery71330 activity = launch();
        // Tapping the third cell must start the pager with that position in the index_position
        // extra.
        cell(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery71330_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void columnsAreSizedFromTheScreen() throws Exception {
        // Qualifiers have to be set before launch. xxhdpi is density 3, so a w360dp screen is 1080
        // px wide.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        Gallery71330 activity = launch();
        assertEquals(3, ((GridLayoutManager) activity.layoutManager).getSpanCount());
        // The asserted widths match screen pixels divided by column count: 1080 / 3 = 360 here,
        // and 1920 / 6 = 320 on the 640dp screen below.
        assertEquals(360, cell(activity, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
        // launch() builds a new activity, which picks up the changed qualifiers.
        activity = launch();
        assertEquals(6, ((GridLayoutManager) activity.layoutManager).getSpanCount());
        assertEquals(320, cell(activity, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void lateLoadSkipsAReboundViewAndTheCachedThumbnailIsSetAtOnce() throws Exception {
        Gallery71330 activity = launch();
        // A view already rebound to the blue thumbnail is handed a task that is still loading the
        // red one.
        ImageView rebound = new ImageView(activity);
        rebound.setTag(FOLDER + "thumb_blue.jpg");
        ThumbnailLoadTask late = new ThumbnailLoadTask(rebound, FOLDER + "thumb_red.jpg");
        // Both task steps are called directly on the test thread, so the outcome is known without
        // waiting.
        BitmapDrawable loaded = late.doInBackground();
        late.onPostExecute(loaded);
        // The tag mismatch keeps the red drawable off the view, even though it is now cached.
        assertNull(rebound.getDrawable());

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        RecyclerView.ViewHolder holder = activity.adapter.onCreateViewHolder(recycler, 0);
        // A fresh holder bound to position 0 must take the cached drawable at once, the very same
        // object, with no new load.
        activity.adapter.onBindViewHolder(holder, 0);
        ImageView thumbnail = ((Gallery71330.ThumbnailAdapter.ThumbnailHolder) holder).thumbnail;
        assertSame(loaded, thumbnail.getDrawable());
        // A null tag matches no task's path, so no late load can replace the cached drawable.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void longPressSetsWallpaperThroughTheChooserWithAUniqueCopy() throws Exception {
        // Storage is granted up front, so the chooser starts without a permission request.
        grantStorage();
        Gallery71330 activity = launch();
        // The menu lists exactly these two titles, in this order.
        assertEquals(java.util.Arrays.asList("Set as wallpaper", "Share"), longPress(cell(activity, 1), "Set as wallpaper"));
        assertEquals("wallpaper.jpg", assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "photo_green.jpg").getName());
        longPress(cell(activity, 1), "Set as wallpaper");
        // The second save gets a new name instead of overwriting wallpaper.jpg.
        assertEquals("wallpaper1.jpg", assertSetAsChooser(shadowOf(activity).getNextStartedActivity(), "photo_green.jpg").getName());
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() throws Exception {
        Gallery71330 activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        longPress(cell(activity, 0), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Without a grant, the first pick requests storage with request code 2, which Robolectric
        // records as a started ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPress(cell(activity, 0), "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // With a rationale due, a support AlertDialog shows and no new request is made until its
        // positive button is pressed.
        assertSame(request, shadow.getLastRequestedPermission());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the button makes a new request with the same code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertNotSame(request, shadow.getLastRequestedPermission());
        grantStorage();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant result alone leads to the chooser for position 0's photo_red.jpg.
        assertSetAsChooser(shadow.getNextStartedActivity(), "photo_red.jpg");
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetAndItsChangeToastedOnce() throws Exception {
        grantStorage();
        Gallery71330 activity = launch();
        // With activity checking on, a start that nothing resolves throws, so no chooser can start
        // and the screen has to set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        longPress(cell(activity, 3), "Set as wallpaper");
        // A system wallpaper bitmap now exists on the WallpaperManager shadow.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts must produce exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSharesThePhotoThroughTheProvider() throws Exception {
        Gallery71330 activity = launch();
        // Sharing needs no storage grant: position 2 shares photo_blue.jpg straight through the
        // provider.
        longPress(cell(activity, 2), "Share");
        assertShares(shadowOf(activity).getNextStartedActivity(), "photo_blue.jpg");
    }

    @Test
    public void menuItemOfAnUnboundHolderStartsNothing() throws Exception {
        Gallery71330 activity = launch();
        grantStorage();
        // Items in groups 1 and 3 are selected without any long press before them, so no cell has
        // been chosen. Storage is granted, so a missing permission is not what stops them.
        for (int group : new int[]{1, 3}) {
            org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(-1);
            item.setGroupId(group);
            activity.onContextItemSelected(item);
        }
        // Neither item starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
