package com.solterix.core.exceptions;

/**
 * Unchecked, carries no message; a second type with this name lives in
 * com.solterix.core.content.exceptions.
 */
public class UiThreadOnly extends RuntimeException{
}
