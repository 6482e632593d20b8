/*
 * Gives DownState values a fixed case number from 1 to 6, indexed by the state's ordinal, for
 * switching on download states. States not listed, such as PAUSE and UPGRADE, keep 0.
 */
package app.ui.widget;

import com.solterix.spring.beta.content.chub.DownState;

public final class DownStateMapBasic {
    /**
     * Sized from DownState.values(), so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$solterix$spring$beta$content$chub$DownState = new int[DownState.values().length];

    static {
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.DOWNING.ordinal()] = 1;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.WAITING.ordinal()] = 2;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.INS_ED.ordinal()] = 3;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.DOWN_ED.ordinal()] = 4;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.EXCEPTION.ordinal()] = 5;
        $SwitchMap$com$solterix$spring$beta$content$chub$DownState[DownState.INTERVENTION.ordinal()] = 6;
    }
}
