/*
 * Gson model of the three setup step images for one package.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

public class SetupImages {
    public String pkg;
    public String step1;
    public String step2;
    public String step3;
}
