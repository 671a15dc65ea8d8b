package com.ca.arcflash.common;

/**
 * Identifies an activity log message; only passed through to the native side.
 */
public enum MessageIDEnum {
}
