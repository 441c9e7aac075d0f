package com.solrefen.android.theme.coloredkeyboard.hyperpush;

/** One image of a pushed wallpapers item. */
public class HyperpushItemData {
    public String preview;
    public String res;
}
