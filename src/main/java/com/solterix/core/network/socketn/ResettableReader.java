/*
 * Adds a reset hook to MessageReader; implementations decide what state it clears.
 */
package com.solterix.core.network.socketn;

public interface ResettableReader extends MessageReader {

    void reset();
}
