/*
 * Lookup table indexed by YWifiMonitor.CSTATE ordinal, for use in a switch. It maps WIFI to 1, ALL
 * to 2 and DATA to 3. Any other constant keeps 0, so a switch over this table reaches its default
 * branch for it.
 */
package app.stream.tasklist;

import com.solterix.spring.beta.content.YWifiMonitor;

/**
 * Maps the wifi monitor's connection states to switch case indexes.
 */
public final class WifiStateSwitchMap {
    public static final int[] $SwitchMap$com$solterix$spring$beta$content$YWifiMonitor$CSTATE = new int[YWifiMonitor.CSTATE.values().length];

    static {
        $SwitchMap$com$solterix$spring$beta$content$YWifiMonitor$CSTATE[YWifiMonitor.CSTATE.WIFI.ordinal()] = 1;
        $SwitchMap$com$solterix$spring$beta$content$YWifiMonitor$CSTATE[YWifiMonitor.CSTATE.ALL.ordinal()] = 2;
        $SwitchMap$com$solterix$spring$beta$content$YWifiMonitor$CSTATE[YWifiMonitor.CSTATE.DATA.ordinal()] = 3;
    }
}
