package com.ca.arcflash.service.jni.model;

/**
 * Appliance facts from the native side (only passed through here).
 */
public class JApplianceInfo
{
}
