/*
 * Changes a compound button's checked state without firing its listener: it detaches the listener,
 * sets the state, then attaches oc. A null oc leaves the button with no listener.
 */
package app.common;

import android.widget.CompoundButton;

public class CheckBoxUtil {
    public static void setCheckedSilently(boolean checked, CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener oc) {
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(checked);
        compoundButton.setOnCheckedChangeListener(oc);
    }
}
