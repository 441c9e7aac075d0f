package com.solrefen.android.theme.coloredkeyboard.api.request;

/** The query of a settings request, filled from the device by Global.buildSettingsRequest. */
public class SettingsRequest {
    /** App version. */
    public String tv;
    /** Theme package. */
    public String t;
    /** Language. */
    public String l;
    /** Country. */
    public String c;
    /** Carrier. */
    public String cr;
    /** Device model. */
    public String e;
    /** Display size. */
    public String ds;
    /** Display density. */
    public String dst;
    /** SDK level. */
    public String s;
}
