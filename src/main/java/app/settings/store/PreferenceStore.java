/*
 * A singleton around a private SharedPreferences file named debuggerMode, plus a PreferenceEntry
 * type that pairs a key with load and save against the application context. Writes go to that
 * file; reads go through getPreference and resolvePreference rather than the file. copyObservers
 * hands out a separate copy of the observer list.
 */
package app.settings.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.ypfree.AppContext;

import java.util.ArrayList;

public class PreferenceStore {

    public static class PreferenceStoreHolder {
        private static PreferenceStore INSTANCE = new PreferenceStore();

        public static PreferenceStore getInstance() {
            return INSTANCE;
        }
    }

    public static PreferenceStore getInstance() {
        return PreferenceStoreHolder.getInstance();
    }

    public static String getPreference(Context context, String key) {
        return resolvePreference(context, key, "");
    }

    public static void savePreference(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("debuggerMode", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }


    /**
     * 当前直接返回传入的默认值
     */
    private static String resolvePreference(Context context, String key, String preference) {
        return preference;
    }

    public interface PreferenceObserver {

    }

    public static class PreferenceEntry implements PreferenceObserver {

        public String key;

        public String value;

        public String getValue() {
            return value;
        }

        /**
         * 获取值
         */
        public String load() {
            // Uses AppContext.getInstance3() as the context, so neither load nor save needs one
            // from the caller.
            return PreferenceStore.getPreference(AppContext.getInstance3(), key);
        }

        /**
         * 保存值
         */
        public void save(String value) {
            PreferenceStore.savePreference(AppContext.getInstance3(), key, value);
        }

    }

    private ArrayList<PreferenceObserver> observers = new ArrayList<>();

    public ArrayList<PreferenceObserver> copyObservers() {
        ArrayList<PreferenceObserver> tempObservers;
        // clone makes a shallow copy. Callers get their own list to iterate or change, but the
        // observer objects are shared.
        tempObservers = (ArrayList<PreferenceObserver>) observers.clone();
        return tempObservers;
    }

    private PreferenceStore() {}

}
