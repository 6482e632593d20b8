/*
 * Checked exception with no message or cause, thrown by HardCodeChecker when a cache-item check
 * fails.
 */
package com.solterix.spring.yp_hard_code;

public class YPSHardCodeITException extends Exception{

    public YPSHardCodeITException() {
    }
}
