// Stand-in for the JSC wheel picker library (jsc.kit.wheel), which Maven Central doesn't serve.
// An entry that a wheel column can show.
package jsc.kit.wheel.base;

public interface IWheel {
    /** The text the wheel shows for this entry. */
    String getShowText();
}
