/*
 * Holds a single public static switch, which stays true unless some code changes it.
 */
package app.util;

public class AppFlags {
    public static boolean enabled = true;
}
