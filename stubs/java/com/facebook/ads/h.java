// Stand-in for Facebook Audience Network: an ad error (short name h).
package com.facebook.ads;

public class h {
    public final int code;
    public final String message;

    public h(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
