/*
 * Stand-in for the AdMob SDK's AdSize (play-services-ads is not served here): the two banner sizes
 * the app asks for, in dp. SMART_BANNER uses -1 (full width) and -2 (height chosen by the screen).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "SMART_BANNER");

    private final int width;
    private final int height;
    private final String name;

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " (" + width + "x" + height + ")";
    }
}
