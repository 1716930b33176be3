/*
 * Builds one pager page from its argument bundle. newInstance packs the asset path, title, caption
 * and caption flag, and onCreateView inflates the page and fills it from them. showCaption writes
 * the caption flag back into the same bundle, so the bundle is the page's only record of whether
 * its caption shows. captionView links the two methods: it is null until onCreateView runs, so a
 * showCaption call before then only records the choice.
 */
package com.mivorio.dev295341.app521590;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the pager: the full photo, loaded through Glide, with its title and caption. What it
 * is given stays in its arguments, so a recreated page has it again. The photo is registered for
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys. newInstance writes them and onCreateView and showCaption read
     * them, so all three must use the same strings.
     */
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";
    private TextView captionView = null;

    /** The store is not needed here: Glide caches the full-size photos. */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, SettingsStore store) {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // attachToRoot is false because the pager adds the returned view to its own container.
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + arguments.getString(ASSET_PATH))).into(photo);
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(arguments.getString(CAPTION));
        // Applies the stored flag without a fade, so a page that is built or rebuilt while
        // captions are off opens with its caption hidden.
        showCaption(arguments.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /** Shows or hides the caption, fading it in or out when animate is set. */
    public void showCaption(boolean visible, boolean animate) {
        // The flag is recorded before the view check, so a choice made while the page has no view
        // still applies when onCreateView next runs.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionView != null) {
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captionView.startAnimation(fade);
            }
        }
    }
}
