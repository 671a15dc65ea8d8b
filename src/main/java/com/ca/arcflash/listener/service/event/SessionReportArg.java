/*
 * Fixed at construction: the server UUID, listener type and session report text are taken once and
 * only read back, since there are no setters, so every listener given the same object sees the
 * same values.
 */
package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

/**
 * Session report text sent to a console.
 */
public class SessionReportArg {

	private String serverUuid;
	private FlashListenerInfo.ListenerType listenerType;
	private String data;

	public SessionReportArg(String serverUuid, FlashListenerInfo.ListenerType listenerType, String data) {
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
