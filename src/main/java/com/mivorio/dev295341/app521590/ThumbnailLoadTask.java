/*
 * Decodes one thumbnail asset in the background for the ImageView that asked for it.
 * doInBackground opens and decodes the asset. onPostExecute then runs on the main thread, stores
 * the result in SettingsStore and sets it on the view only if the view's tag still equals the
 * asset path.
 */
package com.mivorio.dev295341.app521590;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset off the main thread and caches it. The drawable is set on the view
 * only while the view's tag still names this asset: a view rebound to another photo keeps its own.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Captured on the constructing thread, so doInBackground needs nothing from the view.
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream inputStream = resources.getAssets().open(assetPath)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(inputStream));
        } catch (IOException exception) {
            exception.printStackTrace();
            // A failed open gives null, and onPostExecute then neither caches nor sets anything.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null) {
            // The drawable is cached even when the view has moved on, so the next bind of this
            // asset finds it without decoding again.
            SettingsStore.getInstance(imageView.getContext()).putThumbnail(assetPath, drawable);
            // equals on the path tolerates a null or foreign tag: a view tagged .../thumb_blue.jpg
            // ignores a finished task for .../thumb_red.jpg.
            if (assetPath.equals(imageView.getTag())) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
