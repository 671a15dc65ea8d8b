package com.ca.arcflash.service.util;

import java.util.Date;

import com.ca.arcflash.service.common.CommonUtils;

public class ServiceUtils {

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string from the native side as local time.
	 */
	public static Date serverString2LocalDate(String source) {
		return CommonUtils.string2DateLocal(source);
	}
}
