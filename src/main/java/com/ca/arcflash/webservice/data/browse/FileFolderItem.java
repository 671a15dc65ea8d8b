package com.ca.arcflash.webservice.data.browse;

/**
 * A browsed file or folder (only passed through here).
 */
public class FileFolderItem {
}
