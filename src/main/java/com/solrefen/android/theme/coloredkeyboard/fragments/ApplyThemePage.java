package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solrefen.android.theme.coloredkeyboard.R;
import com.solrefen.android.theme.coloredkeyboard.util.ApplyUtils;

/** Page 0 of the main screen: one button that takes the next step of applying the theme. */
public class ApplyThemePage {

    /** The page that updateDynamicButton updates: the one made last, or of the fragment resumed last. */
    static ApplyThemePage current;
    private final Button button;

    public ApplyThemePage(final MainFragment fragment, Button button) {
        this.button = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.applyTheme(v.getContext().getPackageName());
            }
        });
        current = this;
    }

    /** Sets the button's label to the step that is next. */
    public static void updateDynamicButton() {
        if (current != null) {
            current.update();
        }
    }

    private void update() {
        Context context = button.getContext();
        String keyboard = ApplyUtils.getInstalledKeyboard(context);
        if (keyboard == null) {
            button.setText(R.string.apply_install);
        } else if (!ApplyUtils.isKeyboardSelected(context, keyboard)) {
            button.setText(R.string.apply_choose);
        } else {
            button.setText(ApplyUtils.isThemeActivated(context) ? R.string.apply_applied : R.string.apply_apply);
        }
    }
}
