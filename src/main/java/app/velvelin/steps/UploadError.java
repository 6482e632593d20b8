/*
 * Error record passed to VelveLinStep.fail. Every constructor chains to the three-argument one,
 * and those without a code use ILLEGAL_VALUES, the minimum int.
 */
package app.velvelin.steps;

/**
 * Carries reason of error
 */
public class UploadError implements Cloneable {

    public static final int ILLEGAL_VALUES = Integer.MIN_VALUE;

    public int code;
    public String message;

    public UploadError(String msg) {
        this(msg, null);
    }

    public UploadError(String msg, Exception e) {
        this(ILLEGAL_VALUES, msg, e);
    }

    public UploadError(Exception e) {
        this(null, e);
    }

    public UploadError(int code, String msg, Exception e) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return this.code;
    }
}
