package com.ca.arcflash.common;

import java.util.Locale;

public class DataFormatUtil {

	/**
	 * The locale that dates are formatted for.
	 */
	public static Locale getDateFormatLocale() {
		return Locale.getDefault();
	}
}
