package xsf.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 字符串辅助类
 */
public class StringHelper {

	/**
	 * null, whitespace-only text, an empty array, collection or map, and any object whose
	 * toString() is blank count as empty. Never throws.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		String text = obj.toString();
		return text == null || text.trim().length() == 0;
	}

	public static boolean isNotNullAndEmpty(Object obj) {
		return !isNullOrEmpty(obj);
	}

	/**
	 * Only null and "" are empty here; unlike isNullOrEmpty, blanks are kept.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Joins the toString() of each item; a null item is written as "null".
	 */
	public static String join(String separator, Iterator<?> iterator) {
		StringBuilder sb = new StringBuilder();
		if (iterator != null) {
			if (separator == null) {
				separator = "";
			}
			boolean first = true;
			while (iterator.hasNext()) {
				if (!first) {
					sb.append(separator);
				}
				sb.append(iterator.next());
				first = false;
			}
		}
		return sb.toString();
	}

	public static String join(String separator, Collection<?> items) {
		return join(separator, items == null ? null : items.iterator());
	}

	/**
	 * Pads on the left up to width; longer text is returned unchanged, null counts as "".
	 */
	public static String padLeft(String str, int width, char pad) {
		if (str == null) {
			str = "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < width; i++) {
			sb.append(pad);
		}
		return sb.append(str).toString();
	}

	/**
	 * Replaces the first literal occurrence of search; text without it is returned as is.
	 */
	public static String replaceOnce(String text, String search, String replacement) {
		if (text == null || isEmpty(search) || replacement == null) {
			return text;
		}
		int index = text.indexOf(search);
		if (index < 0) {
			return text;
		}
		return new StringBuilder(text.length() - search.length() + replacement.length())
				.append(text, 0, index).append(replacement)
				.append(text, index + search.length(), text.length()).toString();
	}
}
