package com.ca.arcflash.service.jni;

/**
 * Holds the one ICommonNative of the process, made on first use over the native delegate.
 */
public class CommonNativeInstance
{
	private static ICommonNative instance;

	public static synchronized ICommonNative getICommonNative()
	{
		if (instance == null)
		{
			instance = new CommonNativeImpl(new WSJNI());
		}
		return instance;
	}
}
