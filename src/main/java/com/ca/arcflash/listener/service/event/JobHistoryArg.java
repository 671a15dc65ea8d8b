/*
 * Fixed at construction: the server UUID, listener type and history text are taken once and only
 * read back, since there are no setters, so every listener given the same object sees the same
 * values.
 */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

/**
 * Job history text sent to a console.
 */
public class JobHistoryArg {

	private String serverUuid;
	private FlashListenerInfo.ListenerType listenerType;
	private String data;

	public JobHistoryArg(String serverUuid, FlashListenerInfo.ListenerType listenerType, String data) {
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
}
