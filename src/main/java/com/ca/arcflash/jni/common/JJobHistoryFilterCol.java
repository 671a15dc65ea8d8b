package com.ca.arcflash.jni.common;

/**
 * Filter of a job history query (only passed through here).
 */
public class JJobHistoryFilterCol
{
}
