/*
 * Reports availability only when the SDK is 23 or later and enabled is set.
 */
package media.codec;

import android.os.Build;

public class ApiGate {
  public static boolean enabled = false;

  public static boolean isAvailable() {
    return Build.VERSION.SDK_INT >= 23 && enabled;
  }
}
