package com.ca.arcflash.service.common;

/**
 * A task that PollingService runs on every round.
 */
public interface ISyncher {
	void doSync();
}
