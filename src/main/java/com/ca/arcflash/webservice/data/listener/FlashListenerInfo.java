package com.ca.arcflash.webservice.data.listener;

/**
 * Describes a listener of the agent's reports.
 */
public class FlashListenerInfo {

	/** The kind of console a report is meant for. */
	public enum ListenerType {
		CPM
	}
}
