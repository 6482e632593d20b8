/*
 * Lets an object report whether its current state passes its own checks.
 */
package app.common;

public interface Validatable {
    boolean isValid();
}
