package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.callback.ItemCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Text, collection and small thread helpers shared by the whole app. Null counts as empty
 * everywhere; the List/Collection checks delegate to util.Utils where it has the same rule.
 */
public class StringUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    // ---- empty / blank ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return util.Utils.isEmptyCollection(list);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True for no values, or when any one of them is empty.
     */
    public static boolean isEmpty(String... values) {
        return util.Utils.anyEmpty(values);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * True when there is nothing to apply or no ids to apply it to.
     */
    public static boolean isNullOrEmpty(Object target, int[] ids) {
        return target == null || ids == null || ids.length == 0;
    }

    public static boolean isEmptyString(String text) {
        return util.Utils.isEmptyString(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isBlankText(CharSequence text) {
        return isBlank(text);
    }

    public static boolean anyBlank(String... values) {
        if (values == null || values.length == 0) return true;
        for (String v : values)
            if (isBlank(v))
                return true;
        return false;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return util.Utils.isEmptyCollection(list);
    }

    public static boolean isEmptyCollection(Collection<?> list) {
        return util.Utils.isEmptyCollection(list);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    /**
     * True when every value is empty (so also for no values).
     */
    public static boolean isAllEmpty(String... values) {
        if (values == null) return true;
        for (String v : values)
            if (!isEmpty(v))
                return false;
        return true;
    }

    /**
     * True for no values, or when any value is null or an empty text.
     */
    public static boolean isAnyEmpty(Object... values) {
        if (values == null || values.length == 0) return true;
        for (Object v : values)
            if (v == null || (v instanceof CharSequence && ((CharSequence) v).length() == 0))
                return true;
        return false;
    }

    public static boolean isInvalid(String... values) {
        return isAnyEmpty((Object[]) values);
    }

    public static boolean isAnyNull(Object... values) {
        return util.Utils.anyNull(values);
    }

    public static boolean hasNull(Object... values) {
        return util.Utils.anyNull(values);
    }

    /**
     * A cache put is skipped when any of value, key and bitmap is missing.
     */
    public static boolean isCacheHit(Object... values) {
        return util.Utils.anyNull(values);
    }

    public static boolean shouldBlockClear(Object... values) {
        return util.Utils.anyNull(values);
    }

    public static boolean isShareInvalid(Object... values) {
        return util.Utils.anyNull(values);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * True when the position has no item in the list.
     */
    public static boolean isNull(List<?> list, int position) {
        return isOutOfRange(list, position) || list.get(position) == null;
    }

    /**
     * A tag and a listener are both needed for a registration.
     */
    public static boolean isRegistered(String tag, Object listener) {
        return isEmpty(tag) || listener == null;
    }

    // ---- index checks ----

    public static boolean isOutOfRange(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    public static boolean isIndexOutOfRange(List<?> list, int index) {
        return isOutOfRange(list, index);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return isOutOfRange(list, index);
    }

    /**
     * Positions past the items belong to the load footer.
     */
    public static boolean isFooterAt(List<?> items, int position) {
        return isOutOfRange(items, position);
    }

    public static <T> T findOrDefault(List<T> list, int index, T defaultValue) {
        return isOutOfRange(list, index) ? defaultValue : list.get(index);
    }

    public static <T> T findByOrdinal(List<T> list, int ordinal) {
        return findOrDefault(list, ordinal, null);
    }

    // ---- comparison ----

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEquals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isEqualString(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameId(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameUrl(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsAny(String text, String... candidates) {
        return contains(candidates, text);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean startsWithAny(String text, String... prefixes) {
        if (prefixes == null) return false;
        for (String p : prefixes)
            if (startsWith(text, p))
                return true;
        return false;
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) return false;
        for (Object v : array)
            if (isEqual(v, value))
                return true;
        return false;
    }

    public static boolean containsText(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean isUrl(String text) {
        return startsWithAny(text, "http://", "https://");
    }

    public static boolean isNumeric(String text) {
        if (isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++)
            if (!Character.isDigit(text.charAt(i)))
                return false;
        return true;
    }

    // ---- conversion ----

    public static String nullToEmpty(String text) {
        return util.Utils.nullToEmpty(text);
    }

    public static String cbEmpty(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    public static CharSequence safeText(CharSequence text) {
        return text == null ? "" : text;
    }

    public static String toErrorMessage(String message) {
        return nullToEmpty(message);
    }

    public static String formatInfo(String info) {
        return nullToEmpty(info);
    }

    public static String formatVerify(String verify) {
        return nullToEmpty(verify);
    }

    public static String toLogString(String text) {
        return String.valueOf(text);
    }

    public static String orDefault(String text, String defaultValue) {
        return util.Utils.defaultIfEmpty(text, defaultValue);
    }

    /**
     * Null becomes "", surrounding whitespace is dropped.
     */
    public static String trim(String text) {
        return nullToEmpty(text).trim();
    }

    public static String normalize(String text) {
        return trim(text);
    }

    public static String substringBefore(String text, String delimiter) {
        if (text == null || delimiter == null) return text;
        int i = text.indexOf(delimiter);
        return i < 0 ? text : text.substring(0, i);
    }

    /**
     * Joins the non-empty parts, e.g. join(",", "", "a", null, "b") is "a,b".
     */
    public static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                if (isEmpty(p)) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static String union(String separator, String... parts) {
        return join(separator, parts);
    }

    /**
     * Splits on the literal separator; empty text gives no parts.
     */
    public static String[] split(String text, String separator) {
        if (isEmpty(text)) return new String[0];
        return text.split(Pattern.quote(separator));
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return util.Utils.parseIntOrDefault(text, defaultValue);
    }

    public static String decodeUrl(String url) {
        if (url == null) return null;
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    /**
     * Newlines become line breaks, so Html.fromHtml keeps them.
     */
    public static String toHtmlMessage(String text) {
        return nullToEmpty(text).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String toHtmlContent(String text) {
        return toHtmlMessage(text);
    }

    public static String formatMessage(String text) {
        return toHtmlMessage(text);
    }

    /**
     * Byte counts as text, e.g. 512 -> "512B", 1536 -> "1.50KB", 3145728 -> "3.00MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = -1;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return String.format(Locale.US, "%.2f%s", v, units[u]);
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond) + "/s";
    }

    /**
     * The time is in seconds, as the server sends it.
     */
    public static String formatTime(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Text that is not a number of seconds is returned as it is.
     */
    public static String formatTime(String pattern, String seconds) {
        try {
            return formatTime(pattern, Long.parseLong(seconds.trim()));
        } catch (RuntimeException e) {
            return nullToEmpty(seconds);
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    // ---- objects ----

    public static <T> T castTo(Class<T> clazz, Object value) {
        return clazz != null && clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static <T> T createCallback(Class<T> clazz, Object target) {
        return castTo(clazz, target);
    }

    /**
     * The class of the index-th type argument of clazz's generic superclass, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericClass(Class<?> clazz, int index) {
        Type type = clazz == null ? null : clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index >= 0 && index < args.length && args[index] instanceof Class) {
                return (Class<T>) args[index];
            }
        }
        return null;
    }

    /**
     * A copy of the values, so listeners may unregister while it is walked.
     */
    public static <L> List<L> copyListeners(Map<String, L> listeners) {
        return listeners == null ? new ArrayList<L>() : new ArrayList<L>(listeners.values());
    }

    public static <T> void forEach(List<T> list, ItemCallback<T> callback) {
        util.Utils.forEachNonNull(list, callback);
    }

    // ---- threads and system ----

    /**
     * Always posts, so the runnable never runs inside the caller's own call.
     */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    /**
     * Class name of the top activity of the index-th running task, or "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context, int index) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(index + 1);
        if (tasks == null || index < 0 || index >= tasks.size() || tasks.get(index).topActivity == null) {
            return "";
        }
        return tasks.get(index).topActivity.getClassName();
    }
}
