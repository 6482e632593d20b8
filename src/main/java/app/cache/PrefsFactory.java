package app.cache;

import android.content.Context;

import com.solterix.ypfree.AppContext;

/**
 * Every call builds a new instance, so the account key is read at that moment. Hold a provider
 * only as long as the account cannot change.
 */
public class PrefsFactory {
  public static AccountPrefsProvider accountPrefs() {
    return new AccountPrefsProvider(AppContext.getAppContext());
  }

  public static CorePrefsProvider corePrefs() {
    return new CorePrefsProvider(AppContext.getAppContext());
  }
  public static BehaviorPrefsProvider behaviorPrefs() {
    return new BehaviorPrefsProvider(AppContext.getAppContext());
  }

  public static AppPrefsProvider appPrefs() {
    return new AppPrefsProvider(AppContext.getAppContext());
  }

  public static CachePrefsProvider cachePrefs() {
    return new CachePrefsProvider(AppContext.getAppContext());
  }

  public static ActionReportPrefsProvider actionReportPrefs() {
    return new ActionReportPrefsProvider(AppContext.getAppContext());
  }
  public static ShortcutPrefsProvider shortcutPrefs() {
    return new ShortcutPrefsProvider(AppContext.getAppContext());
  }

  public static SettingPrefsProvider settingPrefs() {
    return new SettingPrefsProvider(AppContext.getAppContext());
  }

  public static ZeroBuyPrefsProvider zeroBuyPrefs() {
    return new ZeroBuyPrefsProvider(AppContext.getAppContext());
  }


  /**
   * These subclasses only bind the constructors to AppContext.getAppContext() through the factory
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
