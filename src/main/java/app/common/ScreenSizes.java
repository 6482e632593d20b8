/*
 * Stores screen dimensions in mutable static fields, which stay at 480 by 320 until assigned.
 */
package app.common;

public class ScreenSizes {

    public static int height = 480;
    public static int width = 320;

    public static int getHeight() {
        return height;
    }

    public static int getWidth() {
        return width;
    }
}
