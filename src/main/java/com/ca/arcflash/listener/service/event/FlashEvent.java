package com.ca.arcflash.listener.service.event;

import com.ca.arcflash.webservice.data.listener.EventType;

/**
 * Where a report comes from: the kind of server and its UUID, and for some jobs the event type.
 */
public class FlashEvent {

	/** The kind of server sending the report. */
	public enum Source {
		D2D, RPS
	}

	private Source source;
	private String serverUuid;
	/** Null unless the report is of a special kind, such as a conversion job. */
	private EventType flashEventType;

	public FlashEvent(Source source, String serverUuid) {
		this.source = source;
		this.serverUuid = serverUuid;
	}

	public Source getSource() {
		return source;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public EventType getFlashEventType() {
		return flashEventType;
	}

	public void setFlashEventType(EventType flashEventType) {
		this.flashEventType = flashEventType;
	}
}
