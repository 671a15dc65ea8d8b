package com.ca.arcflash.webservice.data.syncdata;

/**
 * One batch of data and the UUID that names it.
 */
public class DataQueryResult {

	private String uuid;
	private String data;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
