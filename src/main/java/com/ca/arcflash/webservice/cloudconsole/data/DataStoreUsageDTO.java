package com.ca.arcflash.webservice.cloudconsole.data;

/**
 * A data store's usage as reported to the cloud console: its id, used and total bytes.
 */
public class DataStoreUsageDTO {
	private String dataStoreId;
	private long usedSize;
	private long totalSize;

	public String getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(String dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public long getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
