/*
 * Creates home-screen shortcuts that open the device connection screen for a given device id, and
 * records each one in preferences as JSON. createShortcutFromUrl loads the icon with Glide and
 * stamps a logo in its lower-right corner. It then builds the launch intent and uses the legacy
 * install broadcast below Android O, or a pinned-shortcut request from O on, before saving the
 * entry. After a request a checkbox dialog can be shown, and ticking it switches later prompts to
 * a toast. State lives in static fields shared by all callers.
 */
package app.shortcut;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.solterix.spring.bean.ShortcutBean;
import com.solterix.spring.bean.ShortcutListBean;
import com.solterix.ypfree.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import app.ui.dialog.CheckBoxDialog;
import app.util.ToastUtils;
import app.cache.PrefsFactory;
import app.device.connect.DeviceConnectActivity;

import java.util.ArrayList;

public class ShortcutHelper {

    /**
     * Kept statically so that a dialog already on screen is reused rather than stacked.
     */
    public static CheckBoxDialog dialog;
    /**
     * Initial checkbox state passed to the dialog each time it is bound.
     */
    public static boolean dialogChecked;
    /**
     * Cleared before each load and set once Glide delivers the bitmap.
     */
    public static Bitmap shortcutIcon;
    /**
     * Working values of the most recent saveShortcut call; each call replaces them.
     */
    public static ArrayList<ShortcutBean> shortcuts ;
    public static ShortcutListBean shortcutList ;
    public static ShortcutBean currentShortcut ;


