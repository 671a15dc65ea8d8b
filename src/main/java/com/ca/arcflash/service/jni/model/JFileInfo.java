package com.ca.arcflash.service.jni.model;

/**
 * A file the native folder check reports (only passed through here).
 */
public class JFileInfo
{
}
