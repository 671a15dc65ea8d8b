package com.ca.arcflash.webservice.data.restore;

/**
 * One item of a recovery point; volAttr is 4 for a ReFS volume, 16 for a dedupe volume, else 0.
 */
public class RecoveryPointItem {
	private String displayName;
	private int volAttr;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getVolAttr() {
		return volAttr;
	}

	public void setVolAttr(int volAttr) {
		this.volAttr = volAttr;
	}
}
