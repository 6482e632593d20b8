/*
 * Single-method callback interface; implementers receive onAppReady with no arguments.
 */
package com.solterix.ypfree;

public interface AppCallback {

    void onAppReady();
}
