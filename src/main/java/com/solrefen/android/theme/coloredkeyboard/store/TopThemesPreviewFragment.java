/*
 * Shows a chosen top theme's images stacked in a LinearLayout, and its button opens the market
 * page of the theme's package. The images and package arrive through the setters, which may run
 * before or after onCreateView. showImages runs from both view creation and setFullResImages, and
 * draws only once both the view and the list exist.
 */
package com.solrefen.android.theme.coloredkeyboard.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

import java.util.List;

/** A top theme's images, and a button that opens its market page. */
public class TopThemesPreviewFragment extends Fragment {

    private LinearLayout imagesView;
    private List<String> images;
    private String themePackage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_theme_preview, container, false);
        imagesView = (LinearLayout) view.findViewById(R.id.theme_images);
        view.findViewById(R.id.get_theme_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads themePackage at tap time, so a setPackageForTheme call made after creation
                // still takes effect.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + themePackage)));
            }
        });
        showImages();
        return view;
    }

    public void setFullResImages(List<String> images) {
        this.images = images;
        showImages();
    }

    public void setPackageForTheme(String themePackage) {
        this.themePackage = themePackage;
    }

    private void showImages() {
        if (imagesView == null || images == null) {
            return;
        }
        // Clearing old rows makes a second setFullResImages replace the images instead of
        // appending to them.
        imagesView.removeAllViews();
        for (String url : images) {
            ImageView image = new ImageView(getActivity());
            // Lets each image keep its aspect ratio as it scales within the layout.
            image.setAdjustViewBounds(true);
            imagesView.addView(image);
            Utils.loadImage(url, image);
        }
    }
}
