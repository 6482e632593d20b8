/*
 * Null-tolerant helpers for iteration, emptiness checks, default strings and integer parsing. Null
 * inputs give a default value or do nothing rather than throw.
 */
package util;

import android.text.TextUtils;
import android.util.Log;

import io.callback.ItemCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class Utils {
	public static <T> void forEachNonNull(List<T> items, ItemCallback<T> callback) {
		// A null or empty list, or a null callback, does nothing; null elements are skipped.
		if (isEmptyCollection(items) || callback == null) return;

		for (T item : items)
			if (item != null)
				callback.onItem(item);
	}

	public static <T> void forEachNonNullArray(T[] items, ItemCallback<T> callback) {
		if (isEmptyArray(items)) return;

		// Arrays.asList wraps the array as a list view instead of copying it.
		forEachNonNull(Arrays.asList(items), callback);
	}

	public static boolean anyNull(Object... obj) {
		// A null varargs array counts as containing a null, while zero arguments return false.
		if (obj == null) return true;
		for (Object v : obj)
			if (v == null)
				return true;
		return false;
	}

	public static boolean anyEmpty(String... obj) {
		// Unlike anyNull, passing no arguments at all counts as empty.
		if (obj == null || obj.length == 0) return true;
		for (String v : obj)
			if (TextUtils.isEmpty(v))
				return true;
		return false;
	}

	public static boolean isEmptyString(String obj) {
		return obj == null || obj.length() == 0;
	}

	public static boolean isEmptyCollection(Collection obj) {
		return obj == null || obj.size() <= 0;
	}

	public static <T> boolean isEmptyArray(T[] obj) {
		return obj == null || obj.length == 0;
	}

	public static String nullToEmpty(String obj) {
		return defaultIfEmpty(obj, "");
	}

	public static String defaultIfEmpty(String obj, String defaultIfNull) {
		return isEmptyString(obj) ? defaultIfNull : obj;
	}

	public static int parseIntOrDefault(String text, int defaultValue) {
		int result = defaultValue;
		try {
			// Null, empty or out-of-range text such as "99999999999" throws NumberFormatException,
			// which is logged, and the default is kept.
			result = Integer.valueOf(text);
		} catch (NumberFormatException e) {
			Log.e("CNV#", "stringToInt => ", e);
		}
		return result;
	}

	public static int toIntOrDefault(CharSequence text, int defaultValue) {
		return text != null ? parseIntOrDefault(text.toString(), defaultValue) : defaultValue;
	}
}
