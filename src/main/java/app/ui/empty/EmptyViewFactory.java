/*
 * Builds the empty-list view: inflates the layout unattached, then sets the icon drawable and the
 * tip string from resource ids.
 */
package app.ui.empty;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

@SuppressLint("InflateParams")
public class EmptyViewFactory {
    public static View createEmptyView(LayoutInflater inflater, ViewGroup parent, int iconId, int tipsId) {
        // With a null root, the layout's own layout params are dropped; the caller supplies them
        // when it attaches the view.
        View view = inflater.inflate(R.layout.view_list_empty, null, false);
        ImageView icon = view.findViewById(jsc.kit.wheel.R.id.icon);
        icon.setImageResource(iconId);
        TextView tips = view.findViewById(R.id.tips);
        tips.setText(tipsId);
        return view;
    }
}
