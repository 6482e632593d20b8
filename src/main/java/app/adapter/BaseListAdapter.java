/*
 * Holds the activity, item list and row layout id that the adapters below use to build rows,
 * leaving binding to each subclass.
 */
package app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public List<T> items = new ArrayList<T>();

    public Activity activity;

    public int layoutId;

    public BaseListAdapter(Activity activity, List<T> items, int layoutId) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
    }
}
