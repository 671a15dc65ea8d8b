/*
 * Runs one background thread that calls doSync on each enrolled syncher in enrollment order, then
 * sleeps 15 seconds. The loop ends when stopSync clears the started flag or interrupts the sleep.
 * startSync and stopSync are synchronized, and a second startSync while running does nothing.
 */
package com.ca.arcflash.service.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PollingService {
    private static PollingService instance = new PollingService();
    private static final Logger logger = Logger
            .getLogger(PollingService.class);
    private Thread syncThread;
    private volatile boolean started = false;
    private static final int SYNCH_INTERVAL = 15 * 1000;
    private List<ISyncher> synchers = new ArrayList<ISyncher>();

    private PollingService() {
    }

    public static PollingService getInstance() {
        return instance;
    }

    public void enroll(ISyncher syncher) {
        synchers.add(syncher);
    }

    public synchronized void startSync() {
        if (started) {
            logger.info("Polling service is started now.");
            return;
        }
        logger.info("Polling service starting...");
        started = true;
        startSyncThread();
        logger.info("Polling service started...");
    }

    private void startSyncThread() {
        syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!started) {
                        break;
                    }
                    // A Throwable from one syncher ends the whole pass, so later synchers wait for
                    // the next one. The sleep in finally still runs, so repeated failures do not
                    // spin the loop.
                    try {
                        for (ISyncher syncher : synchers) {
                            syncher.doSync();
                        }
                    } catch (Throwable e) {
                        logger.error("Polling service got exception ... : "+ e.getMessage());
                    } finally {
                        try {
                            Thread.sleep(SYNCH_INTERVAL);
                        } catch (InterruptedException ie) {
                            logger.info("Polling service thread stop...");
                            break;
                        }
                    }
                }
            }
        });
        syncThread.start();
    }

    public synchronized void stopSync() {
        logger.info("Stop sync log thread");
        // Clearing started lets a later startSync create a fresh thread.
        started = false;
        if (syncThread != null) {
            syncThread.interrupt();
        }

    }
}
