/*
 * Lists the studio's top themes in a one-column grid. onCreateView inflates the grid and starts
 * the request for this theme's package, with the fragment itself as callback. success adds one row
 * per theme with its name and thumbnail, and a tap asks MainActivity to swap to the preview
 * fragment with that theme's package and images. failure only logs, leaving the grid empty.
 */
package com.solrefen.android.theme.coloredkeyboard.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrefen.android.theme.coloredkeyboard.MainActivity;
import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.api.NetService;
import com.solrefen.android.theme.coloredkeyboard.api.response.TopTheme;
import com.solrefen.android.theme.coloredkeyboard.util.BaseConstants;
import com.solrefen.android.theme.coloredkeyboard.util.DynamicPackageName;
import com.solrefen.android.theme.coloredkeyboard.util.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The studio's top themes from the server; a tap opens the theme's preview. */
public class TopThemesFragment extends Fragment implements Callback<List<TopTheme>> {

    private GridLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_grid, container, false);
        list = (GridLayout) view.findViewById(R.id.grid);
        list.setColumnCount(1);
        NetService.getRestApi("cdn", getActivity())
                .getTopThemes(DynamicPackageName.getInstance().getPackageName(), this);
        return view;
    }

    @Override
    public void success(List<TopTheme> themes, Response response) {
        // The reply can arrive after the fragment has left its activity, and then there is no
        // context to build rows with.
        if (getActivity() == null) {
            return;
        }
        // Captured as final for the click listeners; the cast requires the host to be
        // MainActivity.
        final MainActivity activity = (MainActivity) getActivity();
        for (final TopTheme theme : themes) {
            // Inflated with the grid as parent but not attached, so its layout params apply before
            // the addView below.
            View row = LayoutInflater.from(activity).inflate(R.layout.top_theme_row, list, false);
            ((TextView) row.findViewById(R.id.theme_name)).setText(theme.name);
            Utils.loadImage(theme.thumbnail, (ImageView) row.findViewById(R.id.theme_thumbnail));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.swapToFragment(BaseConstants.fragmentType.TOP_THEMES_PREVIEW_FRAGMENT, theme.pkg, theme.images);
                }
            });
            list.addView(row);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.w("TopThemesFragment", "top themes not loaded", error);
    }
}
