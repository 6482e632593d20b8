/*
 * Holds one adjustable upper limit, maxCount, which starts at 4.
 */
package app.common;

public class LimitConfig {
    /**
     * 最大参数限定
     */
    public static int maxCount = 4;
}
