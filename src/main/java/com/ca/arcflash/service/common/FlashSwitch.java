package com.ca.arcflash.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ca.arcflash.service.jni.CommonNativeInstance;

/**
 * Reads the switches defined in FlashSwitchDefine from the registry, through the native side.
 */
public class FlashSwitch {

	private static final Map<String, Boolean> switchCache = new ConcurrentHashMap<String, Boolean>();

	public static int getSwitchIntFromReg(String key, int defaultValue, String path) {
		return CommonNativeInstance.getICommonNative().getSwitchIntFromReg(path, defaultValue, key);
	}

	public static String getSwitchStringFromReg(String key, String defaultValue, String path) {
		return CommonNativeInstance.getICommonNative().getSwitchStringFromReg(path, key, defaultValue);
	}

	/**
	 * True when the switch holds enableValue, defaultValue when it is absent. The first read is kept
	 * for the life of the process.
	 */
	public static boolean isSiwtchEnableFromReg_Cache(String key, String path, String enableValue,
			boolean defaultValue) {
		return switchCache.computeIfAbsent(path + "\\" + key, k -> {
			String value = getSwitchStringFromReg(key, null, path);
			return value == null ? defaultValue : value.equals(enableValue);
		});
	}
}
