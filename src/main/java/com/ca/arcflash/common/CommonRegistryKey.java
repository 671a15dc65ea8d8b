package com.ca.arcflash.common;

/**
 * Registry key paths of the products; each is a plain path under one root.
 */
public class CommonRegistryKey {

	private static final String ROOT = "SOFTWARE\\Backend";

	public static String getD2DRegistryRoot() {
		return ROOT + "\\Agent";
	}

	public static String getRPSRegistryRoot() {
		return ROOT + "\\RPS";
	}

	public static String getVSBRegistryRoot() {
		return ROOT + "\\VSB";
	}

	public static String getIVMRegistryRoot() {
		return ROOT + "\\IVM";
	}

	public static String getARRegistryRoot() {
		return ROOT + "\\AR";
	}
}
