package com.ca.arcflash.webservice.data.syncdata;

/**
 * The kinds of data a console can fetch with a SyncRequest.
 */
public enum DataType {
	AcitivityLog, JobHistory, SessionInfo
}
