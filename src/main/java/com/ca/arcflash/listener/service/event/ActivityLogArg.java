package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

/**
 * Activity log records (one per line, each ending in $$$) sent to a console.
 */
public class ActivityLogArg {

	private String serverUuid;
	private FlashListenerInfo.ListenerType listenerType;
	private String data;
	/** Null for the server's own log, else the VM the log belongs to. */
	private String vmInstanceUuid;

	public ActivityLogArg(String serverUuid, FlashListenerInfo.ListenerType listenerType, String data) {
		this.serverUuid = serverUuid;
		this.listenerType = listenerType;
		this.data = data;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public FlashListenerInfo.ListenerType getListenerType() {
		return listenerType;
	}

	public String getData() {
		return data;
	}

	public String getVmInstanceUuid() {
		return vmInstanceUuid;
	}

	public void setVmInstanceUuid(String vmInstanceUuid) {
		this.vmInstanceUuid = vmInstanceUuid;
	}
}
