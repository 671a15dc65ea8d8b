/*
 * Callback contract that receives the downloaded size so far and returns an int to the caller.
 */
package com.ca.arcflash.service.jni.model;

public interface IHttpDownloadCallback
{
    public int onProgress(long ulDownloadedSize);
}
