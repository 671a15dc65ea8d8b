package com.ca.arcflash.jni.common;

/**
 * Result of a job history query (only passed through here).
 */
public class JJobHistoryResult
{
}
