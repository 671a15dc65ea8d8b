package com.ca.arcflash.webservice.data.syncdata;

import java.util.List;

/**
 * A console's request for data: batch UUIDs to re-read (none asks for a new batch) and batch
 * UUIDs to delete; with deleteOnly nothing is read.
 */
public class SyncRequest {

	private DataType type;
	private boolean deleteOnly;
	private List<String> queryList;
	private List<String> deleteList;

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public boolean isDeleteOnly() {
		return deleteOnly;
	}

	public void setDeleteOnly(boolean deleteOnly) {
		this.deleteOnly = deleteOnly;
	}

	public List<String> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<String> queryList) {
		this.queryList = queryList;
	}

	public List<String> getDeleteList() {
		return deleteList;
	}

	public void setDeleteList(List<String> deleteList) {
		this.deleteList = deleteList;
	}
}
