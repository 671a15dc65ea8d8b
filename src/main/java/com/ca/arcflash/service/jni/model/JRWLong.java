package com.ca.arcflash.service.jni.model;

/**
 * A long the native side reads or fills in (an out-parameter).
 */
public class JRWLong
{
	private long value;

	public long getValue() {
		return value;
	}
	public void setValue(long value) {
		this.value = value;
	}
}
