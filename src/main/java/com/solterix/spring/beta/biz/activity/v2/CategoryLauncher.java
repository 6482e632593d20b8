package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the store's games of one category: the discovery list with the category and its title.
 */
public class CategoryLauncher {

    public static void start(Activity activity, String categoryId, String title) {
        Intent intent = new Intent(activity, AcV2Discovery.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
