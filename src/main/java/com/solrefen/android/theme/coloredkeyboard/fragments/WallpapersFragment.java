/*
 * Fills a three-column grid with one square thumbnail per wallpaper in MainActivity's server
 * response, loaded by Utils.loadImage from the thumbnail URL. A tap asks MainActivity to swap to
 * the preview fragment with the full image URL. Without settings or wallpapers the grid stays
 * empty.
 */
package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.api.response.ServerResponse;
import com.solrefen.android.theme.coloredkeyboard.api.response.WallpaperResponse;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

/** The thumbnails of the settings' wallpapers; a tap opens the preview. */
public class WallpapersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_grid, container, false);
        GridLayout grid = (GridLayout) view.findViewById(R.id.grid);
        grid.setColumnCount(3);
        // Final so the click listeners can use it; the cast assumes the host is MainActivity.
        final MainActivity activity = (MainActivity) getActivity();
        ServerResponse settings = activity.getServerResponse();
        if (settings == null || settings.wallpapers == null) {
            return view;
        }
        // A third of the screen width, so three squares fill a row. Example: a 1080 px wide screen
        // gives 360 px squares; integer division makes 1081 px give 360 too.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (final WallpaperResponse wallpaper : settings.wallpapers) {
            ImageView thumbnail = new ImageView(activity);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            Utils.loadImage(wallpaper.tmbUrl, thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.swapToFragment(BaseConstants.fragmentType.WALLPAPER_PREVIEW_FRAGMENT, wallpaper.imgUrl, null);
                }
            });
            grid.addView(thumbnail);
        }
        return view;
    }
}
