/*
 * Inflates the test_keyboard layout and requests focus on its root, the field to type in, so the
 * keyboard can be tried there at once.
 */
package com.solrefen.android.theme.coloredkeyboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrefen.android.theme.coloredkeyboard.R;

/** A text field to try the keyboard. */
public class TestKeyboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View text = inflater.inflate(R.layout.test_keyboard, container, false);
        text.requestFocus();
        return text;
    }
}
