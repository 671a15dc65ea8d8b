/*
 * Declares the native entry points behind the common service operations. Most methods return a
 * numeric status and pass their results back through lists or objects supplied by the caller, such
 * as syncFileNames, restorePoints or jobHistoryResult. Some methods carry JNIDelegateAnnotation,
 * which names a wsjni target and an rpswsjni target.
 */
package com.ca.arcflash.service.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.jni.common.JNIDelegateAnnotation;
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
import java.util.List;

public interface ICommonWSJNIDelegate
{
    /**
     * Both targets name the same native function, so only the annotation marks this method as
     * mapped.
     */
    @JNIDelegateAnnotation(wsjni = "getActivityLogPaths4Sync", rpswsjni = "getActivityLogPaths4Sync")
    long getActivityLogPaths4Sync(int syncType, String agentId,
            ArrayList<String> syncFileNames);
    
    long getActivityLogPaths4FullSync(int syncType, String agentId,
            ArrayList<String> syncFileNames);

    long getJobHistoryPaths4IncrementalSync(ArrayList<String> syncFileNames);

    long getJobHistoryPaths4FullSync(ArrayList<String> syncFileNames);

    long getSessionReportPaths4Sync(ArrayList<String> syncFileNames);
    
    int getJobHistory(long starttime, long endtime, JJobHistoryFilterCol filter, JJobHistoryResult jobHistoryResult);

    /**
     * Unlike the other sync methods, this one takes a time range, a type and a directory, and
     * returns its results through files.
     */
    long getFilePaths4Sync(long starttime, long endtime, long type,
            String dir, ArrayList<String> files);

    /**
     * The two targets differ here: the rpswsjni side maps to rpsQueryJobQueue.
     */
    @JNIDelegateAnnotation(wsjni = "queryJobQueue", rpswsjni = "rpsQueryJobQueue")
    long queryJobQueue(long queueIndex, String computerName,
            JCatalogJobScriptInfo job, boolean addId, String associatedJobID);

    int getDateTimeFormat(DateFormat dateFormat);

    /**
     * Encryption and decryption map to AF functions on the wsjni side and to RPS functions on the
     * rpswsjni side.
     */
    @JNIDelegateAnnotation(wsjni = "AFEncryptString", rpswsjni = "RPSEncryptString")
    String encrypt(String strToEncrypt);

    @JNIDelegateAnnotation(wsjni = "AFDecryptString", rpswsjni = "RPSDecryptString")
    String decrypt(String strToDecrypt);

    int GetRecoveryPoint(String serverName, String username, String password,
            String domain, String jobname, String backupgroup,
            List<JRestorePoint> restorePoints, boolean fullpath);

    /**
     * Unlike GetRecoveryPoint, it takes no server name, job name or backup group.
     */
    int ASBUGetRecoveryPoint(String username, String password, String domain,
            List<JRestorePoint> restorePoints, boolean fullPath);

    int GetProtectionInformation(String serverName, String username,
            String password, String jobname,
            List<JProtectionInfo> protectionInfos);

    long AFGetPathMaxLength();

    String AFGetErrorMsg(long errCode);

    long AFCheckDirPathValid(JNetConnInfo connInfo);

    JSystemInfo getSystemInfo();

    String getSwitchStringFromFile(String iniFileName, String SectionName,
            String KeyName, String defaultValue);

    String getSwitchStringFromReg(String regKey, String variableName,
            String defaultValue);

    /**
     * The default value comes before the key name, matching the argument order in ICommonNative.
     */
    int getSwitchIntFromFile(String iniFileName, String SectionName,
            int default_value, String KeyName);

    int getSwitchIntFromReg(String regKey, int default_value,
            String variableName);

    /**
     * The save and read account methods use the same native name on both targets.
     */
    @JNIDelegateAnnotation(wsjni = "AFSaveAdminAccount", rpswsjni = "AFSaveAdminAccount")
    long saveAdminAccount(Account account);

    /**
     * This takes an Account and returns a long, where ICommonNative.readAdminAccount returns the
     * Account.
     */
    @JNIDelegateAnnotation(wsjni = "AFReadAdminAccount", rpswsjni = "AFReadAdminAccount")
    long readAdminAccount(Account account);

    long disableFileCopy(String serverName, String username, String password,
            String domain);

    long CanArchiveSourceDeleteJobBeSubmitted(JArchiveJob arcJob);
    
    boolean CheckASBUAgent();
    
    JApplianceInfo getApplianceInfo();

    long AFCreateConnection(JNetConnInfo connInfo);

    /**
     * This boolean is named ipc here, while ICommonNative.cutConnection calls the matching
     * argument force.
     */
    long AFCutConnection(JNetConnInfo connInfo, boolean ipc);
    
    String getJobUuidByJobId(long jobId);
    
    long getCIDRList(JCIDRList cidrList, boolean isIPv6);
    
    /**
     * The name starts with a capital letter, unlike getDisplayLanguage in ICommonNative.
     */
    String GetDisplayLanguage();
}
