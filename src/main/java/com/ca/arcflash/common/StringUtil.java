package com.ca.arcflash.common;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmptyOrNull(str);
	}

	/**
	 * Joins the elements' toString forms, for logging; null elements and a null array are written as
	 * "null".
	 */
	public static String convertArray2String(Object[] array) {
		if (array == null)
			return "null";
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(String.valueOf(array[i]));
		}
		return sb.append("]").toString();
	}
}
