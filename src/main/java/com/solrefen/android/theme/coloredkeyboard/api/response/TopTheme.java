/*
 * Gson model of one top theme entry; the JSON key "package" maps to pkg because package is a Java
 * keyword.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One of the studio's top themes. */
public class TopTheme {
    public String name;
    @SerializedName("package")
    public String pkg;
    public String thumbnail;
    public List<String> images;
}
