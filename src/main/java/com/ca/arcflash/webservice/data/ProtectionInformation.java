/*
 * Carries the summary of one backup type's recovery points as plain fields, filled through setters
 * and rendered as one bracketed line by toString.
 */
package com.ca.arcflash.webservice.data;

/**
 * Recovery points of one backup type: count, total size in bytes, first and last backup time
 * ("yyyy-MM-dd HH:mm:ss", local time) and the OS of the latest one.
 */
public class ProtectionInformation {
	private String backupType;
	private long count;
	/**
	 * The total size is a long, so totals past the int range of about 2 GB still fit.
	 */
	private long size;
	/**
	 * Both times are stored as text in the format the class comment gives; RecoveryPointsTest
	 * checks these values by exact string equality.
	 */
	private String firstBackupTime;
	private String lastBackupTime;
	private String latestOSInfo;

	public String getBackupType() {
		return backupType;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFirstBackupTime() {
		return firstBackupTime;
	}

	public void setFirstBackupTime(String firstBackupTime) {
		this.firstBackupTime = firstBackupTime;
	}

	public String getLastBackupTime() {
		return lastBackupTime;
	}

	public void setLastBackupTime(String lastBackupTime) {
		this.lastBackupTime = lastBackupTime;
	}

	public String getLatestOSInfo() {
		return latestOSInfo;
	}

	public void setLatestOSInfo(String latestOSInfo) {
		this.latestOSInfo = latestOSInfo;
	}

	@Override
	public String toString() {
		// Every field appears in the output, and a null field is printed as "null" by string
		// concatenation.
		return "[backupType: " + backupType + ", count: " + count + ", size: " + size + ", firstBackupTime: "
				+ firstBackupTime + ", lastBackupTime: " + lastBackupTime + ", latestOSInfo: " + latestOSInfo + "]";
	}
}
