/*
 * Pushes job history files to the console on each poll. The native layer lists files for
 * incremental sync, each existing file is read, and non-empty content is reported through
 * FlashSyncher with the CPM listener type. The return code then decides each file's fate: 0
 * deletes it, -2 stops the round and keeps it for the next poll, and any other code moves it aside
 * as failed.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class JobHistorySyncher implements ISyncher {
    private static final Logger logger = Logger.getLogger(JobHistorySyncher.class);

    private String serverUUID;
    FlashEvent.Source source;
    ICommonNative inative;


    public JobHistorySyncher(String serverUUID, FlashEvent.Source source, ICommonNative inative) {
        this.serverUUID = serverUUID;
        this.source = source;
        this.inative = inative;
    }

    @Override
    public void doSync() {
        List<String> syncFiles = inative.getJobHistoryPaths4IncrementalSync();
        List<String> failedFiles = new ArrayList<String>(syncFiles.size());
        for (String path : syncFiles) {
            File file = new File(path);
            // Listed paths that no longer exist on disk are skipped.
            if (!file.exists())
                continue;

            String jobHistory = CommonUtils.readFile(path);
            // A file that cannot be read returns null and is skipped without being deleted; an
            // empty file keeps ret at 0 and so is deleted without being reported.
            if (jobHistory == null)
                continue;
            int ret = 0;
            if (!StringUtil.isEmptyOrNull(jobHistory)) {
                ret = FlashSyncher.getInstance().reportJobHistory(jobHistory, serverUUID, source, FlashListenerInfo.ListenerType.CPM);

                if (logger.isDebugEnabled()) {
                    logger.debug("Sync following job history succeed!");
                    logger.debug(jobHistory);
                }
            }

            // Update the file state
            if (ret == 0) {
                // success just delete it
                if (!file.delete()) {
                    // just log
                    logger.error("Failed to remove file " + path);
                }
            } else if ( ret == -1) {
                // collected for the summary log below
                failedFiles.add(path);
            } else {
                logger.debug("Sync log failed " + failedFiles + " return " + ret);
            }

            // -2 breaks out before any move, so this file and every later one in the list stay in
            // place and are retried next round.
            if (ret == -2) {
                logger.error("Sync failed due to no listener or exception, , will retry in the next round " + "ret = " + ret + " " + path);
                   break;
            } else if (ret != 0) {
                // Every other non-zero code reaches here, -1 included. A -1 file is therefore both
                // counted for the summary and moved out of the sync set.
                logger.error("Sync failed due to console return error, move to failed file. will not retry. "+ "ret = " + ret + " " + path);
                CommonUtils.moveFailedFile(path);
            }
        } // end for

        if (!failedFiles.isEmpty()) {
            logger.debug("Sync log failed " + failedFiles + " return -1");
        }

    }

}
