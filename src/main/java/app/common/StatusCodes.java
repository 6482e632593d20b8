/*
 * Defines loading, done and idle status codes. STATUS_LOADING and STATUS_IDLE both hold 1, so the
 * value alone cannot tell them apart.
 */
package app.common;

public class StatusCodes {
    /**
     * 正在加载状态码, 也是初始状态，自动触发
     */
    public static int STATUS_LOADING  = 1;
    /**
     * 现实正常与错误的共有状态码，加载结束可能正确加载或错误加载
     */
    public static int STATUS_DONE = 2;
    /**
     * 空闲状态码，表示加载结束之后或者等待用户操作
     */
    public static int STATUS_IDLE = 1;
}
