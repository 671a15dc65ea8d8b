/*
 * Declares operations for job monitoring, file and volume browsing, folder creation and access
 * checks, network connections, activity logging, user validation and destination checks. Since
 * only declarations are given, behaviour rests on each implementation. createJobMonitor and
 * getJobmonitor return long job monitor handles, and releaseJobMonitor takes such a handle back.
 */
package com.ca.arcflash.service;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.ArrayList;

public interface IBaseWSJNIDelegate {
    //Job Monitor;

    /**
     * Get the current Job Id.
     */
    boolean getJobID(final JRWLong jobId);

    /**
     * Get a job monitor pointer.
     */
    long getJobmonitor(final long jobId, final JJobMonitor jobMonitor);

    /**
     * Release a job monitor pointer.
     */
    void releaseJobMonitor(final long monitorHandle);

    /**
     * Create a job monitor pointer.
     */
    long createJobMonitor(final long jobId);

    /**
     * The only method here that declares a checked exception, so browse failures reach callers as
     * ServiceException rather than through a status value.
     */
    FileFolderItem browseFileFolderItemEx(String host, String rootDirName, String filter, int folderId) throws ServiceException;

    String BrowseVolumeInforamtion(boolean flag, String root);

    long AFCreateDir(String rootPath, String lastPath);

    long AFCreateAllDirs(String jniBackupDrive);

    /**
     * Maps a long error code, the type most AF-prefixed calls here return, to a String message.
     */
    String AFGetErrorMsg(long errorCode);

    long AFCheckFolderAccess(JNetConnInfo netConnInfo, ArrayList<JFileInfo> jFileInfos);

    int RPSLogActivity(long logLevel, long jobNumber, long resourceId, String[] logs, String userName, MessageIDEnum messageId);

    int GetRPSJobLogActivity(long jobNumber, String user, int totalLine, int startLine, JActivityLogResult result);

    String GetRegRootPathByProduct();

    long AFCutConnection(JNetConnInfo netConnInfo, boolean isLocal);

    long AFRetrieveConnections(ArrayList<JNetConnInfo> jNetConnInfos);

    /**
     * Reports its outcome as an int instead of throwing, like most status-returning methods here.
     */
    int validate(String host, String userName, String password);

    long AFGetPathMaxLength();

    long AFCreateConnection(JNetConnInfo netConnInfo);

    long AFCGRTSkipDisk(String tempVolume, JRWLong useInfo);

    long rpsXVerifyDestUser(String userName, String domain, String password);

    /**
     * Windows drive type of the path's root: 0 unknown, 1 no root folder, 3 fixed, 4 remote.
     */
    long getDestDriveType(String path);

    boolean isVolumeMounted(String volumeName);

    boolean IsFirmwareuEFI();

    /**
     * Status code: 0 when the destination holds recovery points.
     */
    long checkContainRecoveryPoints(JNetConnInfo connInfo);

}
