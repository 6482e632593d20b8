/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.solterix.core.network.socketn;

public class SoConnTimeoutException extends Exception{
    public SoConnTimeoutException(){
        super();
    }
}
