/*
 * Mutable holder of one replication record and its server UUID; it is built empty and filled
 * through the setters, so both fields stay null until set.
 */
package com.ca.arcflash.listener.service.event;

/**
 * A replication backup record sent to a console.
 */
public class DataSyncEventArg {

	private String dataRecord;
	private String serverUuid;

	public DataSyncEventArg() {
	}

	public String getDataRecord() {
		return dataRecord;
	}

	public void setDataRecord(String dataRecord) {
		this.dataRecord = dataRecord;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}
}
