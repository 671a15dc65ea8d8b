package com.ca.arcflash.service.jni.model;

/**
 * Activity log records the native side reads for a job (only passed through here).
 */
public class JActivityLogResult
{
}
