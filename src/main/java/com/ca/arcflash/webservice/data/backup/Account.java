package com.ca.arcflash.webservice.data.backup;

/**
 * The admin account the native side saves and reads (only passed through here).
 */
public class Account {
}
