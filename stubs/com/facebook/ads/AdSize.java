/*
 * Stand-in for Facebook Audience Network's AdSize (the SDK is not served here): the two banner
 * sizes the app asks for, in dp. A width of -1 means the banner spans its container.
 */
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50, "BANNER_HEIGHT_50");
    public static final AdSize BANNER_320_50 = new AdSize(320, 50, "BANNER_320_50");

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
