package com.solterix.core.content.exceptions;

/**
 * Unchecked, carries no message; a second type with this name lives in com.solterix.core.exceptions.
 */
public class UiThreadOnly extends RuntimeException{
}
