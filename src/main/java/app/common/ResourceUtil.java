/*
 * Returns a string resource by id, or an empty string when the app's resources are null. An id
 * that does not exist still makes getString throw.
 */
package app.common;

import com.solterix.ypfree.AppContext;

import app.util.StringUtils;

public class ResourceUtil {
    public static String getStringSafe(int stringKey) {
        String answer = "";
        if (AppContext.getInstance3().getResources() != null) {
            answer = StringUtils.nullToEmpty(AppContext.getInstance3().getResources().getString(stringKey));
        }

        return answer;
    }
}
