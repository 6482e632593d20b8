/*
 * Maps DownState ordinals to case numbers 1 to 8 for switching on download states. Unlike
 * DownStateMapBasic it also covers PAUSE and UPGRADE, so the numbers differ between the two
 * tables: INS_ED is 5 here but 3 there.
 */
package app.ui.widget;

import com.solterix.spring.beta.content.chub.DownState;

public final class DownStateMapFull {
    /**
     * Any state left out of the static block reads as 0.
     */
    public static final int[] $SwitchMap$com$solterix$spring$beta$content$chub$DownState = new int[DownState.values().length];

    static {
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.DOWNING.ordinal()] = 1;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.WAITING.ordinal()] = 2;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.PAUSE.ordinal()] = 3;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.UPGRADE.ordinal()] = 4;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.INS_ED.ordinal()] = 5;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.DOWN_ED.ordinal()] = 6;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.EXCEPTION.ordinal()] = 7;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.INTERVENTION.ordinal()] = 8;
    }
}
