/*
 * Shows a countdown as separate hour and minute text views inflated from one layout. setStr stores
 * a colon-separated time string, and refreshTime splits it and writes the first two parts into
 * those views.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

public class TvCountDown extends LinearLayout {
    public TextView minutesView;
    public TextView hoursView;
    public View countDownView;
    public String time;

    public TvCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDownView = LinearLayout.inflate(context, R.layout.layout_count_down, this);
    }

    public final void refreshTime() {
        // refreshTime reads the time field, so setStr must have stored a string first. "05:42:10"
        // shows hours "05" and minutes "42" and drops the rest. A string with no colon returns
        // early and leaves both views unchanged.
        String[] splits = time.split("\\:");
        if (splits.length < 2) return;
        hoursView = (TextView) countDownView.findViewById(R.id.tv_count_down_hours);
        minutesView = (TextView) countDownView.findViewById(R.id.tv_count_down_minutes);
        hoursView.setText(splits[0]);
        minutesView.setText(splits[1]);
    }

    public void setStr(String t) {
        time = t;
        refreshTime();
    }
}
