package com.solterix.spring.beta.biz.holder.debugger;

import com.solterix.ypfree.R;

import app.settings.store.PreferenceStore;
import app.ui.holder.LayoutTyped;

/**
 * 调试页的一项：一个调试偏好（key、value）
 */
public class MdDebugger implements LayoutTyped {
    public PreferenceStore.PreferenceEntry entry;

    public MdDebugger(PreferenceStore.PreferenceEntry entry) {
        this.entry = entry;
    }

    public PreferenceStore.PreferenceEntry getEntry() {
        return entry;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_debugger_entry;
    }
}
