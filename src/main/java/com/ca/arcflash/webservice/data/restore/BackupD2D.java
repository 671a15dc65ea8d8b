package com.ca.arcflash.webservice.data.restore;

/**
 * A backed-up node: its full backup folder, UUID, host name and whether it is a reverse
 * replication node.
 */
public class BackupD2D {
	private String fullBackupDestination;
	private String clientUUID;
	private String hostname;
	private boolean isRevRep;

	public String getFullBackupDestination() {
		return fullBackupDestination;
	}

	public void setFullBackupDestination(String fullBackupDestination) {
		this.fullBackupDestination = fullBackupDestination;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public boolean isRevRep() {
		return isRevRep;
	}

	public void setIsRevRep(boolean isRevRep) {
		this.isRevRep = isRevRep;
	}
}
