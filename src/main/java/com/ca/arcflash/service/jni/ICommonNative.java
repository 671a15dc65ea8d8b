/*
 * Declares the service-level native operations. They cover sync file lists, job history and job
 * queue lookups, string encryption, recovery point and protection queries, switch values read from
 * ini files or the registry, admin account storage, network connections and system information.
 * Unlike the JNI delegate interface, these methods hand back results directly as lists, arrays or
 * objects, rather than filling containers passed in by the caller and returning a status code.
 */
package com.ca.arcflash.service.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.GetRecoveryPointResponse;
import com.ca.arcflash.service.jni.model.JApplianceInfo;
import com.ca.arcflash.service.jni.model.JCIDRList;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.service.jni.model.JSystemInfo;
import com.ca.arcflash.webservice.data.DateFormat;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;

import java.util.ArrayList;
import java.util.Date;

public interface ICommonNative
{
    /**
     * The method name is spelled differently from the delegate method getActivityLogPaths4Sync, so
     * a search by name finds only one of the two.
     */
    ArrayList<String> getAcvitityLogPaths4Sync(int syncType, String nodeUuid);

    ArrayList<String> getActivityLogPaths4FullSync(int syncType, String nodeUuid);

    ArrayList<String> getJobHistoryPaths4IncrementalSync();

    ArrayList<String> getJobHistoryPaths4FullSync();

    ArrayList<String> getSessionReport4Sync();
    
    JJobHistoryResult getJobHistory(long starttime, long endtime,
            JJobHistoryFilterCol filter);

    ArrayList<String> getReplicationFilePaths4Sync(boolean isRps);

    String encrypt(String password);

    String decrypt(String password);

    long queryJobQueue(long queueId, String uniqueString,
            JCatalogJobScriptInfo job, boolean converToBaseJob,
            String param);

    DateFormat getDateTimeFormat();

    /**
     * The method declares Throwable, so callers have to catch Throwable and not only exceptions.
     */
    JProtectionInfo[] GetProtectionInformation(String host, String domain,
            String userName, String password) throws Throwable;

    /**
     * This form returns a plain array, while getRestorePoints below takes the same arguments and
     * returns a response object.
     */
    JRestorePoint[] getRestorePoints4ASBU(String host, String domain,
            String userName, String password, Date startDate, Date endDate,
            boolean bFullPath);

    GetRecoveryPointResponse getRestorePoints(String host, String domain,
            String userName, String password, Date startDate, Date endDate,
            boolean bFullPath);

    /**
     * Like GetProtectionInformation, it declares Throwable, not ServiceException.
     */
    long getPathMaxLength() throws Throwable;

    boolean checkDirPathValid(String pathType, String host, String userName,
            String password) throws ServiceException;

    JSystemInfo getSystemInfo() throws ServiceException;

    /**
     * The last argument, defaultValue, is the default returned when the key is absent; in the int form
     * below, the default comes before the key.
     */
    String getSwitchStringFromFile(String iniFile, String section, String key,
            String defaultValue);

    String getSwitchStringFromReg(String path, String key, String defaultValue);

    int getSwitchIntFromFile(String iniFile, String section, int def,
            String key);

    /**
     * As in the int file form, the default value comes before the key here, whereas
     * getSwitchStringFromReg puts the default last.
     */
    int getSwitchIntFromReg(String path, int def, String key);

    long saveAdminAccount(Account account) throws ServiceException;

    /**
     * This returns the Account itself, while the delegate's readAdminAccount takes an Account
     * argument and returns a long.
     */
    Account readAdminAccount() throws ServiceException;

    boolean disableFileCopy(String host, String userName, String password,
            String domain) throws ServiceException;
    
    long canArchiveSourceDeleteJobBeSubmitted(JArchiveJob job) throws ServiceException;

    boolean isASBUAgentInstalled();

    JApplianceInfo getApplicanceInfo();

    long createConnection(JNetConnInfo connInfo);

    /**
     * The delegate method AFCutConnection names its boolean ipc, not force.
     */
    long cutConnection(JNetConnInfo connInfo, boolean force);
    
    String getJobUuidByJobId(long jobId);
    
    long getCIDRList(JCIDRList cidrList, boolean isIPv6);
    
    String getDisplayLanguage();
}
