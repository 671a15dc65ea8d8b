package com.ca.arcflash.webservice.data.archive;

/**
 * An archive job handed to the native side (only passed through here).
 */
public class JArchiveJob {
}
