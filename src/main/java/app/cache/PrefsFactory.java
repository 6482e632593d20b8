/*
 * Factory methods that each build a fresh preference wrapper bound to the Context from
 * AppContext.getInstance3(); nothing is cached, so every call constructs a new object. The
 * account-scoped providers extend AccountPrefs or its nested classes and so re-read the current
 * account and login id on each call, while CorePrefsProvider and AppPrefsProvider extend
 * CommonCache and FileMd5Cache.
 */
package app.cache;

import android.content.Context;

import com.solterix.ypfree.AppContext;

public class PrefsFactory {
  public static AccountPrefsProvider accountPrefs() {
    // Because each call runs the AccountPrefs constructor, an account saved with saveAccount is
    // seen by later calls, while a provider obtained earlier keeps the file it opened.
    return new AccountPrefsProvider(AppContext.getInstance3());
  }

  public static CorePrefsProvider corePrefs() {
    return new CorePrefsProvider(AppContext.getInstance3());
  }
  public static BehaviorPrefsProvider behaviorPrefs() {
    // The nested-class providers each construct a temporary AccountPrefs inside their super
    // constructor to read the login id, then open the file prefixed for that id.
    return new BehaviorPrefsProvider(AppContext.getInstance3());
  }

  public static AppPrefsProvider appPrefs() {
    return new AppPrefsProvider(AppContext.getInstance3());
  }

  public static CachePrefsProvider cachePrefs() {
    return new CachePrefsProvider(AppContext.getInstance3());
  }

  public static ActionReportPrefsProvider actionReportPrefs() {
    return new ActionReportPrefsProvider(AppContext.getInstance3());
  }
  public static ShortcutPrefsProvider shortcutPrefs() {
    return new ShortcutPrefsProvider(AppContext.getInstance3());
  }

  public static SettingPrefsProvider settingPrefs() {
    return new SettingPrefsProvider(AppContext.getInstance3());
  }

  public static ZeroBuyPrefsProvider zeroBuyPrefs() {
    return new ZeroBuyPrefsProvider(AppContext.getInstance3());
  }


  /**
   * These subclasses only bind the constructors to AppContext.getInstance3() through the factory
   * methods above.
   */
  public static class AccountPrefsProvider extends AccountPrefs{
    public AccountPrefsProvider(Context context) {
      super(context);
    }
  }

  public static class CorePrefsProvider extends CommonCache {
    public CorePrefsProvider(Context context) {
      super(context);
    }
  }

  public static class AppPrefsProvider extends FileMd5Cache {
    public AppPrefsProvider(Context context) {
      super(context);
    }
  }
  public static class BehaviorPrefsProvider extends AccountPrefs.BehaviorPrefs {
    public BehaviorPrefsProvider(Context context) {
      super(context);
    }
  }

  public static class CachePrefsProvider extends AccountPrefs.CachePrefs {
    public CachePrefsProvider(Context context) {
      super(context);
    }
  }

  public static class ActionReportPrefsProvider extends AccountPrefs.ActionReportPrefs {
    public ActionReportPrefsProvider(Context context) {
      super(context);
    }
  }
  public static class ShortcutPrefsProvider extends AccountPrefs.ShortcutPrefs {
    public ShortcutPrefsProvider(Context context) {
      super(context);
    }
  }

  public static class SettingPrefsProvider extends AccountPrefs.SettingPrefs {
    public SettingPrefsProvider(Context context) {
      super(context);
    }

  }

  public static class ZeroBuyPrefsProvider extends AccountPrefs.ZeroBuyPrefs {
    public ZeroBuyPrefsProvider(Context context) {
      super(context);
    }

  }}
