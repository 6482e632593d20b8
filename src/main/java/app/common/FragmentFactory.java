/*
 * Declares how a caller gets a fragment, and its tab position, for a given tag.
 */
package app.common;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
    Fragment createFragment(String tag);

    int getTabIndex(String tag);
}
