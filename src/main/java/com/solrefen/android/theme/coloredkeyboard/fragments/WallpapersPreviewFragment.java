/*
 * Shows one wallpaper full size in a bare ImageView. The URL comes from an earlier loadImage call
 * if one was made, else from the fragment arguments under URL_CONST. The url field carries it
 * across, since loadImage may run before or after the view exists.
 */
package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

/** One wallpaper, full size. */
public class WallpapersPreviewFragment extends Fragment {

    public static final String URL_CONST = "wallpaper_url";
    private ImageView image;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = (ImageView) inflater.inflate(R.layout.wallpaper_preview, container, false);
        loadImage(url != null ? url : getArguments().getString(URL_CONST));
        return image;
    }

    /** Shows that image; before the view exists it is kept until the view is made. */
    public void loadImage(String url) {
        // Kept so that onCreateView, whether it runs later or again after the view is recreated,
        // loads the latest URL.
        this.url = url;
        if (image != null) {
            Utils.loadImage(url, image);
        }
    }
}
