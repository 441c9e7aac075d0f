/*
 * Gson model of one ad provider entry; BaseMainFragment decides on the Mobilecore stickee from its
 * priority start and extra showStickee.
 */
package com.solrefen.android.theme.coloredkeyboard.api.response;

public class ProviderResponse {
    public String name;
    public Priority priority;
    public Extra extra;

    public static class Priority {
        public int start;
    }

    public static class Extra {
        public boolean showStickee;
    }
}
