/*
 * Shows photo thumbnails from an asset folder in a grid, opens a detail screen on tap, and offers
 * a long-press menu to set a photo as wallpaper or to share it. The adapter reads one string array
 * of thumbnail names, while the wallpaper and share actions look up the same position in a second
 * array of full-size names. Setting a wallpaper needs external-storage write permission: the menu
 * handler saves the position, asks under request code 2, and the permission callback resumes with
 * applyPhoto. The wallpaper path copies the asset into the public Pictures folder, finds or
 * creates its media-store row and offers an attach-data chooser, with direct wallpaper-manager
 * writes as fallbacks. A receiver registered for the activity's life confirms those direct writes
 * with a toast.
 */
package com.mivorio.dev295341.app521590;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own photo click listener. Row taps reach openPhotoDetail through the adapter
 * and its holders.
 */
public class Gallery71330 extends MivorioActivity implements PhotoClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * Request code used while a wallpaper permission request is open. The rationale dialog passes
     * it to requestPermissions, and the result callback acts only on code 2.
     */
    int pendingRequest;
    /**
     * Adapter position saved before permission is asked, so the result callback can apply the same
     * photo after the user answers.
     */
    private int pendingPosition;
    /**
     * Holds -1 until onCreate fetches a value from ActivitySource.
     */
    int sourceId = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct wallpaper-manager write, and cleared on failure or when the change
     * broadcast arrives, so the receiver shows its toast only while such a write is pending.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both values are worked out in onCreate from the display size, and columnWidth becomes the
     * square thumbnail side handed to the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Any value other than 0 or 1 also gives a linear list, and grid spacing is added only for 1.
     */
    private int layoutType = 1; //0 = linear, 1 = grid

    /**
     * Static so the nested holder can read them as well as the menu handler. When both are false,
     * rows get no context menu at all; the wallpaper flag is fixed once when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = (!DeviceCapabilities.isWallpaperRestricted());


    /**
     * Registered in onCreate for the system wallpaper-changed broadcast. Clearing the flag after
     * the toast means a later unrelated change shows nothing.
     */
    private class WallpaperReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one row per thumbnail name. Each row is an imageSize square whose image comes from the
     * SettingsStore loader or from the task handed to it.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private SettingsStore imageLoader = null;
        /**
         * Thumbnail names come from this array, while full-size actions index a different array
         * with the same position.
         */
        int arrayRes = R.array.Gallery71330_photo_index_files;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private int imageSize;
        private PhotoClickListener listener;

        /**
         * Both the tap and the long-press menu use the holder's current adapter position, so they
         * act on the row as bound now, not as first created.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int imageSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);
                // When neither wallpaper nor sharing is allowed, no context menu listener is set,
                // so a long press shows nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // The layout must hold an ImageView with this id. Without it the row is not
                // resized and onBindViewHolder skips it.
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                }
            }

            public void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id. onContextItemSelected reads it back and
                // ignores id -1, which getAdapterPosition returns when the holder has no current
                // position.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group 1 means wallpaper and group 3 means share. onContextItemSelected
                    // switches on these numbers, so the two places must stay in step.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The whole name array is read once here, so the item count is fixed for the adapter's
         * life.
         */
        public ThumbnailAdapter(Context context, int imageSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = SettingsStore.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayRes);

            this.imageSize = imageSize;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same grid-entry layout, whatever layout manager the activity
            // chose.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, imageSize, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Joins the fixed asset folder to the thumbnail name. A name a.jpg gives
                // Gallery71330/gallery_521590_295341_71330/a.jpg.
                String thumbnailAsset = "Gallery71330/gallery_521590_295341_71330/" + photoFiles[position];

                ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, thumbnailAsset);
                // The tag is set to the asset path before the loader call and cleared only when a
                // drawable comes back at once. When none comes back, the view keeps the tag and
                // filling it is left to the task.
                thumbnailHolder.thumbnail.setTag(thumbnailAsset);

                BitmapDrawable cachedDrawable = imageLoader.loadThumbnail(thumbnailAsset, task);

                if (cachedDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
            public int getItemCount() {
                // Count of the array read in the constructor.
                return photoFiles.length;
            }
    }

    /**
     * Maps a position to a full-size asset path using the second name array. An empty entry gives
     * an empty string, which each caller checks before going on. Entry n here pairs with thumbnail
     * n, and a position past the end throws.
     */
    private String getAssetPath(int position) {
        Resources resources = getResources();

        String[] photoFiles = resources.getStringArray(R.array.Gallery71330_photo_files);
        if (!"".equals(photoFiles[position])) {
            String fileName = photoFiles[position];

            return "Gallery71330/gallery_521590_295341_71330/" + fileName;
        }

        return "";
    }

    @Override
    public final void openPhotoDetail(int position) {
        // Launch the detail activity
        try {
            // Get class
            Class<?> contentClass = Class.forName("com.mivorio.dev295341.app521590.Gallery71330_Content");

            // Create detail page intent
            Intent intent = new Intent(this, contentClass);
            // The class is looked up by name, so if it is missing the tap is swallowed and nothing
            // opens. CLEAR_TOP brings an existing detail screen in the task to the front instead
            // of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under the key index_position.
            intent.putExtra("index_position", position);

            // Start the activity
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // Cannot create intent - class not found
        }
    }

    /**
     * Sets a photo as wallpaper. On the chooser route the asset is copied out, matched to a
     * media-store row and offered through an attach-data chooser. If no activity takes the
     * chooser, the wallpaper handler is tried, then a direct wallpaper-manager write. Older
     * systems use only the direct write.
     */
    private void applyPhoto(int position) {
        if (canSetWallpaper) {
            // API level 9 or later, or a forced chooser, takes the chooser route; otherwise the
            // direct write in the else branch runs.
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isChooserForced()) {
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    // The copy's file URI is needed because the media store is searched by the
                    // file's absolute path.
                    Uri wallpaperUri = copyAssetToGallery(position, canSetWallpaper);
                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();

                    // First we need to find the ID of the photo
                    ContentResolver resolver = getContentResolver();
                    // Finds the media-store row for the copied file if one exists, for example one
                    // the scan broadcast already produced.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
                    Uri photoUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        // With a matching row, the content URI is the images URI with the row id
                        // appended, so id 42 gives the images URI followed by /42.
                        int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                        // construct the URI
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if (wallpaperFile.exists()) {
                        // Create the image entry in the content database
                        ContentValues values = new ContentValues();
                        // With no row, a new one holding only the file path is inserted, and only
                        // when the file was really written. If neither applies, photoUri stays
                        // null and nothing further happens.
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both branches before any chooser is built.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // Launch the chooser with the ATTACH_DATA intent
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write grants let the chosen app open the media-store URI it
                        // receives.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Track the action
                        Analytics.trackEvent("Photo", "Set picture as", assetPath);

                        Analytics.trackAction("Photo", "Set picture as");

                        // Launch the chooser
                        try {
                            // If no activity can handle the chooser, the catch tries the wallpaper
                            // handler first, then writes the asset stream itself.
                            startActivity(chooserIntent);
                        } catch (android.content.ActivityNotFoundException exception) {
                            // No activity could handle the chooser, so fall back to the built in wallpaper handler
                            if (WallpaperSupport.hasWallpaperHandler()) {
                                WallpaperSupport.openWallpaperHandler(this);
                            } else {
                                // Fall back to setting the wallpaper through the WallpaperManager
                                try {
                                    // The pending flag is raised before setStream so the change
                                    // broadcast can be matched. An IOException lowers it again and
                                    // shows a failure toast.
                                    if (assetPath != "") {
                                        try {
                                            // Set the pending flag so that we will know we're looking for a wallpaper change on completion
                                            wallpaperPending = true;

                                            // Open the image as an InputStream
                                            InputStream inputStream = getResources().getAssets().open(assetPath);

                                            // Get the wallpaper manager and set the wallpaper
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);
                                            inputStream.close();

                                            Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);

                                            Analytics.trackAction("Photo", "Set as wallpaper");
                                        } catch (IOException exception2) {
                                            wallpaperPending = false;
                                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                } catch (NullPointerException exception2) {
                                    // Unknown error occurred
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly on Android versions before API 9
                if (canSetWallpaper) {
                    // Same direct write as the fallback above: the asset stream goes to the
                    // wallpaper manager and the receiver confirms with a toast.
                    String assetPath = getAssetPath(position);

                    try {
                        if (assetPath != "") {
                            // Set the pending flag so that we will know we're looking for a wallpaper change on completion
                            wallpaperPending = true;

                            // Open the image as an InputStream
                            InputStream inputStream = getResources().getAssets().open(assetPath);

                            // Get the wallpaper manager and set the wallpaper
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                            inputStream.close();

                            Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                            Analytics.trackAction("Photo", "Set as wallpaper");
                        }
                    } catch (IOException exception) {
                        // Lowering the flag here keeps a later unrelated wallpaper change from
                        // showing the success toast.
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Handles the row menu. The item id is the adapter position and the group picks the action.
     * Any id other than -1 in groups 1, 2 or 3 is reported handled even when nothing starts; other
     * groups and id -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Set wallpaper
                        pendingRequest = 2;
                        // Request and position are saved first, because the permission answer
                        // arrives later and only the saved position tells the callback which photo
                        // to apply.
                        pendingPosition = position;

                        // The copy into the public Pictures folder needs this permission. When it
                        // is already granted, the photo is applied at once.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // The permission is not yet granted, so check if we should show the rationale
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                // When a rationale is due, a dialog explains first, and only its
                                // OK button starts the request. Cancel leaves nothing pending to
                                // act on.
                                String dialogMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int button) {
                                        switch (button) {
                                            case Dialog.BUTTON_POSITIVE: {
                                                // pendingRequest holds 2 here, so the answer reaches
                                                // the code 2 branch of onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery71330.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequest);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(dialogMessage)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                                return true;
                            } else {
                                // Do the requesting here
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                // Code 2 matches the branch in onRequestPermissionsResult that
                                // resumes with the saved position.
                                return true;
                            }
                        } else {
                            applyPhoto(pendingPosition);
                        }

                        return true;
                    }
                    break;
                case 2:
                    // Group 2 has no action and is still reported handled.
                    break;
                case 3:
                    if (canShare) {
                        Intent intent = null;

                        if (canShare) {
                            // Build the share intent
                            intent = new Intent(Intent.ACTION_SEND);
                            // The share sends a content URI made of the app's file provider
                            // authority plus the asset path. The receiving app reads the image
                            // through that provider, with no copy made.
                            intent.setType("image/jpeg");

                            String assetPath = getAssetPath(position);

                            if (assetPath != "") {
                                // Build an android URI describing the content URI of the file provider
                                StringBuilder contentUri = new StringBuilder();
                                contentUri.append("content://com.mivorio.dev295341.app521590.provider.FileAssetProvider/");
                                contentUri.append(assetPath);

                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentUri.toString()));
                                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
                                // The chooser replaces the send intent. An empty asset path leaves
                                // intent null, so nothing starts.
                                intent = chooserIntent;
                            } else {
                                intent = null;
                            }
                        }

                        // Launch activity
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        // Default implementation
        return super.onContextItemSelected(item);
    }


    @Override
    protected final boolean isAdsEnabled() {
        return false;
    }


    @Override
    public final String[] getActivityClasses() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    private static AccessChecker adGate = new AccessChecker();

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery71330_activity_title);
    }



    @Override
    protected final boolean shouldShowAd() {
        return Gallery71330.adGate.isAllowed(this, "none");
    }

    @Override
        public void onBackPressed() {
            super.onBackPressed();
        }

    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout);
    }

    /**
     * Registers the wallpaper receiver, then sets up the activity, then sizes and fills the list.
     * The receiver is paired with the unregister call in onDestroy.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Register for wallpaper change events
        IntentFilter wallpaperChangeFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        // Save the activity's source ID
        if (sourceId==-1) {
            // The source id is fetched only on the first pass, while the field still holds -1.
            sourceId = ActivitySource.getSourceId(this);
        }

        initializeActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Starts from a third of the shorter side, so about three thumbnails fit across in
            // portrait and more in landscape. For 1920 by 1080 that is min(640, 360) = 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the count up when the width does not divide evenly. For 1000 by 1800: width
            // 333, count 1000 / 333 = 3, and 3 < 3.003 gives 4. For 1920 by 1080: 1920 / 360 = 5,
            // and 5 < 5.33 gives 6.
            if (columnCount < (double)display.getWidth()/columnWidth) {
                columnCount++; // add a column to fill any empty space created by rounding errors
            }
            // Recomputes the width from the final count so the columns span the screen: 1000 / 4 =
            // 250 and 1920 / 6 = 320 pixels. For 1080 by 1920, 1080 / 360 divides exactly, so
            // three 360-pixel columns stay.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Passing the activity as listener routes taps back to openPhotoDetail.
            adapter = new ThumbnailAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing of 4 is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Trigger the ad loader to load the banner ad
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the banner into contentAdLayout at the end of creation, as loadAds also does when
        // it is called.
        AdLoader.loadBanner(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate. Register and unregister must stay paired,
        // since unregistering a receiver that was never registered throws.
        super.onDestroy();
        // Unregister the wallpaper change listener
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 comes from the wallpaper menu path. Only a grant applies the saved position;
            // a denial leaves nothing to do.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhoto(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Copies a full-size asset into a folder under the public Pictures directory and returns its
     * file URI. It returns null when the asset path is empty or no target could be formed. A name
     * already taken gets a number appended by uniqueFileName.
     */
    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        // Copy the image asset into the device gallery
        File photoFolder, targetFilePath = null;
        AssetFileDescriptor sourceFile;
        Uri resultUri = null;
        String targetFileUri = null;

        String assetPath = getAssetPath(position);

        if (assetPath != "") {
            sourceFile = null;

            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                boolean uriIsWallpaper = isWallpaper;

                try {
                    Resources resources = getResources();
                    AssetManager assetManager = resources.getAssets();

                    String fileName = assetUri.getLastPathSegment();
                    // The extension keeps its dot, so sunset.jpg gives .jpg, which is later joined
                    // straight to the base name.
                    String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                    // Both wallpaper branches use the base name wallpaper. sunset.png becomes
                    // wallpaper.png, or wallpaper1.png if that name is taken.
                    if (uriIsWallpaper) {
                        // Set up a wallpaper file name
                        if (fileName != null && !"".equals(fileName)) {
                            // The file extension was taken from the original image
                            fileName = "wallpaper";
                        } else {
                            // There was no file name, so use jpg
                            fileName = "wallpaper";
                            fileExtension = ".jpg";
                        }
                    } else if (fileName == null || "".equals(fileName)) {
                        // There was no file name, so set up a jpg image file name
                        fileName = "image";
                        fileExtension = ".jpg";
                    }


                    // API 8 and later ask the system for the public Pictures folder. Earlier
                    // levels build the same location from the storage root.
                    if (Build.VERSION.SDK_INT >= 8) {
                        photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "African American Wallpaper");
                    } else {
                        photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "African American Wallpaper");
                    }
                    if (!photoFolder.exists()) {
                        photoFolder.mkdirs();
                    }

                    String internalPath = photoFolder.getAbsolutePath();

                    if (internalPath != null) {
                        // The target is kept as a file URI so the same value can be returned and
                        // sent in the scan broadcast. Its path is parsed back into the File
                        // written below.
                        targetFileUri = "file://" + internalPath + File.separator + uniqueFileName(internalPath, fileName, fileExtension);
                    }

                    if (targetFileUri != null) {
                        resultUri = Uri.parse(targetFileUri);
                        if (resultUri != null) {
                            targetFilePath = new File(resultUri.getPath());
                        }
                    }

                    if (targetFilePath != null) {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed one throws and lands in the catch.
                        sourceFile = assetManager.openFd(assetPath);
                        // After the copy, a media-scanner broadcast for the file URI asks the
                        // system to index the new image.
                        copyStream(sourceFile, targetFilePath);

                        // Notify of the new photo
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                    // A partial copy is removed so the caller does not register a broken image.
                    if (targetFilePath != null) {
                        targetFilePath.delete();
                    }
                }
            }
        }
        return resultUri;
    }

    /**
     * Probes names in order until one is free. With wallpaper.jpg and wallpaper1.jpg taken, it
     * returns wallpaper2.jpg. Numbering starts at 1, so the first unnumbered name is always tried
     * first.
     */
    private static String uniqueFileName(String basePath, String fileName, String fileExtension) {
        String uniqueFileName = fileName + fileExtension;
        File targetFile = new File(basePath, uniqueFileName);

        int index = 0;
        while (targetFile.exists()) {
            // keep adding numbers to our uri until we find a unique uri
            index++;
            uniqueFileName = fileName + Integer.toString(index) + fileExtension;
            targetFile = new File(basePath, uniqueFileName);
        }

        return uniqueFileName;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks and closes both streams in finally.
     * Errors are logged and rethrown so copyAssetToGallery can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor sourceFileDescriptor, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        byte[] buffer = new byte[8192];
        int actualRead = 0;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            inputStream = sourceFileDescriptor.createInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            outputStream = new FileOutputStream(targetFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);

            // read returns -1 at end of stream, and each write passes only the bytes actually
            // read, so a short last chunk does not copy stale buffer data.
            while((actualRead = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, actualRead);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw(exception);
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                // Closing the buffered output flushes its last partial chunk to the file.
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw(exception);
            }
        }
    }

}
