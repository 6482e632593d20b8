/*
 * Three lifecycle states for a player: idle, opened and closed.
 */
package com.mitevex.components.streamplayer.gsplayer;

public enum GSState {
    IDLE,
    OPENED,
    CLOSED,
    ;
}
