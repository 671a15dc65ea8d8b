/*
 * Delivers session report files to the console on each poll. The native layer lists them, each
 * existing file is read, and non-empty text is reported through FlashSyncher with the CPM listener
 * type. The return code decides each file's fate: 0 deletes it, -2 stops the round and leaves it
 * in place, and any other code moves it aside after logging.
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

public class SessionReportSyncher implements ISyncher {
    private static final Logger logger = Logger.getLogger(SessionReportSyncher.class);

    private String serverUUID;
    FlashEvent.Source source;
    ICommonNative inative;


    public SessionReportSyncher(String serverUUID, FlashEvent.Source source, ICommonNative inative) {
        this.serverUUID = serverUUID;
        this.source = source;
        this.inative = inative;
    }

    @Override
    public void doSync() {
        logger.debug("SessionReportSyncher.doSync() start...");
        List<String> syncFiles = inative.getSessionReport4Sync();
        List<String> failedFiles = new ArrayList<String>(syncFiles.size());
        for (String path : syncFiles) {
            logger.debug("Reading File : " + path);
            File file = new File(path);
            // Listed paths that no longer exist on disk are skipped.
            if (!file.exists())
                continue;

            String sessionReport = CommonUtils.readFile(path);
            // A report that cannot be read returns null and is skipped without being deleted; an
            // empty one keeps ret at 0 and is deleted without being sent.
            if (sessionReport == null)
                continue;
            int ret = 0;
            if (!StringUtil.isEmptyOrNull(sessionReport)) {
                logger.debug("Sync begins for : " + sessionReport);
                ret = FlashSyncher.getInstance().reportSessionReport(sessionReport, serverUUID, source, FlashListenerInfo.ListenerType.CPM);
            }


            // Update the file state
            if (ret == 0) {
                // success just delete it
                if (logger.isDebugEnabled()) {
                    // On success the full report text goes to the debug log, so large reports
                    // produce large log entries.
                    logger.debug("Sync following session report succeed!");
                    logger.debug(sessionReport);
                }

                // A failed delete is only logged and the file remains on disk.
                if (!file.delete()) {
                    // just log
                    logger.error("Failed to remove file " + path);
                }
            } else {
                logger.error("Sync log failed " + path + " return " + ret);
                // -1 is only gathered for the debug summary and still falls through to the move
                // below.
                if (ret == -1) {
                    // collected for the summary log below
                    failedFiles.add(path);
                }
                // -2 breaks before the move, so this file and the rest of the list stay in place
                // for the next poll.
                if (ret == -2) {
                    logger.error("Sync failed. Return value is " + ret + ", will not try sync remain files(That means console webservice was accessible,but console return error.)");
                    break;
                }

                // move failed file in either case
                CommonUtils.moveFailedFile(path);
            }
       } // end for

        if (!failedFiles.isEmpty()) {
            logger.debug("Sync log failed " + failedFiles + " return -1");
        }
        logger.debug("SessionReportSyncher.doSync() End.");
    }

}
