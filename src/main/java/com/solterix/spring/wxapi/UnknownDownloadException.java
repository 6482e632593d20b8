/*
 * Checked exception whose text is kept only in the public msg field; getMessage() stays null.
 */
package com.solterix.spring.wxapi;

public class UnknownDownloadException extends Exception
{
    public String msg = null;

    public UnknownDownloadException(String msg)
    {
        this.msg = msg;
    }
}
