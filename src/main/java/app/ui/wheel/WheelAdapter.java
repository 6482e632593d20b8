package app.ui.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a WheelView its rows: each entry is shown as its String.valueOf text.
 */
public class WheelAdapter<T> {
    public Context context;
    public List<T> data = new ArrayList<>();

    public WheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the wheel empty.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public int getCount() {
        return data.size();
    }

    public String getText(int position) {
        return String.valueOf(data.get(position));
    }
}
