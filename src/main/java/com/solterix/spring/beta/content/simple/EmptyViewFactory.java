/*
 * Builds placeholder views for lists with no items. Each static method inflates its own layout,
 * sets the icon from a resource id and the tip text, and returns the unattached view. The search
 * variant takes the tip as a ready string and adds a fixed notice.
 */
package com.solterix.spring.beta.content.simple;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

@SuppressLint("InflateParams")
public class EmptyViewFactory {

    public static View createEmptyView(LayoutInflater inflater, ViewGroup container,
                                       int iconRes, int tipsRes) {
        // A null root returns the inflated layout root unattached, with no parent layout
        // parameters applied; the class-level lint suppression covers this call.
        View emptyView = inflater.inflate(R.layout.view_list_empty, null, false);
        ((ImageView) emptyView.findViewById(com.solterix.core.R.id.icon)).setImageResource(iconRes);
        ((TextView) emptyView.findViewById(R.id.tips)).setText(tipsRes);
        return emptyView;
    }

    public static View createSearchEmptyView(LayoutInflater inflater, ViewGroup container,
                                             int iconRes, String tips) {
        View emptyView = inflater.inflate(R.layout.view_search_list_empty, null, false);
        ((ImageView) emptyView.findViewById(com.solterix.core.R.id.icon)).setImageResource(iconRes);
        ((TextView) emptyView.findViewById(R.id.tips)).setText(tips);
        ((TextView) emptyView.findViewById(R.id.tv_notice)).setText(R.string.game_search_empty_notice);
        return emptyView;
    }
}
