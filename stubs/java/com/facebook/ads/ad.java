// Stand-in for Facebook Audience Network: the flag that the native-ads manager's load takes (short name ad).
package com.facebook.ads;

public enum ad {
    d
}
