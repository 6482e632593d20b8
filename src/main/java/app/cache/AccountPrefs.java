/*
 * Keeps each signed-in account's data in Android SharedPreferences files, with one shared file
 * named "Account" whose "current" entry holds the name of the active account's own file. The
 * constructor reads that name and opens the file into userPrefs; saveAccount writes a new account
 * file and repoints "current" at it, and the getters read userPrefs, returning null while none is
 * open. Each nested class builds a temporary AccountPrefs to get the login id and opens a
 * prefix-plus-id file of its own; with no id or no context its prefs stays null, its setters do
 * nothing and its getters return fixed defaults.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;

import app.common.LimitConfig;
import app.util.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountPrefs {
  public SharedPreferences defaultPrefs;
  /**
   * Set only by saveAccount or loadAccountPrefs; while it is null, getToken, getUid,
   * getAccountMobile and getAccountInfoJson return null.
   */
  public SharedPreferences userPrefs;
  public Context context;

  /**
   * With a null context defaultPrefs stays null, so getCurrentAccountKey yields null and
   * loadAccountPrefs returns before it would touch the context.
   */
  public AccountPrefs(Context context) {
    this.context = context;
    if (this.context != null) {
      this.defaultPrefs = this.context.getSharedPreferences("Account", Context.MODE_PRIVATE);
    }
    loadAccountPrefs();
  }

  /**
   * 保存账号
   *
   * @param accountInfo 返回的bean
   */
  public void saveAccount(BnAccountInfo accountInfo) {
    String uid = accountInfo.getUser_id();
    String mobile = accountInfo.getMobile();
    // The account file is keyed by uid, falling back to mobile when StringUtils.isEmpty reports
    // the uid empty; uid "42" gives the file "Account_42".
    String mark = uid;
    if( StringUtils.isEmpty(mark) ){
      mark = mobile;
    }

    if (!StringUtils.isAnyEmpty(accountInfo) && !StringUtils.isEmpty(mark)) {
      //新创建并修改SharedPreferences
      String name = "Account_" + mark;

      // userPrefs is switched before the writes, so this instance's getters see the new account at
      // once; any other AccountPrefs keeps the file it opened until it is rebuilt.
      this.userPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
      this.userPrefs.edit().putString("ACCOUNT", accountInfo.getMobile()).apply();
      this.userPrefs.edit().putString("NICK_NAME", accountInfo.getName()).apply();
      this.userPrefs.edit().putString("UID", accountInfo.getUser_id()).apply();
      this.userPrefs.edit().putString("TOKEN", accountInfo.getToken()).apply();
      this.userPrefs.edit().putString("avatar", accountInfo.getHeadimageurl()).apply();
      // The string produced by Gson.toJson is what getAccountInfo later hands back to Gson.fromJson. Keep the two in
      // step.
      this.userPrefs.edit().putString("ACCOUNT_INFO", new Gson().toJson(accountInfo)).apply();
      // "current" stores the full file name with its "Account_" prefix, because loadAccountPrefs
      // passes it straight to getSharedPreferences.
      this.defaultPrefs.edit().putString("current", name).apply();
      this.userPrefs.edit().putString("RTIME", accountInfo.getRtime()).apply();
    }
  }

  /**
   * Clearing the default file removes "current", so later AccountPrefs open no account file; the
   * file held in userPrefs is emptied but kept, so its getters then return null. Files opened by
   * the nested classes are not cleared here.
   */
  public void clearAll() {
    if (defaultPrefs != null) {
      this.defaultPrefs.edit().clear().apply();
    }

    if (userPrefs != null) {
      this.userPrefs.edit().clear().apply();
    }
  }

  /**
   * Returns null when no account file is open or no JSON was stored; otherwise Gson rebuilds the
   * bean from the string saveAccount wrote.
   */
  public BnAccountInfo getAccountInfo() {
    String accountJson = getAccountInfoJson();
    BnAccountInfo bnAccountInfo = null;
    if (! StringUtils.isEmpty(accountJson)) {
      bnAccountInfo = new Gson().fromJson(accountJson, BnAccountInfo.class);
    }
    return bnAccountInfo;
  }

  public String getAccountInfoJson() {
    String result = null;
    if (this.userPrefs != null) {
      result = this.userPrefs.getString("ACCOUNT_INFO", null);
    }
    return result;
  }

  public final String getCurrentAccountKey() {
    return this.defaultPrefs != null ? this.defaultPrefs.getString("current", null) : null;
  }

  public String getAccountMobile() {
    String result = null;
    if (this.userPrefs != null) {
      result = this.userPrefs.getString("ACCOUNT", null);
    }
    return result;
  }

  /**
   * Uid wins, mobile otherwise, the same rule saveAccount applies to the bean, so a saved uid "42"
   * yields "42" and pairs with "Account_42"; the nested classes append this id to their file
   * names.
   */
  public String getLoginId() {
    String uid = getUid();
    String mobile = getAccountMobile();
    return StringUtils.isEmpty(uid) ? mobile : uid;
  }

  public String getToken() {
    String result = null;
    if (this.userPrefs != null) {
      result = this.userPrefs.getString("TOKEN", null);
    }
    return result;
  }

  public String getUid() {
    String result = null;
    if (this.userPrefs != null) {
      result = this.userPrefs.getString("UID", null);
    }
    return result;
  }

  public final void loadAccountPrefs() {
    String currentAccountKey = getCurrentAccountKey();
    if (currentAccountKey != null) {
      this.userPrefs = this.context.getSharedPreferences(currentAccountKey, Context.MODE_PRIVATE);
    }
  }

  /**
   * 按账号存储上报标记
   */
  public static class ActionReportPrefs {
    public SharedPreferences prefs;
    /**
     * A throwaway AccountPrefs supplies the login id once, at construction; the flags then live in
     * "OtherActionReport_<id>", so each account has its own set and an account switch needs a new
     * instance.
     */
    public ActionReportPrefs(Context context) {
      AccountPrefs accountPrefs = new AccountPrefs(context);
      String key = accountPrefs.getLoginId();
      if (! StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("OtherActionReport_" + key, Context.MODE_PRIVATE);
      }
    }

    public void setTrialDeviceStatus(boolean status) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("tiyan_device_status", status).apply();
      }
    }
    /**
     * One-way flag: nothing in this class writes false, so isTypeOne stays true once marked for
     * that account.
     */
    public void markTypeOne() {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("type_one", true).apply();
      }
    }
    public void markTypeTwo() {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("type_two", true).apply();
      }
    }


    public boolean isTypeOne() {
      return this.prefs != null ? this.prefs.getBoolean("type_one",false) : false;
    }
    public boolean isTypeTwo() {
      return this.prefs != null ? this.prefs.getBoolean("type_two",false) : false;
    }

    /**
     * Reads back the trial device status that setTrialDeviceStatus writes.
     */
    public boolean hasRemindedDevice() {
      return this.prefs != null ? this.prefs.getBoolean("tiyan_device_status",false) : false;
    }
  }

  /**
   * Holds one shortcut string per account in "Shortcut_<id>"; getDeviceShortcut returns null both
   * when no file is open and when none was stored.
   */
  public static class ShortcutPrefs {
    public SharedPreferences prefs;

    public ShortcutPrefs(Context context) {
      AccountPrefs accountPrefs = new AccountPrefs(context);
      String key = accountPrefs.getLoginId();
      if (! StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("Shortcut_" + key, Context.MODE_PRIVATE);
      }
    }

    public void setDeviceShortcut(String deviceShortcut) {
      if (this.prefs != null) {
        this.prefs.edit().putString("key_device_shortcut", deviceShortcut).apply();
      }
    }
    public String  getDeviceShortcut() {
      return this.prefs != null ? this.prefs.getString("key_device_shortcut", null) : null;
    }
  }

  /**
   * Per-account settings in "Setting_<id>". Without a file the int getters return 0 and every
   * boolean getter returns true; with a file, unset booleans default to true except shake-close,
   * which defaults to false.
   */
  public static class SettingPrefs {
    public SharedPreferences prefs;

    public SettingPrefs(Context context) {
      String key = (new AccountPrefs(context)).getLoginId();
      if (!StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("Setting_" + key, Context.MODE_PRIVATE);
      }
    }

    public void setWifiReminder(boolean wifiReminder) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("wifi_reminder", wifiReminder).apply();
      }
    }

    public void setNotificationStatus(boolean notificationStatus) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("notification_status", notificationStatus).apply();
      }
    }

    public void setStreamResolution4g(int streamResolution4g) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_resolution_4g", streamResolution4g).apply();
      }
    }
    /**
     * Writes false rather than removing the key, because isScriptRecommendTip treats a missing key
     * as true.
     */
    public void hideScriptRecommend() {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("tip_show_script_open_recommand", false).apply();
      }
    }

    public void setStreamResolution(int streamResolution) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_resolution", streamResolution).apply();
      }
    }

    public void setShakeCloseGameStream(boolean shakeCloseGameStream) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("shake_close_game_stream", shakeCloseGameStream).apply();
      }
    }

    public int getStreamResolution() {
      return this.prefs != null ? this.prefs.getInt("stream_resolution", 0) : 0;
    }

    public int getStreamResolution4g() {
      return this.prefs != null ? this.prefs.getInt("stream_resolution_4g", 0) : 0;
    }

    public boolean isWifiReminder() {
      return this.prefs == null || this.prefs.getBoolean("wifi_reminder", true);
    }
    public boolean isScriptRecommendTip() {
      // Pending until hideScriptRecommend: the script protocol is asked at the first start.
      return this.prefs == null || this.prefs.getBoolean("tip_show_script_open_recommand", true);
    }

    public boolean isNotificationStatus() {
      return this.prefs == null || this.prefs.getBoolean("notification_status", true);
    }


    public boolean isShakeCloseGameStream() {
      return this.prefs == null || this.prefs.getBoolean("shake_close_game_stream", false);
    }

  }

  /**
   * String getters return null with no file but "" when the key is unset, while the int getters
   * return -1 in both cases.
   */
  public static class ZeroBuyPrefs {
    public SharedPreferences prefs;

    public ZeroBuyPrefs(Context context) {
      String key = (new AccountPrefs(context)).getLoginId();
      if (!StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("ZeroBuyReport_" + key, Context.MODE_PRIVATE);
      }
    }

    public String getSku() {
      return this.prefs == null ? null : this.prefs.getString("sku", "");
    }
    public int getIsShare() {
      return this.prefs == null ? -1 : this.prefs.getInt("is_share", -1);
    }
    public int getIsOpen() {
      return this.prefs == null ? -1 : this.prefs.getInt("is_open", -1);
    }

    public String getPrice() {
      return this.prefs == null ? null : this.prefs.getString("price", "");
    }

  }


  public static class CachePrefs {
    public SharedPreferences prefs;

    public CachePrefs(Context context) {
      String key = (new AccountPrefs(context)).getLoginId();
      if (!StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("ICache_" + key, Context.MODE_PRIVATE);
      }
    }

    public void markRiskTipsShown() {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("key_risk_tips", true).apply();
      }
    }

    /**
     * Boxed so three states come out: null with no account file, false until markRiskTipsShown
     * runs, true after.
     */
    public Boolean getRiskTipsShown() {
      return this.prefs == null ? null : this.prefs.getBoolean("key_risk_tips", false);
    }
  }

  /**
   * Flags in "Behavor_<id>"; several keys embed a caller value, giving one flag per id, token or
   * coordinate.
   */
  public static class BehaviorPrefs {
    public SharedPreferences prefs;

    public BehaviorPrefs(Context context) {
      String key = (new AccountPrefs(context)).getLoginId();
      if (!StringUtils.isEmpty(key) && context != null) {
        this.prefs = context.getSharedPreferences("Behavor_" + key, Context.MODE_PRIVATE);
      }
    }

    /**
     * 标记单个微信分享
     */
    public void setWxUnlocked(String wxId, boolean mark) {
      if (this.prefs != null) {
        // The id is appended to the key, so wxId "abc" uses "unwxabc"; null or empty ids are
        // ignored, and isWxUnlocked returns false for them.
        if (wxId != null && !wxId.isEmpty()) this.prefs.edit().putBoolean("unwx" + wxId,mark).apply();
      }
    }

    public boolean isWxUnlocked(String wxId) {
      return this.prefs != null &&
        wxId != null &&
        !wxId.isEmpty() &&
        this.prefs.getBoolean("unwx" + wxId, false);
    }

    public void setAudioMuted(boolean mute) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("audio_mute", mute).apply();
      }
    }

    /**
     * Returns false with no account file but true when the file exists and the key was never set.
     */
    public boolean isAudioMuted() {
      return this.prefs != null && this.prefs.getBoolean("audio_mute", true);
    }

    public void setDeviceStreamDebugInfo(boolean debug) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("DEVICE_STREAM_DEBUG_INFO", debug).apply();
      }
    }

    public void setDeviceStreamCodecSoft(boolean soft) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("DEVICE_STREAM_CODEC_SOFT", soft).apply();
      }
    }

    public boolean isCodecSoft() {
      return this.prefs != null && this.prefs.getBoolean("DEVICE_STREAM_CODEC_SOFT", false);
    }

    /**
     * The token is part of the key, so each token has its own flag and a new token reads false;
     * Java concatenates a null token as "null".
     */
    public boolean hasUploadedBefore(String curToken){
      return this.prefs != null && this.prefs.getBoolean("has_uploaded_before_" + curToken, false);
    }

    public void markUploadedBefore(String curToken) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("has_uploaded_before_" + curToken, true).apply();
      }
    }

    /**
     * Stores a true flag under a key ending in x rather than storing x: x 120 sets
     * "charge_button_loc_x120", and only isChargeButtonLocX(120) then returns true.
     */
    public void markChargeButtonLocX(int x) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("charge_button_loc_x" + x, true).apply();
      }
    }

    public boolean isChargeButtonLocX(int x) {
      return this.prefs != null && this.prefs.getBoolean("charge_button_loc_x" + x, false);
    }

    public boolean isStream4gIgnored() {
      return this.prefs != null && this.prefs.getBoolean("stream_4g_ignore",false);
    }

    /**
     * Starts true and stays true when no file is open or StringUtils.isAnyEmpty reports either
     * list empty. Otherwise it turns false unless StringUtils.contains finds the id in both split
     * lists: with all-ids "a,b" and checked "a", id "a" gives true, "b" and "c" give false.
     */
    public boolean isAnnouncementChecked(String newJsonId) {
      boolean suc = true;
      if (this.prefs != null) {
        String checked = this.prefs.getString("announcement_checked_","");
        String unChecked = this.prefs.getString("announcement_check_all_ids","");
        if (!StringUtils.isAnyEmpty(checked, unChecked)) {
          String[] checkedArray = checked.split(",");
          if (!StringUtils.contains(unChecked.split(","), newJsonId) || !StringUtils.contains(checkedArray, newJsonId)) {
            suc = false;
          }
        }
      }
      return suc;
    }

    /**
     * Only the all-ids list is consulted: true with no file or an empty list, otherwise the
     * negation of StringUtils.contains, so with all-ids "a,b" id "c" gives true and "a" gives
     * false.
     */
    public boolean isAnnouncementUnread(String newJsonId) {
      boolean suc = true;
      if (this.prefs != null) {
        String unChecked = this.prefs.getString("announcement_check_all_ids","");
        if (!StringUtils.isEmpty(unChecked)) {
          String[] unCheckedArray = unChecked.split(",");
          suc = ! StringUtils.contains(unCheckedArray, newJsonId);
        }
      }
      return suc;
    }

    /**
     * Appends to a comma-separated list, and only when the id is not already one of its entries.
     */
    public void markAnnouncementChecked(String newJsonId) {
      if (this.prefs != null) {
        String checked = this.prefs.getString("announcement_checked_", "");
        if (! StringUtils.contains(StringUtils.split(checked, ","), newJsonId)) {
          this.prefs.edit().putString("announcement_checked_", StringUtils.join(",", checked, newJsonId)).apply();
        }
      }
    }

    /**
     * Adds an id the announcement list gave to the all-ids list, once.
     */
    public void markAnnouncementListed(String newJsonId) {
      if (this.prefs != null) {
        String all = this.prefs.getString("announcement_check_all_ids", "");
        if (! StringUtils.contains(StringUtils.split(all, ","), newJsonId)) {
          this.prefs.edit().putString("announcement_check_all_ids", StringUtils.join(",", all, newJsonId)).apply();
        }
      }
    }

    public void setGameIsSaveSetIn4g(int issaveset) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("device_list_game_issaveset_in4g", issaveset).apply();
      }
    }

    /**
     * True with no file or when the stored int is 0, which is also the default; any non-zero value
     * from setGameIsSaveSetIn4g makes it false.
     */
    public boolean isNotSavedIn4g() {
      return this.prefs == null || this.prefs.getInt("device_list_game_issaveset_in4g", 0) == 0;
    }

    public void setRegistFirst(boolean isFirst) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("regist_isfirsts", isFirst).apply();
      }
    }

    public void setShortcutShown(boolean isShow) {
      if (this.prefs != null) {
        this.prefs.edit().putBoolean("shortcut_isshow", isShow).apply();
      }
    }

    public boolean isShortcutShown() {
      return this.prefs != null && this.prefs.getBoolean("shortcut_isshow", true);
    }

    public void setFloatingButtonLandX(int x) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_floating_button_land_x", x).apply();
      }
    }

    public void setFloatingButtonLandY(int y) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_floating_button_land_y", y).apply();
      }
    }

    public void setFloatingButtonPortX(int x) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_floating_button_port_x", x).apply();
      }
    }

    public void setFloatingButtonPortY(int y) {
      if (this.prefs != null) {
        this.prefs.edit().putInt("stream_floating_button_port_y", y).apply();
      }
    }

    /**
     * Landscape and portrait positions use separate keys, so saving one orientation leaves the
     * other untouched.
     */
    public void setFloatingButtonPosition(boolean isLandScape, int x, int y) {
      if (isLandScape) {
        setFloatingButtonLandX(x);
        setFloatingButtonLandY(y);
      } else {
        setFloatingButtonPortX(x);
        setFloatingButtonPortY(y);
      }
    }

    /**
     * -1 marks a coordinate never saved, and is also returned with no account file.
     */
    public int getFloatingButtonLandX() {
      return this.prefs != null ? this.prefs.getInt("stream_floating_button_land_x", -1) : -1;
    }

    public int getFloatingButtonLandY() {
      return this.prefs != null ? this.prefs.getInt("stream_floating_button_land_y", -1) : -1;
    }

    public int getFloatingButtonPortX() {
      return this.prefs != null ? this.prefs.getInt("stream_floating_button_port_x", -1) : -1;
    }

    public int getFloatingButtonPortY() {
      return this.prefs != null ? this.prefs.getInt("stream_floating_button_port_y", -1) : -1;
    }

    /**
     * Splits the "#"-joined string addSelectedGame writes into a new, mutable ArrayList, which
     * stays empty with no file or nothing to split; addSelectedGame edits that list in place.
     */
    public List<String> getSelectedGames() {
      List<String> games = new ArrayList<>();
      if (this.prefs != null) {
        String gameKeys = this.prefs.getString("game_selected", "");
        String[] gameArray = StringUtils.split(gameKeys, "#");
        if (!StringUtils.isEmpty(gameArray)) {
          games.addAll(Arrays.asList(gameArray));
        }
      }
      return games;
    }

    /**
     * Keeps the selection most-recent first: with stored "a#b#c", adding "b" gives [b, a, c].
     */
    public void addSelectedGame(String apkMd5) {
      if (!StringUtils.isEmpty(new String[]{apkMd5})) {
        if (this.prefs != null) {
          List<String> selectedGames = this.getSelectedGames();
          // List.remove(Object) drops the first matching entry, so a single existing entry is
          // moved to the front instead of repeated.
          if (selectedGames.contains(apkMd5)) { //已经存在则删除
            selectedGames.remove(apkMd5);
          }
          //添加到第一个
          selectedGames.add(0, apkMd5);
          //限制游戏选中最大个数
          int maxCount = LimitConfig.maxCount;
          int size = selectedGames.size();
          String[] array1 = new String[size];
          selectedGames.toArray(array1);
          // Slots from index maxCount on are set to null before joining; with maxCount 2, [b, a,
          // c] becomes [b, a, null], and when maxCount is at least the size nothing changes.
          for(int i = 0; i < size; i++){
            if (i >= maxCount) {
              array1[i] = null;
            }
          }
          this.prefs.edit().putString("game_selected", StringUtils.join("#", array1)).apply();
        }
      }
    }
  }
}