    /**
     * Draws the icon onto a new ARGB bitmap of the same size, then draws the logo so that its
     * bottom-right corner meets the icon's. For example, a 192x192 icon with a 48x48 logo places
     * the logo at (144,144). The cast requires the logo resource to be a bitmap drawable.
     */
    public static Bitmap overlayLogo(final Context ctx, Bitmap icon) {
        Bitmap logo = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.ic_shortcutlogo)).getBitmap();
        int icon_width = icon.getWidth();
        int icon_height = icon.getHeight();
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();
        Bitmap output = Bitmap.createBitmap(icon_width, icon_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(icon, 0f, 0f, null);
        canvas.drawBitmap(logo, icon_width - logo_width, icon_height - logo_height, null);
        canvas.save();
        canvas.restore();
        return output;
    }

    /**
     * Asks the launcher, through the legacy install action, to add a shortcut with this name, icon
     * and target; duplicate travels as an extra for the launcher to read.
     */
    public static void sendInstallShortcutBroadcast(final Context ctx, String shortcutName, Bitmap icon, boolean duplicate, Intent intent) {
        Intent installShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        installShortcutIntent.putExtra("duplicate", duplicate);
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        ctx.sendBroadcast(installShortcutIntent);
    }

    /**
     * Below Android O this sends the same broadcast as sendInstallShortcutBroadcast without
     * showing the dialog. From O on it asks ShortcutManager to pin the shortcut and then shows the
     * dialog. The duplicate flag only reaches the broadcast path.
     */
    public static void createShortcut(final Context ctx, String shortcutName, Bitmap icon, boolean duplicate, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent installShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            installShortcutIntent.putExtra("duplicate", duplicate);
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            ctx.sendBroadcast(installShortcutIntent);
        } else {
            // ShortcutInfo rejects an intent without an action, so one is always set here; it
            // replaces the ACTION_MAIN set by buildShortcutIntent.
            intent.setAction(Intent.ACTION_VIEW);

            ShortcutManager shortcutManager = (ShortcutManager) ctx.getSystemService(Context.SHORTCUT_SERVICE);
            if (null == shortcutManager) {
                ToastUtils.show(ctx,
                        "创建快捷方式失败，请在设置-权限中打开创建快捷方式权限");
                return;
            }
            // The name also serves as the shortcut id, so two requests with the same name refer to
            // the same pinned shortcut.
            ShortcutInfo info = new ShortcutInfo.Builder(ctx, shortcutName)
                    .setShortLabel(shortcutName)
                    .setIcon(Icon.createWithBitmap(icon))
                    .setIntent(intent)
                    .setLongLabel(shortcutName)
                    .build();

            // The result callback targets ShortcutReceiver, whose onReceive is empty, so the
            // outcome of the pin request is not acted on.
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());

            // The dialog appears as soon as the request is made, before the user accepts or
            // declines the pin.
            showShortcutDialog(ctx);

        }
    }

    /**
     * The image loads asynchronously and all further work runs in the Glide callbacks, so this
     * returns before any shortcut exists. On failure only a toast is shown and nothing is saved.
     */
    public static void createShortcutFromUrl(final Context ctx, final String imgUrl, final String devicename, final String devid, final boolean isTestDev) {
        shortcutIcon = null;
        Glide.with(ctx)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        ToastUtils.show(ctx, "当前游戏的图标不可用，创建快捷方式失败！");
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                        shortcutIcon = resource;
                        // Below O the dialog is shown here because the broadcast helper does not
                        // show it; from O on, createShortcut shows it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            sendInstallShortcutBroadcast(ctx, devicename, overlayLogo(ctx, shortcutIcon), true, buildShortcutIntent(ctx, devid, isTestDev));
                            showShortcutDialog(ctx);
                        } else {
                            createShortcut(ctx, devicename, overlayLogo(ctx, shortcutIcon), true, buildShortcutIntent(ctx, devid, isTestDev));
                        }
                        // Saved right after the request, whatever the launcher or user later
                        // decides.
                        saveShortcut(devicename,imgUrl,devid);
                    }
                });
    }

    /**
     * Builds the shortcut's launch intent. It carries the device id, the test flag and the account
     * mobile number as read at build time. IS_SHORTCUT is the string "1", not a boolean.
     */
    public static Intent buildShortcutIntent(final Context ctx, String devid, boolean isTestDev) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.putExtra("DEVID", devid);
        shortcutIntent.putExtra("TESTDEVICE", isTestDev);
        shortcutIntent.putExtra("USEACCOUNT", PrefsFactory.accountPrefs().getAccountMobile());
        shortcutIntent.putExtra("IS_SHORTCUT", "1");
        shortcutIntent.setClass(ctx, DeviceConnectActivity.class);
        return shortcutIntent;
    }


    /**
     * Reads the stored JSON list and appends the new entry unless the list already contains it,
     * then writes the list back. Gson returns null for a null or empty stored string. In that
     * case, or when the list is empty, the value is replaced by a one-item list.
     */
    public static void saveShortcut(String devicename, String imgUrl,String devid) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String shortcuts_str = PrefsFactory.shortcutPrefs().getDeviceShortcut();
        shortcuts = new ArrayList<>();
        currentShortcut  = new ShortcutBean();
        currentShortcut.setDevice_name(devicename);
        currentShortcut.setImg(imgUrl);
        currentShortcut.setDevice_id(devid);
        shortcutList = new ShortcutListBean();
        shortcutList = gson.fromJson(shortcuts_str,ShortcutListBean.class);
        if(shortcutList != null && shortcutList.getList().size() > 0){
            // Whether an entry counts as already saved depends on ShortcutBean's equals; if a
            // match is found, nothing is written.
            if(!shortcutList.getList().contains(currentShortcut)){
                shortcutList.getList().add(currentShortcut);
                String shortcutList_str = gson.toJson(shortcutList);
                PrefsFactory.shortcutPrefs().setDeviceShortcut(shortcutList_str);
            }
        }else{
            shortcuts.add(currentShortcut);
            shortcutList = new ShortcutListBean();
            shortcutList.setList(shortcuts);
            String shortcutList_str = gson.toJson(shortcutList);
            PrefsFactory.shortcutPrefs().setDeviceShortcut(shortcutList_str);
        }
    }

    /**
     * Shows the checkbox dialog while the preference still allows it; otherwise shows a toast
     * pointing to the shortcut permission.
     */
    public static void showShortcutDialog(final Context ctx) {
        if (PrefsFactory.behaviorPrefs().isShortcutShown()) {
            // show dialog; one that isn't showing may belong to a closed screen, so it is built anew
            if (null == dialog || !dialog.isShowing()) {
                dialog = new CheckBoxDialog(ctx);
                dialog.setTitle(ctx.getResources().getString(R.string.string_dialog_content_shortcut_title));
                dialog.setMessage(ctx.getResources().getString(R.string.string_dialog_content_shortcut_content));
                dialog.setNegativeButton(ctx.getResources().getString(R.string.string_dialog_content_v2ydevicedelegate_back), (di, i) -> {
                    di.dismiss();
                });

                dialog.setPositiveButton(ctx.getResources().getString(R.string.string_dialog_activity_gamestream_confirm), (di, i) -> {
                    di.dismiss();
                });
            }

            // The checkbox state and listener are bound again before every show, so each displayed
            // dialog reports to this listener.
            if (!dialog.isShowing()) {
                dialog.bind(dialogChecked, new CheckBoxDialog.CheckListener() {
                    @Override
                    public void onCheckChanged(boolean isChecked) {
                        // A ticked box means do not show again, so the stored flag is its inverse;
                        // once false, later calls take the toast branch.
                        PrefsFactory.behaviorPrefs().setShortcutShown(!isChecked);
                    }
                });
                dialog.show();
            }
        } else {
            ToastUtils.show(ctx,
                    "已创建快捷方式，若添加失败，请前往系统设置，为示例应用打开“创建桌面快捷方式”的权限！");
        }
    }

    /**
     * Receiver given to requestPinShortcut as its result callback; it ignores what it receives.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
