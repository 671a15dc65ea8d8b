package com.ca.arcflash.webservice.data.syncdata;

/**
 * Whether the batch with this UUID was deleted.
 */
public class DataDeletionResult {

	private String uuid;
	private boolean success;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
