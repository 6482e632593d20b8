// Stand-in for the JSC wheel picker library (jsc.kit.wheel), which Maven Central doesn't serve.
// A wheel entry that is just a text.
package jsc.kit.wheel.base;

public class WheelItem implements IWheel {

    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    @Override
    public String getShowText() {
        return showText;
    }
}
