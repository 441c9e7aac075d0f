package com.solrefen.android.theme.coloredkeyboard.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

/** An activity that opens the system's input method picker and hears when the user is back. */
public abstract class InputMethodActivity extends AppCompatActivity {

    private boolean isPickerShown = false;

    public void showInputMethodPicker() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
        isPickerShown = true;
    }

    /** The window regains focus when the picker closes. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isPickerShown) {
            isPickerShown = false;
            onInputMethodPicked();
        }
    }

    protected abstract void onInputMethodPicked();
}
