/*
 * Base list item with view type 0 unless overridden, plus a helper that copies a list of subtypes
 * into a new List<BaseItem>.
 */
package app.ui.holder;

import java.util.ArrayList;
import java.util.List;

public class BaseItem {
    public int getViewType() {
        return 0;
    }

    public static List<BaseItem> castFrom(List<? extends BaseItem> holders) {
        List<BaseItem> castHolders = new ArrayList<BaseItem>();
        castHolders.addAll(holders);
        return castHolders;
    }
}
