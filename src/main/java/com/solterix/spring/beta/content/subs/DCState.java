package com.solterix.spring.beta.content.subs;

/**
 * <p>
 * DC 状态
 */
public enum DCState {
    /**
     * <p>
     * idle 无操作
     */
    IDLE,
    /**
     * <p>
     * waiting 等待
     */
    WAITING,
    /**
     * <p>
     * running
     */
    RUNNING,
    /**
     * <p>
     * done 完成
     */
    DONE,
    /**
     * <p>
     * suspending 暂停中
     */
    SUSPENDING,
    /**
     * <p>
     * suspended 暂停
     */
    SUSPENDED,
    /**
     * <p>
     * terminating 终结中
     */
    TERMINATING,
    /**
     * <p>
     * terminated 终结
     */
    TERMINATED,
    /**
     * <p>
     * error 错误
     */
    ERROR
}
