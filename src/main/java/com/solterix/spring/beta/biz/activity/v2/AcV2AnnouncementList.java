/*
 * Supplies BaseFragmentActivity with the announcements title string and a new AncemtListFragment
 * as its content.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;

import com.solterix.ypfree.R;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.AncemtListFragment;

public class AcV2AnnouncementList extends BaseFragmentActivity {
    // 公告列表
    @Override
    public String getTitleText() {
        return getString(R.string.string_title_announcements);
    }

    @Override
    public Fragment createFragment() {
        return new AncemtListFragment();
    }
}
