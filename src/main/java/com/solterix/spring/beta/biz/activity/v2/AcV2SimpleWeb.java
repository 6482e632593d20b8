/*
 * Shows a web page in a fragment. The URL and title come from extras set by openPage, or, for an
 * ACTION_VIEW launch, from the url and default_title query parameters of the data URI. NO_NAVI
 * hides the activity's bar and switches the fragment type.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.ui.activity.BaseFragmentActivity;
import app.device.list.WebFragment;
import app.device.list.WebFragment2;
import app.util.StringUtils;

public class AcV2SimpleWeb extends BaseFragmentActivity {
    private static final String NO_NAVI = "NO_NAVI";

    /**
     * open always keeps the activity's navigation bar.
     */
    public static void open(Activity activity, String actionTitle, String url) {
        openPage(activity, actionTitle, url, false);
    }

    public static void openPage(Activity activity, String title, String url, boolean withoutNavibar) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, AcV2SimpleWeb.class);
        intent.putExtra("ACT_TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra(NO_NAVI, withoutNavibar);
        activity.startActivity(intent);
    }

    @Override
    public View createNaviBar() {
        // Returning null leaves the screen without the activity's navigation bar.
        return getIntent().getBooleanExtra(NO_NAVI, false) ? null : super.createNaviBar();
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("ACT_TITLE");
    }

    @Override
    public void initViews(Bundle state) {
        Intent intent = getIntent();
        // For a deep link the query parameters overwrite the extras before super.initViews runs,
        // so getTitleText and createFragment, which read only extras, pick them up. A query of
        // url=A&default_title=B gives URL A and title B.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri uri = intent.getData();
            intent.putExtra("URL", uri.getQueryParameter("url"));
            intent.putExtra("ACT_TITLE", uri.getQueryParameter("default_title"));
            setTitleText(getTitleText());
        }
        super.initViews(state);
    }

    @Override
    public Fragment createFragment() {
        // A page without the activity's bar gets the JS-driven one of WebFragment2.
        if (getIntent().getBooleanExtra(NO_NAVI, false)) {
            // cbEmpty wraps both values passed to WebFragment2, while the WebFragment path below
            // passes the raw extras, which may be null.
            return WebFragment2.Companion.newInstance(StringUtils.cbEmpty(getIntent().getStringExtra("URL")),
                    StringUtils.cbEmpty(getIntent().getStringExtra("ACT_TITLE")), true);
        }
        return WebFragment.newInstanceWithTitle(getIntent().getStringExtra("URL"), getIntent().getStringExtra("ACT_TITLE"));
    }
}
