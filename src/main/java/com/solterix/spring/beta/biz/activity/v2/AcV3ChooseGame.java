/*
 * Hosts a ChooseGameFragment for one device, started through start() with a device id, a top
 * height and a flag that hides the search bar. A stack key is computed at construction, registered
 * with ActivityStackManager in onCreate and handed to the fragment through the launching intent.
 * Finishing triggers a device fetch for the same id.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.ChooseGameFragment;
import com.solterix.spring.beta.content.ActivityStackManager;
import com.solterix.spring.beta.content.device.DeviceCache;
import com.solterix.ypfree.R;

public class AcV3ChooseGame extends SimpleFragmentActivity {
    private String asmKey;
	private boolean hideSearch;

    public AcV3ChooseGame() {
        super();
        // Computed in the constructor, so the key already exists when onCreate and createFragment
        // use it.
        asmKey = ActivityStackManager.getInstance().keyOf(this);
    }

    public static void start(Activity activity, String devId, int topHeight,boolean hideSearch) {
        Intent intent = new Intent(activity, AcV3ChooseGame.class);
        intent.putExtra("DEVID", devId);
        intent.putExtra("item_v2_device_location_top", topHeight);
        intent.putExtra("HIDE_SEARCH",hideSearch);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().push2(asmKey, this);
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // Writes into the launching intent itself, so later getIntent() calls also see the key.
        intent.putExtra("ASM_KEY_KEY", asmKey);
        return ChooseGameFragment.newInstance(intent);
    }

    @Override
    protected String getTitleText() {
        // Sets the field that getTopView reads. Until this runs, hideSearch stays false and the
        // search bar is shown.
        hideSearch=getIntent().getBooleanExtra("HIDE_SEARCH",false);
        return getResources().getString(R.string.string_title_activity_choosegame_title);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back arrow. The extra is null when the activity was
        // not started through start().
        DeviceCache.fetchDevices(new String[]{getIntent().getStringExtra("DEVID")});
    }

    @Override
    protected View getTopView() {
    	if (hideSearch){
    		return null;
		}
        View layout = LayoutInflater.from(this).inflate(R.layout.view_add_game_top_search_bar, null);
        layout.setOnClickListener(this::onRightClick);
        return layout;
    }

    private void onRightClick(View view) {

        Fragment fragment = getContentFragment();
        // isInstance is false for null, so a missing fragment is skipped.
        if (ChooseGameFragment.class.isInstance(fragment)) {
            ((ChooseGameFragment) fragment).createDefaultLayoutManager();
        }
    }
}
