/*
 * Sends replication backup records to the console. The native layer lists files for the D2D or
 * non-D2D side according to isD2D; each existing file is read as UTF-16 text and reported through
 * FlashSyncher. Only a 0 return deletes a file. Every failing code leaves the file where it is to
 * be read and sent again on the next poll, and the loop neither stops early nor moves files aside.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReplicationSyncher implements ISyncher {
    private static final Logger logger = Logger.getLogger(ReplicationSyncher.class);

    private String serverUUID;
    FlashEvent.Source source;
    ICommonNative inative;
    private boolean isD2D;


    public ReplicationSyncher(String serverUUID, FlashEvent.Source source, ICommonNative inative, boolean isD2D) {
        this.serverUUID = serverUUID;
        this.source = source;
        this.inative = inative;
        this.isD2D = isD2D;
    }

    @Override
    public void doSync() {
        List<String> syncFiles = inative.getReplicationFilePaths4Sync(isD2D);
        List<String> failedFiles = new ArrayList<String>(syncFiles.size());
        for (String path : syncFiles) {
            File file = new File(path);
            if (!file.exists())
                continue;

            String replicationBackupInfo = readFile(path);
            // An unreadable file yields null and stays for the next round. An empty file is still
            // reported, since there is no empty check here.
            if (replicationBackupInfo == null)
                continue;

            int ret = FlashSyncher.getInstance().reportReplicationBackupInfo(replicationBackupInfo, serverUUID, source, FlashListenerInfo.ListenerType.CPM);

            // Update the file state
            if (ret == 0) {
                // success just delete it
                if (!file.delete()) {
                    // just log
                    logger.error("Failed to remove file " + path);
                }
            } else {
                // -1 paths are collected only for the debug summary after the loop; both branches
                // keep the file on disk.
                if (ret == -1) {
                    logger.error("Sync failed, will retry in the next round. ret = " + ret + " " + path);
                    failedFiles.add(path);
                } else {
                    logger.error("Sync failed, will retry in the next round. ret = " + ret + " " + path);
                }
            }
        } // end for

        if (!failedFiles.isEmpty()) {
            logger.debug("Sync failed " + failedFiles + " return -1");
        }
    }

    /**
     * Reads while the reader reports ready and ends each line with \n, so a file holding a\r\nb
     * comes back as a\nb\n. An IOException is logged and turned into null, and an error while
     * closing is ignored.
     */
    private String readFile(String path) {
        Path file = FileSystems.getDefault().getPath(path);
        BufferedReader reader = null;
        try {
            // UTF-16 decoding takes the byte order from a leading byte-order mark and treats
            // unmarked input as big-endian.
            reader = Files.newBufferedReader(file, Charset.forName("UTF-16"));
            StringBuffer sb = new StringBuffer();
            while (reader.ready()) {
                String line = reader.readLine();
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (IOException ioe) {
            logger.error("Failed to read " + path, ioe);
            return null;
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }
    }
}
