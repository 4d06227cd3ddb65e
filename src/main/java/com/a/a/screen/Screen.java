/*
 * Static holder for the screen's pixel size, scale factors and derived bounds, shared program-wide
 * without instances. setScreenSize stores the size and its halves, sets landscape, and recomputes
 * the bounds in a centred, y-up system. In that system top and bottom are pulled in by the insets.
 * The insets are read during that call, so they must be set first for the bounds to include them.
 */
package com.a.a.screen;

public class Screen {
    public static float scaleX;
    public static float scaleY;
    public static float defaultScaleX;
    public static float defaultScaleY;
    public static float zoomScale;
    public static int left;
    public static int right;
    public static int top;
    public static int bottom;
    public static int boundsWidth;
    public static int innerHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static boolean landscape;
    public static float depthScale;
    public static int topInset;
    public static int bottomInset;

    static {
        // Scales start at 1, so toScaledX and toScaledY return their input until they are changed.
        defaultScaleX = 1;
        defaultScaleY = 1;
        scaleX = 1.0F;
        scaleY = 1.0F;
        landscape = true;
    }

    public static float toScaledX(float value) {
        return scaleX * value;
    }

    public static float toScaledY(float value) {
        return scaleY * value;
    }

    // Bounds in a coordinate system centred on the screen
    private static void updateBounds() {
        // Example on a 1080×1920 screen with topInset 60 and bottomInset 100: left -540, right
        // 540, bottom -860, top 900, innerHeight 1760.
        left = -screenWidth / 2;
        right = -left;
        bottom = -screenHeight / 2 + bottomInset;
        top = screenHeight / 2 - topInset;
        innerHeight = screenHeight - topInset - bottomInset;
        boundsWidth = screenWidth;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        // Integer halves round down for odd sizes: a width of 1081 gives 540.
        halfWidth = screenWidth / 2;
        screenHeight = height;
        halfHeight = screenHeight / 2;
        // Set true only when the width exceeds the height.
        landscape = screenWidth > screenHeight;
        updateBounds();
    }
}
