/*
 * Gson model of one metadata entry of the settings: a type and its value.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

public class ApiMetaDataItem {
    public String type;
    public String value;
}
