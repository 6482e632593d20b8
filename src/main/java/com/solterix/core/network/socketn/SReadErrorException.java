/*
 * Message-less InterruptedException subtype, so handlers for InterruptedException also catch it.
 */
package com.solterix.core.network.socketn;

public class SReadErrorException extends InterruptedException{
    public SReadErrorException() {
        super();
    }

}
