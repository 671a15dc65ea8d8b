package com.ca.arcflash.webservice.data.syncdata;

import java.util.List;

/**
 * The answer to a SyncRequest; each list is null when the request asked for no such work.
 */
public class SyncResponse {

	private List<DataDeletionResult> deletionResult;
	private List<DataQueryResult> queryResult;

	public List<DataDeletionResult> getDeletionResult() {
		return deletionResult;
	}

	public void setDeletionResult(List<DataDeletionResult> deletionResult) {
		this.deletionResult = deletionResult;
	}

	public List<DataQueryResult> getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(List<DataQueryResult> queryResult) {
		this.queryResult = queryResult;
	}
}
