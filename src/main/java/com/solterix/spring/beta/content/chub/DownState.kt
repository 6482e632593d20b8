/*
 * Lists the states a DownTask can report to its callers.
 */
package com.solterix.spring.beta.content.chub

enum class DownState {
    NONE,
    PAUSE,
    INS_ED,
    UPGRADE,
    DOWN_ED,
    INTERVENTION,
    WAITING,
    DOWNING,
    EXCEPTION
}
