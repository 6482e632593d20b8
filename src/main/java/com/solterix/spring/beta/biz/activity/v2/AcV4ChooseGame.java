/*
 * Hosts two list fragments in one container and switches between them with two tabs in a custom
 * navigation bar. Each tab click recolours both labels, shows its fragment, asks that fragment to
 * reload if it has been asked to load before, and stores the tab in selectedTab. onStart replays a
 * click on selectedTab, so the last chosen tab (the installed tab at first) is shown again after
 * every start. createFragment builds each fragment once from the launching intent and caches it in
 * a field that the click handlers then use. onCreate also fetches a download URL and saves a
 * ".pns" file once, and finish refetches the devices for the launch device id.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.network.download.ExFileDownloaderV2;
import com.solterix.ypfree.R;

import app.api.GameApi;
import app.data.callback.ErrorCallback;
import app.common.FragmentFactory;
import app.common.PathUtil;
import app.device.delegate.DeviceManager;
import app.ui.activity.UiBaseActivity;
import app.device.list.ChooseGameFragment;
import app.device.list.ChooseVelveLinFragment;
import io.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AcV4ChooseGame extends UiBaseActivity implements FragmentFactory {

    /**
     * The "DEVID" extra is read back in finish, and the whole intent, with all three extras, is
     * handed to both fragments through newInstance.
     */
    public static void launch(Activity activity, String dev, int topLocation, boolean hideSearch) {
        Intent intent = new Intent(activity, AcV4ChooseGame.class);
        intent.putExtra("DEVID", dev);
        intent.putExtra("item_v2_device_location_top", topLocation);
        intent.putExtra("HIDE_SEARCH", hideSearch);
        activity.startActivity(intent);
    }

    /**
     * Last tab clicked; onStart clicks it again so the matching fragment is shown and reloaded.
     */
    public View selectedTab;
    public ChooseGameFragment installedFragment;
    public ChooseVelveLinFragment myGameFragment;

    @Override
    public View createNaviBar() {
        View inf = LayoutInflater.from(this).inflate(R.layout.view_v3_navi_bar_choose_game, null);
        ((ImageView) inf.findViewById(R.id.toolbar_action_button_left)).setOnClickListener(v -> AcV4ChooseGame.this.finish());
        ImageView imageView = (ImageView) inf.findViewById(R.id.toolbar_action_button_right);
        imageView.setOnClickListener(v -> startActivity(new Intent(AcV4ChooseGame.this, AcChooseVelveLinList.class)));
        ((ImageView) inf.findViewById(R.id.toolbar_action_button_help)).setOnClickListener(v -> startActivity(new Intent(AcV4ChooseGame.this, AcV2UploadRule.class)));
        TextView buttonInstalled = (TextView) inf.findViewById(R.id.buttonInstalled);
        TextView buttonMyGame = (TextView) inf.findViewById(R.id.buttonMyGame);
        View installedView = inf.findViewById(R.id.buttonInstalledLayout);
        View myGameView = inf.findViewById(R.id.buttonMyGameLayout);
        // The selected tab gets a white background with this text colour, and the other tab gets a
        // transparent background with white text.
        int selectedColor = Color.parseColor("#3ca9fe");
        installedView.setOnClickListener(v -> {
            buttonInstalled.setBackgroundColor(Color.WHITE);
            buttonInstalled.setTextColor(selectedColor);
            buttonMyGame.setBackgroundColor(Color.TRANSPARENT);
            buttonMyGame.setTextColor(Color.WHITE);
            // The fragment is shown before loadPendingIfRequested is called on the field that
            // createFragment fills.
            showFragment(ChooseGameFragment.TAG);
            installedFragment.loadPendingIfRequested();
            selectedTab = installedView;
        });
        myGameView.setOnClickListener(v -> {
            buttonMyGame.setBackgroundColor(Color.WHITE);
            buttonMyGame.setTextColor(selectedColor);
            buttonInstalled.setBackgroundColor(Color.TRANSPARENT);
            buttonInstalled.setTextColor(Color.WHITE);
            showFragment(ChooseVelveLinFragment.TAG);
            myGameFragment.loadPendingIfRequested();
            selectedTab = myGameView;
        });
        // Defaults to the installed tab, so the first onStart selects it.
        selectedTab = installedView;
        return inf;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so device data for the launch id is refetched as this screen
        // closes.
        DeviceManager.fetchDevicesById(getIntent().getStringExtra("DEVID"));
    }

    @Override
    public Fragment createFragment(String id) {
        // Each fragment is created at most once and the same instance is returned on later calls;
        // an unknown id yields null.
        if (ChooseGameFragment.TAG.equals(id)) {
            if (installedFragment == null) {
                installedFragment = ChooseGameFragment.newInstance(getIntent());
            }
            return installedFragment;
        } else if (ChooseVelveLinFragment.TAG.equals(id)) {
            if (myGameFragment == null) {
                myGameFragment = ChooseVelveLinFragment.newInstance(getIntent());
            }
            return myGameFragment;
        }
        return null;
    }

    @Override
    public int getTabIndex(String id) {
        // Every id maps to the same container, so the two fragments take turns in one place.
        return R.id.fragmentContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useGradientStatusBar()) {
            setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        }
        setContentView(R.layout.ac_game_choose_v4);
        // The response is a JSON object; a missing "url" key makes getString throw JSONException,
        // which is caught and printed, so no download starts.
        GameApi.getPkgList(new ErrorCallback<String>(String.class) {
            @Override
            public void onFailure(Exception ex, int code, String msg) {
                super.onFailure(ex, code, msg);
            }

            @Override
            public void onResponse(String string) {
                try {
                    String s = new JSONObject(string).getString("url");
                    // An empty URL is skipped, so no file is created.
                    if (s != null && s.length() > 0) {
                        String fileName = FileUtils.getFileName(s);
                        // mkdirs makes the folder if needed and has no effect when it already
                        // exists.
                        File file = new File(PathUtil.getBasePath() + "/libPackNames");
                        file.mkdirs();
                        // For example, if getFileName returns "list", the target is
                        // libPackNames/list.pns under the base path.
                        file = new File(file, fileName + ".pns");
                        // The download runs only when the file is missing, so each file name is
                        // fetched only once.
                        if (!FileUtils.isExistingFile(file)) {
                            ExFileDownloaderV2.downloadToFile(
                                    s, s, file, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // selectedTab is set only in createNaviBar, so nothing is clicked until the navigation bar
        // has been built.
        if (selectedTab != null) {
            selectedTab.performClick();
        }
    }
}
