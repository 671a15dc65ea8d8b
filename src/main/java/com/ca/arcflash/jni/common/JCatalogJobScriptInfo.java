package com.ca.arcflash.jni.common;

/**
 * A catalog job script the job queue query fills (only passed through here).
 */
public class JCatalogJobScriptInfo
{
}
