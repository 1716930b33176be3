/*
 * Shows the gallery's bundled photos in a swipeable pager with one fragment per entry of the photo
 * file array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * The adapter keeps weak references to its live fragments, so caption toggles and page callbacks
 * can push the shared captionsVisible flag onto them. Setting a wallpaper starts in
 * checkPermissionThenSetPhoto, which asks for storage permission first. On a grant, setPhotoAs
 * copies the asset into the public Pictures folder, finds or inserts its MediaStore row and offers
 * an attach-data chooser, with other handlers or WallpaperManager as fallbacks. A receiver
 * registered in onCreate and unregistered in onDestroy reports success only while a direct
 * wallpaper set is pending.
 */
package com.mivorio.dev295341.app521590;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery71330_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{

	PhotoViewPager photoPager;
	PhotoPagerAdapter pagerAdapter;
    int initialIndex = -1;
	/**
	 * When true, onCreate opens the pager at the page named by the "index_position" intent extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Computed once when the activity is constructed; it gates the menu entries, the context menu
	 * and setPhotoAs.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
    /**
     * Registered for WALLPAPER_CHANGED in onCreate. It shows the success toast only when
     * wallpaperPending is set, then clears the flag, so each direct WallpaperManager set produces
     * one toast and wallpaper changes made through the chooser produce none.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is then overwritten in onCreate from saved state or
     * captionsEnabled; it is read by every caption update and by getItem for new fragments.
     */
    private boolean captionsVisible = captionsEnabled;
	private SettingsStore settingsStore = null;

	/**
	 * Static, so one checker is shared by every instance; shouldShowAd is its only user here.
	 */
	private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

	private Uri saveToPictures(int i, boolean asWallpaper) {
        String photoPath = getPhotoPath(i);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                // The extension keeps its dot and starts at the last one, so "a.b.jpg" yields
                // ".jpg".
                String fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (!(lastPathSegment == null || "".equals(lastPathSegment))) {
                        fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    fileExtension = ".jpg";
                }
                File file;
                // API 8 and later use the public Pictures directory; older builds compose the same
                // folder under the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "African American Wallpaper");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "African American Wallpaper");
                }
                // mkdirs creates the folder together with any missing parents on the first save.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, lastPathSegment, fileExtension);
                }
                Uri fileUri = absolutePath != null ? Uri.parse(absolutePath) : null;
                File targetFile = fileUri != null ? new File(fileUri.getPath()) : null;
                if (targetFile == null) {
                    return fileUri;
                }
                try {
                    copyAsset(getResources().getAssets().openFd(photoPath), targetFile);
                    // Asks the media scanner to index the new file so that it can appear in
                    // gallery apps and in MediaStore.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    sendBroadcast(intent);
                    return fileUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed so the caller does not register a broken image.
                    targetFile.delete();
                    return fileUri;
                }
            }
        }
        return null;
    }

    // Appends a counter to the base name until no file with that name exists in the directory.
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	/**
	 * The bounds check lets callers pass i + 1 beyond the last page without harm. instantiateItem
	 * returns the existing fragment or creates one, and it also refreshes the adapter's weak
	 * reference for that position.
	 */
	private void applyCaptionState(int i, boolean visible, boolean animate) {
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.showCaption(visible, animate);
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * the input first, and I/O errors are logged and rethrown so saveToPictures can delete the
     * partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.photoPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed with no action, and disabled features still report the item as handled.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    checkPermissionThenSetPhoto();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (this.shareEnabled) {
                    Intent shareIntent = createShareIntent(currentItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initializeActivity();
        // After recreation the saved flag is used, defaulting to true when the key is absent; a
        // fresh start uses captionsEnabled.
        this.captionsVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.settingsStore = SettingsStore.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        // The adapter must exist before setAdapter, and the listener is attached before
        // setCurrentItem so that the jump reaches onPageSelected.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // There is a 16dp gap between pages, e.g. 32px at
        // density 2.0.
        this.photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.photoPager.setAdapter(this.pagerAdapter);
        this.photoPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            // An absent extra and an explicit -1 both leave the pager on page 0. Passing false to
            // setCurrentItem jumps without the scroll animation.
            int i = extras != null ? extras.getInt("index_position", -1) : -1;
            if (i != -1) {
                this.photoPager.setCurrentItem(i, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected switches on.
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items from the menu resource are removed when their feature is disabled.
			if (!this.captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (this.shareEnabled) {
			// The share item is added in code rather than from the menu resource. SHOW_AS_ACTION_ALWAYS
			// keeps it always in the action bar.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(this.wallpaperReceiver);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    checkPermissionThenSetPhoto();
                    return true;
                case R.id.share:
                    // Opens the share chooser for the page that is currently shown.
                    startActivity(createShareIntent(this.photoPager.getCurrentItem()));
                    return true;
                default:
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        // Toggling animates the caption on the current page and updates every other live fragment
        // instantly. Fragments whose weak reference is empty are skipped; they pick up
        // captionsVisible when getItem recreates them.
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.photoPager.getCurrentItem();
        applyCaptionState(currentItem, this.captionsVisible, true);
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
            if (reference != null) {
                fragment = reference.get();
            }
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
            if (!(i == currentItem || photoViewerFragment == null)) {
                photoViewerFragment.showCaption(this.captionsVisible, false);
            }
        }
        return true;
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Set to 2 before every request, and the rationale dialog reads it, so it matches the code
     * tested in onRequestPermissionsResult.
     */
    private int storageRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the storage request from checkPermissionThenSetPhoto. Only a grant
        // continues the wallpaper flow for the current page; a denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setPhotoAs(this.photoPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // onCreate has already read the same key, so this assignment keeps the same value.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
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
	 * Maps a page index to its asset path, e.g. the entry "p1.jpg" becomes
	 * "Gallery71330/gallery_521590_295341_71330/p1.jpg". An out-of-range index or an empty entry
	 * gives "".
	 */
	private String getPhotoPath(int i) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery71330_photo_files);
        if (i < 0 || i >= photoFiles.length || "".equals(photoFiles[i])) {
            return "";
        }
        return "Gallery71330/gallery_521590_295341_71330/" + photoFiles[i];
    }

    /**
     * On API 9 and later, or when the chooser is forced, the photo is saved to Pictures and
     * offered to a "set as" chooser through a MediaStore content Uri. Older builds set the asset
     * directly through WallpaperManager. Nothing happens when wallpapers are disabled.
     */
    private void setPhotoAs(int i) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isChooserForced()) {
                if (this.wallpaperEnabled) {
                    String photoPath = getPhotoPath(i);
                    if (photoPath != "") {
                        Uri imageUri = saveToPictures(i, this.wallpaperEnabled);
                        File file = new File(imageUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks up the MediaStore row whose _data column equals the saved file's
                        // absolute path.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // An existing row with id 42 gives EXTERNAL_CONTENT_URI followed by
                            // "/42".
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))));
                        } else if (file.exists()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            imageUri = null;
                        }
                        // The cursor is closed on every branch before the intent is built.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The flags grant read and write permission on the content Uri to the
                            // receiving app.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so it runs in a
                            // new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", photoPath);
                            Analytics.trackAction("Photo", "Set picture as");
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // When no activity can take the chooser, the wallpaper handler
                                // from WallpaperSupport is tried first and WallpaperManager
                                // second.
                                if (WallpaperSupport.hasWallpaperHandler()) {
                                    WallpaperSupport.openWallpaperHandler(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // wallpaperPending is set before setStream so the
                                            // WALLPAPER_CHANGED broadcast that follows shows the
                                            // toast; a failure clears it and shows an error toast.
                                            this.wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            stream.close();
                                            Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                            Analytics.trackAction("Photo", "Set as wallpaper");
                                            return;
                                        } catch (IOException e2) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    return;
                                } catch (NullPointerException e3) {
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
                return;
            } else {
                // Older builds without a forced chooser skip the copy and stream the asset
                // straight into WallpaperManager.
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackAction("Photo", "Set as wallpaper");
                        return;
                    } catch (IOException e4) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
        }
        return;
    }

	/**
	 * Returns null when sharing is disabled or the index has no path. The stream Uri is the app's
	 * content provider address followed by the asset path, so the asset is shared without being
	 * copied. The MIME type is always image/jpeg, whatever the file's extension.
	 */
	private Intent createShareIntent(int i) {
		Intent chooserIntent;
		if (this.shareEnabled) {
			String photoPath = getPhotoPath(i);
			if (photoPath != "") {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev295341.app521590.provider.FileAssetProvider/" + photoPath));
				chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				chooserIntent = null;
			}
		} else {
			chooserIntent = null;
		}
		return chooserIntent;
	}

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page at i and the page entering at i + 1 receive the current
        // caption state, so a newly revealed page matches the one being left.
        applyCaptionState(i, this.captionsVisible, false);
        applyCaptionState(i + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.photoPager.activeView = null;
        // A selected page is updated without animation.
        applyCaptionState(i, this.captionsVisible, false);
    }

	/**
	 * Fragments are created through getItem and may be destroyed when off screen. The fragments
	 * map holds a weak reference per position, which instantiateItem replaces and destroyItem
	 * clears, so the map never keeps a fragment alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but once cleared its get() returns null and the caption loop
            // skips it.
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

		@Override
		public final int getCount() {
            // Re-reads the array on each call. getItem indexes the titles and captions arrays by
            // the same position, so they must be at least this long.
            return Gallery71330_Content.this.getResources().getStringArray(R.array.Gallery71330_photo_files).length;
        }

		@Override
		public final Fragment getItem(int i) {
            PhotoViewerFragment photoViewerFragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery71330_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery71330_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery71330_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    // Each fragment receives the asset path, title, caption, the current caption
                    // flag and the shared settings store.
                    photoViewerFragment = PhotoViewerFragment.newInstance("Gallery71330/gallery_521590_295341_71330/" + photoFiles[i], photoTitles[i], photoCaptions[i], Gallery71330_Content.this.captionsVisible, Gallery71330_Content.this.settingsStore);
                }
            }
            return photoViewerFragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                // Any older reference for this position is cleared before the new fragment's
                // reference replaces it.
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(position, new WeakReference<>(photoViewerFragment));
            }
            return item;
        }
    }

    @Override
    protected final boolean isAdsEnabled() {
		return true;
	}

	@Override
	public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.Gallery71330_activity_title);
	}

	@Override
	protected final boolean shouldShowAd() {
		// Delegates to the shared static checker with the key "none".
		return accessChecker.isAllowed(this, "none");
	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_main);
	}

	// Detail screens always use the pinned variant of the current theme style.
	@Override
	protected final int getThemeStyle() {
		int themeStyle = super.getThemeStyle();
		if (themeStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		// For example, UnpinnedNoImage maps to PinnedNoImage; any style other than the two
		// unpinned ones is returned unchanged.
		return themeStyle == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : themeStyle;
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		// Reloads the banner into the same layout that onCreate uses.
		AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

    /**
     * When storage permission is already granted, the current page goes straight to setPhotoAs.
     * Otherwise permission is requested with code 2, through a rationale dialog when one is due,
     * and onRequestPermissionsResult resumes the flow.
     */
    private void checkPermissionThenSetPhoto() {
        this.storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the request is made only if the user presses the positive
            // button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String dialogMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery71330_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery71330_Content.this.storageRequestCode);
                        }
                    }
                };
                // Both buttons share one listener, and only BUTTON_POSITIVE triggers the request,
                // so Cancel just dismisses the dialog.
                new AlertDialog.Builder(this).setMessage(dialogMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        setPhotoAs(this.photoPager.getCurrentItem());
    }
}
