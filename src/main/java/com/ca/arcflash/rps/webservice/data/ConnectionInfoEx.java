package com.ca.arcflash.rps.webservice.data;

import com.ca.arcflash.webservice.data.ConnectionInfo;

/**
 * A node's destination folder together with the node it belongs to.
 */
public class ConnectionInfoEx extends ConnectionInfo {
	private String clientUUID;
	private String clientName;

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
}
