package com.ca.arcflash.webservice.data.listener;

/**
 * Special kinds of report a FlashEvent can carry.
 */
public enum EventType {
	/** A job of type 40, reported as a conversion job. */
	ConversionJob
}
