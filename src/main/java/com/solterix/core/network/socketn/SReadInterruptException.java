/*
 * InterruptedException subtype carrying a custom text in cmsg; getCmsg never returns null,
 * substituting " NON ".
 */
package com.solterix.core.network.socketn;

public class SReadInterruptException extends InterruptedException{
    public String cmsg;

    public String getCmsg() {
        return cmsg == null? " NON " : cmsg;
    }

    public SReadInterruptException(String cmsg) {
        super();
        this.cmsg = cmsg;
    }
}
