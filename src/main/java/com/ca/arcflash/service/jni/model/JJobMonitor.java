package com.ca.arcflash.service.jni.model;

/**
 * A running job's monitor as the native side fills it (only passed through here).
 */
public class JJobMonitor
{
}
