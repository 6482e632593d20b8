package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.bean.GameBean;
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryFragment;
import com.solterix.spring.beta.biz.fragment.v2.FindSearchFragment;
import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment2;
import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment;
import com.solterix.spring.beta.biz.fragment.v2.SearchHistoryFragment;
import com.solterix.spring.beta.biz.holder.v2.HdV2SubTaskTime;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinList;
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask;
import com.solterix.spring.beta.biz.view.CvDownRCButton;
import com.solterix.spring.beta.content.PinyinHelper;
import com.solterix.spring.beta.network.download.ExFileDownloaderV2;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;
import com.solterix.ypfree.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import app.cache.PrefsFactory;
import app.common.PathUtil;
import app.data.callback.DeviceListCallback;
import app.device.delegate.DeviceManager;
import app.device.list.GameSubTaskFragment;
import app.download.DownloadManager;
import app.ui.activity.ChooseVelveLinFragment;
import app.velvelin.steps.UploadContext;
import app.velvelin.steps.UploadManager;
import standin.backend.Accounts;
import standin.backend.Devices;
import standin.backend.Games;
import standin.backend.Reply;
import testing.BackendRule;
import testing.FileHost;

/** The game screens through their own code against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    static View row(RecyclerView list, int position, int id) {
        idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void choosingAGameAddsItToTheDeviceAndOpensItsPanel() {
        Accounts.Account account = backend.signIn("13800000001");
        Devices.Device device = backend.server.devices.add(account, 10, false);
        Intent intent = new Intent().putExtra("DEVID", device.device.my_device_id);
        AcV4ChooseGame screen = Robolectric.buildActivity(AcV4ChooseGame.class, intent).setup().get();

        idleUntil("installed games", () -> screen.installedFragment.getItems().size() == 3);
        row(screen.installedFragment.getRecyclerView(), 1, R.id.upload_button_text_layout).performClick();

        idleUntil("the panel", screen::isFinishing);
        assertEquals("102", device.game.game_id);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().startsWith(AcV2GamePreStart.class.getName()));
    }

    @Test
    public void myUploadsTabListsInstalledGamesOfTheDownloadedPackageList() throws Exception {
        Accounts.Account account = backend.signIn("13800000002");
        String devId = backend.server.devices.add(account, 10, false).device.my_device_id;
        cacheDevices();
        installApp("com.netease.onmyoji", 1000);
        installApp("org.example.notes", 1000);
        AcV4ChooseGame screen = Robolectric.buildActivity(AcV4ChooseGame.class, new Intent().putExtra("DEVID", devId)).setup().get();
        File lists = new File(PathUtil.getBasePath(), "libPackNames");
        idleUntil("the package list", () -> lists.list() != null && lists.list().length == 1);

        screen.findViewById(R.id.buttonMyGameLayout).performClick();
        idleUntil("my games", () -> screen.myGameFragment.getView() != null && screen.myGameFragment.getItems().size() == 2);
        assertEquals("com.netease.onmyoji", ((MdChooseVelveLinList) screen.myGameFragment.getItems().get(0)).getPackageName());
    }

    @Test
    public void aStalledPackageListDownloadIsGivenUpAndTriedOnTheNextVisit() throws Exception {
        Accounts.Account account = backend.signIn("13800000012");
        Intent intent = new Intent().putExtra("DEVID", backend.server.devices.add(account, 10, false).device.my_device_id);
        try (FileHost host = new FileHost(64 * 1024, true)) { // sends half the list, then nothing
            backend.server.route("Ypaih/Usergames/GetPkg", r -> Reply.ok(Collections.singletonMap("url", host.url)));
            Robolectric.buildActivity(AcV4ChooseGame.class, intent).setup();
            idleUntil("the download", () -> ExFileDownloaderV2.getDownloadingPaths().containsKey(host.url));
            idleUntil("the download given up", 20_000, () -> !ExFileDownloaderV2.getDownloadingPaths().containsKey(host.url));
            host.release();
            Robolectric.buildActivity(AcV4ChooseGame.class, intent).setup();
            File lists = new File(PathUtil.getBasePath(), "libPackNames");
            idleUntil("the package list", () -> lists.list() != null && lists.list().length == 1);
        }
    }

    @Test
    public void aChannelPickSavesTheGameAndARunningDeviceSwitchesAfterConfirm() {
        Accounts.Account account = backend.signIn("13800000005");
        Devices.Device device = backend.server.devices.add(account, 10, false);
        String devId = device.device.my_device_id;
        cacheDevices();
        Intent pick = new Intent().putExtra("DEVID", devId).putExtra("GAME_ID", "101").putExtra("GAME_NAME", "梦幻西游");
        AcV2FavChannelList channels = Robolectric.buildActivity(AcV2FavChannelList.class, pick).setup().get();
        TextView current = channels.findViewById(R.id.currqudao);
        idleUntil("the only channel", () -> "官方".equals(current.getText().toString()));
        channels.findViewById(R.id.sure).performClick();
        idleUntil("the save", channels::isFinishing);
        assertEquals("101", device.game.game_id);

        backend.server.devices.start(device);
        ChannelBean channel = new ChannelBean();
        channel.setChannel_id(1);
        Intent choose = new Intent().putExtra("channel_info", channel).putExtra("game_id", "102").putExtra("game_name", "阴阳师");
        AcDgChooseDevice chooser = Robolectric.buildActivity(AcDgChooseDevice.class, choose).setup().get();
        idleUntil("the running device chosen", () -> chooser.selectedDevice != null);
        chooser.findViewById(R.id.btn_choose_device_sure).performClick();
        assertEquals(2, chooser.state);
        chooser.findViewById(R.id.btn_choose_device_sure).performClick();
        idleUntil("the switch and its 0.5 s delay", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return chooser.isFinishing();
        });
        assertEquals("102", device.game.game_id);
        assertFalse(device.server.begin_time > 0);
    }

    @Test
    public void aGameLimitedDeviceIsNotChosenByDefaultForSvip() {
        Devices.Device device = backend.server.devices.add(backend.signIn("13800000008"), 10, false);
        device.device.limit_game = true;
        cacheDevices();
        Intent choose = new Intent().putExtra("channel_info", new ChannelBean()).putExtra("game_id", "102")
                .putExtra("game_name", "阴阳师").putExtra("is_svip", true);
        AcDgChooseDevice chooser = Robolectric.buildActivity(AcDgChooseDevice.class, choose).setup().get();
        idleUntil("the device row", () -> chooser.adapter.getItemCount() == 1
                && ((RecyclerView) chooser.findViewById(R.id.rv_choose_device)).getChildCount() == 1);
        assertNull(chooser.selectedDevice);
    }

    /** A device of a new account, running game 101, in the app's device cache. */
    Devices.Device runningDevice(String mobile) {
        Devices.Device device = backend.server.devices.add(backend.signIn(mobile), 10, false);
        device.game = backend.server.games.byId("101");
        backend.server.devices.start(device);
        cacheDevices();
        return device;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void theDevicePanelTaskListStartsRemovesAndOpensTasks() throws Exception {
        Devices.Device device = runningDevice("13800000006");
        Intent intent = new Intent().putExtra("item_v2_device_info", device.device.my_device_id)
                .putExtra("item_v2_game_pre_start_anim_simple_in", true);
        AcV2GamePreStart panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, intent).setup().windowFocusChanged(true).get();
        idleUntil("the tasks", () -> panel.taskFragment != null && panel.taskFragment.getView() != null
                && panel.taskFragment.getItems().size() == 2);
        RecyclerView tasks = panel.taskFragment.getRecyclerView();
        Thread.sleep(250); // the list takes no reload within 200 ms of the last

        row(tasks, 0, R.id.button_v2_task_oprator).performClick();
        idleUntil("the start", () -> panel.taskFragment.getItems().size() == 2
                && ((MdV2GameTask) panel.taskFragment.getItems().get(0)).isAdded());
        assertEquals("梦幻西游每日签到", device.task.get(0).task_name);
        Thread.sleep(250);
        row(tasks, 0, R.id.button_v2_task_oprator).performClick();
        idleUntil("the removal", device.task::isEmpty);

        row(tasks, 1, R.id.button_v2_task_oprator).performClick();
        Intent detail = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals(AcV2GameTaskDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101-2", detail.getStringExtra("TASK_ID"));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void theTaskFormSubmitsEachValueInItsFormatAndRestoresIt() throws Exception {
        Devices.Device device = runningDevice("13800000007");
        Intent intent = new Intent().putExtra("DEVID", device.device.my_device_id).putExtra("TASK_ID", "101-2")
                .putExtra("TASK_NAME", "梦幻西游自动挂机");
        AcV2GameTaskDetail form = Robolectric.buildActivity(AcV2GameTaskDetail.class, intent).setup().get();
        ViewGroup root = form.findViewById(com.solterix.core.R.id.layout_root);
        root.getChildAt(root.getChildCount() - 1).performClick(); // the first-launch guide
        assertFalse(PrefsFactory.corePrefs().isFirstTimeLaunch(AcV2GameTaskDetail.TAG));
        GameSubTaskFragment fragment = form.taskFragment;
        idleUntil("the options", () -> fragment.getView() != null && fragment.getItems().size() == 7);
        RecyclerView rows = fragment.getRecyclerView();
        View submit = ((ViewGroup) form.findViewById(R.id.simple_bottom_zone)).getChildAt(0);

        submit.performClick(); // no map chosen: refused
        idleFor(1);
        assertTrue(device.task.isEmpty());

        row(rows, 0, R.id.button_selector).performClick();
        RecyclerView maps = ShadowDialog.getLatestDialog().findViewById(R.id.taskOptionRecyclerView);
        row(maps, 1, jsc.kit.wheel.R.id.text).performClick();
        withText(row(rows, 1, R.id.taskGrid), "困难").performClick();
        ((EditText) row(rows, 2, R.id.edit_x)).setText("12");
        ((EditText) row(rows, 2, R.id.edit_y)).setText("34");
        ((EditText) row(rows, 3, R.id.edit)).setText("出发");
        row(rows, 4, R.id.checkbox_wrapper).performClick();
        row(rows, 5, jsc.kit.wheel.R.id.title).performClick();
        row(rows, 5, R.id.button_selector).performClick();
        HdV2SubTaskTime time = (HdV2SubTaskTime) rows.findViewHolderForAdapterPosition(5);
        time.mDateDialog.setSelected(8, 30, 5, 0, 0);
        withText(time.mDateDialog.getWindow().getDecorView(), "确定").performClick();
        row(rows, 6, jsc.kit.wheel.R.id.title).performClick();
        ((EditText) row(rows, 6, R.id.edit_txt)).setText("3");
        submit.performClick();

        idleUntil("the submit", form::isFinishing);
        JSONObject sent = new JSONObject(backend.server.games.deviceTasks.get(device.device.my_device_id).get("101-2"));
        assertEquals("12,34", sent.getString("pos"));
        assertEquals("出发", sent.getString("say"));
        assertEquals("1||08:30:05", sent.getString("at"));
        assertEquals("1||3", sent.getString("times"));
        assertEquals(1, sent.getInt("o5"));
        assertEquals("[\"m2\",\"d2\",\"g1\"]", sent.getJSONArray("menuselect_ids").toString());
        assertEquals("梦幻西游自动挂机", device.task.get(0).task_name);

        AcV2GameTaskDetail again = Robolectric.buildActivity(AcV2GameTaskDetail.class, intent).setup().get();
        RecyclerView restored = again.taskFragment.getRecyclerView();
        idleUntil("the restored options", () -> again.taskFragment.getItems().size() == 7);
        assertEquals("建邺城", ((TextView) row(restored, 0, R.id.text_selector)).getText().toString());
        assertEquals("34", ((EditText) row(restored, 2, R.id.edit_y)).getText().toString());
        assertEquals("08:30:05", ((TextView) row(restored, 5, R.id.text_selector)).getText().toString());
    }

    @Test
    public void aDeviceGameSearchFindsByNameAndPinyinInitialsAndPicksAChannel() {
        ArrayList<GameBean> games = new ArrayList<>();
        for (String[] g : new String[][]{{"101", "梦幻西游"}, {"102", "阴阳师"}, {"103", "王者荣耀"}}) {
            GameBean bean = new GameBean();
            bean.setGame_id(Integer.parseInt(g[0]));
            bean.setGame_name(g[1]);
            games.add(bean);
        }
        Intent intent = new Intent().putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", games).putExtra("DEVID", "5001");
        AcDeviceGameSearch search = Robolectric.buildActivity(AcDeviceGameSearch.class, intent).setup().get();
        EditText key = search.findViewById(R.id.edit_game_seacher);
        GameSearchFragment2<?> results = (GameSearchFragment2<?>) search.getSupportFragmentManager().getFragments().get(0);

        key.setText("西游");
        assertEquals("梦幻西游", ((MdGameSearch<?>) results.getItems().get(0)).label());
        key.setText("yys");
        assertEquals(1, results.getItems().size());
        assertEquals("阴阳师", ((MdGameSearch<?>) results.getItems().get(0)).label());
        key.setText("qq");
        assertTrue(results.getItems().isEmpty());

        key.setText("wz");
        ((View) row(results.getRecyclerView(), 0, R.id.name).getParent()).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        assertEquals(AcV2FavChannelList.class.getName(), pick.getComponent().getClassName());
        assertEquals("103", pick.getStringExtra("GAME_ID"));

        // On a free device the pick adds the game at once; a failed refresh after it ends the loading with its message.
        backend.signIn("13800000033");
        backend.server.route("Yunpai/V1/GameInfo/AddFree", r -> Reply.ok("ok"));
        backend.server.route("Ypaih/Free/UserDevice/Index", r -> Reply.fail(500, "网络错误"));
        ArrayList<GameBean> free = new ArrayList<>(games.subList(0, 1));
        free.get(0).setFreeDevice(true);
        free.get(0).setGameid("101");
        free.get(0).setChannelid("1");
        AcDeviceGameSearch freeSearch = Robolectric.buildActivity(AcDeviceGameSearch.class,
                new Intent(intent).putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", free)).setup().get();
        ((EditText) freeSearch.findViewById(R.id.edit_game_seacher)).setText("西游");
        GameSearchFragment2<?> freeResults = (GameSearchFragment2<?>) freeSearch.getSupportFragmentManager().getFragments().get(0);
        ((View) row(freeResults.getRecyclerView(), 0, R.id.name).getParent()).performClick();
        idleUntil("the failure", () -> "网络错误".equals(AcV2HomeTest.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pinyinInitialsOfChineseNamesAndOtherCharacters() {
        assertEquals("wzry", PinyinHelper.toInitials("王者荣耀"));
        assertEquals("mhxy2", PinyinHelper.toInitials("梦幻西游2"));
        assertEquals("qqfc", PinyinHelper.toInitials("qq飞车"));
        assertEquals("", PinyinHelper.toInitials(null));
    }

    @Test
    public void theStoreListsGamesAndItsSearchesFindThem() {
        AcV2Discovery store = Robolectric.buildActivity(AcV2Discovery.class).setup().get();
        DiscoveryFragment list = (DiscoveryFragment) store.getContentFragment();
        idleUntil("the store", () -> list.getView() != null && list.getItems().size() == 3);
        assertEquals("阴阳师", ((TextView) row(list.getRecyclerView(), 1, R.id.name)).getText().toString());

        AcV2GameSearch gameSearch = Robolectric.buildActivity(AcV2GameSearch.class).setup().get();
        GameSearchFragment found = (GameSearchFragment) gameSearch.getContentFragment();
        ((EditText) gameSearch.findViewById(R.id.edit_game_seacher)).setText("yys");
        idleUntil("the search", () -> found.getView() != null && found.getItems().size() == 1);

        AcFoundSearch landing = Robolectric.buildActivity(AcFoundSearch.class).setup().get();
        idleUntil("all games", () -> AcFoundSearch.hasLoaded);
        landing.findViewById(R.id.ll_search).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(3, next.getParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA").size());
        AcFoundSearchFinal finder = Robolectric.buildActivity(AcFoundSearchFinal.class, next.putExtra("content", "阴阳")).setup().get();
        SearchHistoryFragment<?> results = (SearchHistoryFragment<?>) finder.getContentFragment();
        assertEquals("阴阳师", ((TextView) row(results.getRecyclerView(), 0, R.id.name)).getText().toString());
        ((EditText) finder.findViewById(R.id.edit_game_seacher)).setText("王者");
        assertEquals("王者荣耀", ((TextView) row(results.getRecyclerView(), 0, R.id.name)).getText().toString());
    }

    @Test
    public void theStoreSearchShowsTheGamesOnceAFailedLoadIsRetried() {
        int[] calls = {0};
        backend.server.route("Yunpai/V1/GameApp/AllGameList", r -> calls[0]++ == 0 ? Reply.fail(500, "网络错误")
                : Reply.ok(Collections.singletonList(backend.server.games.storeApp(backend.server.games.byId("102")))));
        AcFoundSearch.loadState = 0;
        AcFoundSearch landing = Robolectric.buildActivity(AcFoundSearch.class).setup().get();
        idleUntil("the failed load", () -> AcFoundSearch.loadState == 1);
        landing.findViewById(R.id.ll_search).performClick(); // shows the failure and loads again
        idleUntil("the retry", () -> AcFoundSearch.loadState == 0);
        FindSearchFragment found = (FindSearchFragment) landing.getSupportFragmentManager().getFragments().get(0);
        assertEquals("阴阳师", ((TextView) row(found.getRecyclerView(), 0, R.id.name)).getText().toString());
    }

    @Test
    public void theGameDetailShowsTheGameAndDownloadsItsApk() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("yp-keeper://gameapp?app_id=102"));
        ActivityController<AcV2GameApp> controller = Robolectric.buildActivity(AcV2GameApp.class, view).setup();
        AcV2GameApp detail = controller.get();
        TextView name = detail.findViewById(R.id.txtGameName);
        idleUntil("the details", () -> "阴阳师".equals(name.getText().toString()));
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_star)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("梦幻西游", ((TextView) withText(detail.findViewById(R.id.relateLayout), "梦幻西游")).getText().toString());

        CvDownRCButton download = detail.findViewById(R.id.buttonDownload);
        idleUntil("the download state", () -> withText(download, detail.getString(R.string.string_text_view_cvv3gamedowncpt_down)) != null);
        download.performClick(); // without Wi-Fi: asks first
        idleUntil("the question", () -> ShadowDialog.getLatestDialog() != null);
        String yes = detail.getString(R.string.string_dialog_content_ypalerts_tipyes);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), yes).performClick();
        idleUntil("the download", () -> download.getInstallFlag() == 1);
        assertTrue(withText(download, detail.getString(R.string.string_text_view_cvv3gamedowncpt_install)) != null);
        String apk = backend.server.games.storeApp(backend.server.games.byId("102")).get("download_url").toString();
        assertEquals(64 * 1024, new File(DownloadManager.getInstance().getFilePath(apk)).length());

        // Back on the screen with the download done, the details load again and the related games stand once.
        ViewGroup relates = detail.findViewById(R.id.relateLayout);
        int count = relates.getChildCount();
        name.setText("");
        controller.pause().resume();
        idleUntil("the details again", () -> "阴阳师".equals(name.getText().toString()));
        assertEquals(count, relates.getChildCount());
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Loads the account's device into the app's device cache, as the home list does. */
    static void cacheDevices() {
        boolean[] done = {false};
        DeviceManager.refreshDevices(1, false, new DeviceListCallback<BnV2Device>(BnV2Device.class) {
            @Override
            public void onSuccess(List<BnV2Device> list) {
                done[0] = true;
            }
        });
        idleUntil("the devices", () -> done[0]);
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The rows of the upload list, once the given app is among them. */
    static RecyclerView uploadList(AcChooseVelveLinList screen, String pkg) {
        ChooseVelveLinFragment list = (ChooseVelveLinFragment) screen.currentFragment2;
        idleUntil("the app list", () -> list.getView() != null && position(list, pkg) >= 0);
        return list.getRecyclerView();
    }

    static int position(ChooseVelveLinFragment list, String pkg) {
        for (int i = 0; i < list.getItems().size(); i++) {
            if (pkg.equals(((MdChooseVelveLinList) list.getItems().get(i)).getPackageName())) return i;
        }
        return -1;
    }

    /** Taps a row's view; a confirm dialog that opens is confirmed. */
    static void tap(AcChooseVelveLinList screen, String pkg, int id) {
        RecyclerView rows = uploadList(screen, pkg);
        row(rows, position((ChooseVelveLinFragment) screen.currentFragment2, pkg), id).performClick();
        idleUntil("the tap", () -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (id == R.id.upload_button) dialog.findViewById(R.id.dg_v2_positive).performClick();
    }

    Games.Upload upload(String pkg) {
        for (Games.Upload u : backend.server.games.uploads) if (u.package_name.equals(pkg)) return u;
        return null;
    }

    @Test
    public void uploadingAnAppStoresTheApkAndPutsItInReview() throws Exception {
        backend.signIn("13800000003");
        File apk = installApp("com.netease.my", 300_000);
        AcChooseVelveLinList screen = Robolectric.buildActivity(AcChooseVelveLinList.class).setup().get();
        tap(screen, "com.netease.my", R.id.upload_button);

        idleUntil("the review", () -> upload("com.netease.my") != null && upload("com.netease.my").status == -1);
        File stored = new File(screen.getFilesDir(), "oss/oss-cn-hangzhou.aliyuncs.com/ypapps/apps/com.netease.my");
        assertEquals(2, stored.list().length); // the APK and its logo
        assertEquals(apk.length(), new File(stored, PrefsFactory.appPrefs().getFileMd5(apk.getPath()) + ".apk").length());
        idleUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPausedUploadResumesWhereItStoppedAndCancelDropsTheUpload() throws Exception {
        backend.signIn("13800000004");
        installApp("com.netease.my", 4 << 20);
        installApp("com.netease.onmyoji", 4 << 20);
        List<Double> progress = new CopyOnWriteArrayList<>();
        List<GameUpState> states = new CopyOnWriteArrayList<>();
        AtomicBoolean hold = new AtomicBoolean(true); // keeps the upload at its first part
        Observer<UploadContext> watch = c -> {
            states.add(c.getState());
            if (c.getState() != GameUpState.UPLOADING_APK) return;
            progress.add(c.getProgress());
            for (int i = 0; i < 5000 && hold.get(); i++) LockSupport.parkNanos(1_000_000);
        };
        UploadManager.getInstance().addListener(watch);
        AcChooseVelveLinList screen = Robolectric.buildActivity(AcChooseVelveLinList.class).setup().get();

        tap(screen, "com.netease.my", R.id.upload_button);
        idleUntil("the apk upload", () -> !progress.isEmpty());
        tap(screen, "com.netease.my", R.id.progress_layout); // pause, while the upload is held at its first part
        hold.set(false);
        idleUntil("the pause", () -> states.contains(GameUpState.ERROR));
        int cid = upload("com.netease.my").id;
        double paused = progress.get(progress.size() - 1);
        progress.clear();
        tap(screen, "com.netease.my", R.id.upload_button); // go on
        idleUntil("the review", () -> upload("com.netease.my").status == -1);
        assertTrue(progress.get(0) > paused && progress.get(0) < 1);
        assertEquals(cid, upload("com.netease.my").id);

        hold.set(true);
        progress.clear();
        tap(screen, "com.netease.onmyoji", R.id.upload_button);
        idleUntil("the second upload", () -> !progress.isEmpty() && upload("com.netease.onmyoji") != null);
        tap(screen, "com.netease.onmyoji", R.id.cancel_button);
        hold.set(false);
        idleUntil("the cancel", () -> upload("com.netease.onmyoji") == null);
        UploadManager.getInstance().removeListener(watch);
    }

    /** Installs an app with a launcher activity whose APK holds the given number of bytes. */
    public static File installApp(String pkg, int size) throws IOException {
        File apk = File.createTempFile(pkg, ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        return apk;
    }
}
