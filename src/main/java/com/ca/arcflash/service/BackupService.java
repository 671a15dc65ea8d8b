/*
 * Summarizes backup recovery points for a list of nodes by calling native (JNI) methods and
 * converting what they return. Both summary methods open one native connection from the first
 * entry's parent folder and credentials. They then query each entry's destination, turn the JNI
 * arrays into ProtectionInformation lists with the shared converter, and reduce them to a total
 * count, the entry with the latest last-backup time and the entry with the earliest first-backup
 * time. The Ex variant also reads each node's reverse-replication folder and merges both lists
 * through the private helpers. Drive type and path-length queries are passed straight to the
 * native layer.
 */
package com.ca.arcflash.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.ConnectionInfoEx;
import com.ca.arcflash.rps.webservice.data.MostRecentRecoveryPoint;
import com.ca.arcflash.service.common.ReverseReplicationUtil;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.ProtectionInformationConverter;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.service.util.ServiceUtils;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ProtectionInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class BackupService extends BaseService {
    /**
     * Eager singleton built during class initialization, before the logger line below runs, so
     * anything executed while constructing it would still see logger as null.
     */
    private static final BackupService instance = new BackupService();

    public static BackupService getInstance() {
        return instance;
    }

    private static final Logger logger = Logger.getLogger(BackupService.class);

    /**
     * There is one converter for the singleton; the two methods that use it are synchronized on
     * the instance, so no two callers use it at the same time.
     */
    private ProtectionInformationConverter protectionInformationConverter = new ProtectionInformationConverter();

    /**
     * Rejects paths over 255 characters before they reach native code; for example, a
     * 256-character path throws with "255" as the message argument. A null path fails on the
     * length call.
     */
    public long getDestDriveType(String path) throws ServiceException {
        logger.debug("getDestDriveType - start");
        if (path.length() > 255) {
            throw generateAxisFault("255",
                    FlashServiceErrorCode.Browser_Source_Path_Exceeds_Max);
        }

        // The native facade comes from the base class rather than from CommonNativeInstance, which
        // the other methods here use.
        long ret = getNativeFacade().getDestDriveType(path);
        logger.debug("return value:" + ret);
        logger.debug("getDestDriveType - end ");
        return ret;
    }

    /**
     * Returns one MostRecentRecoveryPoint per input entry, in input order. Synchronized on the
     * singleton so only one caller holds the shared native connection and converter. A failure on
     * any entry aborts the whole batch, and no partial list is returned.
     */
    public synchronized List<MostRecentRecoveryPoint> getMostRecentRecoveryPoints(
        List<ConnectionInfoEx> connectionInfoList) throws ServiceException {
    	logger.info("getMostRecentRecoveryPoints() - start");
    	JNetConnInfo connInfo = null;
        try {
            List<MostRecentRecoveryPoint> mostRecentRecoveryPointLst = new ArrayList<MostRecentRecoveryPoint>();

            // A null list is reported as a ServiceException, which the ServiceException catch
            // below rethrows unchanged.
            if (connectionInfoList == null) {
                logger.error("getMostRecentRecoveryPoints() - connectionInfoList is null");
                throw new ServiceException("", FlashServiceErrorCode.Common_NullParameter);
            }

            // An empty list returns an empty result before any connection is made, so connInfo
            // stays null and the finally block skips the cut.
            if (connectionInfoList.size() == 0) {
                logger.info("getMostRecentRecoveryPoints() - connectionInfoList is empty");
                return mostRecentRecoveryPointLst;
            }
            
            // Always false here, so every entry is converted the same way.
            boolean isDedupe = false;
            
        	ConnectionInfoEx one = connectionInfoList.get(0);
        	
        	// The connection folder is the first entry's destination cut at its last backslash;
        	// for example, \\srv\share\node1 gives \\srv\share. A destination with no backslash
        	// makes substring throw, which ends as an internal error fault. Only the first entry's
        	// folder and credentials are used for the connection.
        	String destination = one.getDestination().substring(0, one.getDestination().lastIndexOf("\\"));  
        	connInfo = new JNetConnInfo();
            connInfo.setSzDir(destination);
            connInfo.setSzDomain(one.getDomain());
            connInfo.setSzPwd(one.getPassword());
            connInfo.setSzUsr(one.getUserName());
            
            // connInfo is assigned before this call, so the finally block cuts the connection even
            // if opening it throws.
            CommonNativeInstance.getICommonNative().createConnection(connInfo);

            for (int i = 0; i < connectionInfoList.size(); i++) {
                JProtectionInfo[] sources = null;
                ProtectionInformation[] returnProtectionInformationArray = null;
                try {
                    ConnectionInfoEx connectionInfoEx = connectionInfoList.get(i);
                    logger.debug("Call JNI to get recovery points for node " +
                                  connectionInfoEx.getClientUUID() + " start.");
                    // Each entry is queried with its own destination and credentials, not those of
                    // the first entry.
                    sources = CommonNativeInstance.getICommonNative().GetProtectionInformation(
                            connectionInfoEx.getDestination(), connectionInfoEx.getDomain(),
                            connectionInfoEx.getUserName(), connectionInfoEx.getPassword());

                    logger.debug("Call JNI to get recovery points for node " +
                                  connectionInfoEx.getClientUUID() + " end.");
                    List<ProtectionInformation> returnProtectionInformationList = protectionInformationConverter
                            .convert(sources, isDedupe);

                    // The array copy is only used to log the converted data if a
                    // NumberFormatException occurs.
                    returnProtectionInformationArray = returnProtectionInformationList
                            .toArray(new ProtectionInformation[0]);
                    long recoveryPointCnt = 0;
                    ProtectionInformation protectionInformation = null;
                    ProtectionInformation earlistProtectionInformation = null;
                    Date currentDate = null, oldDate = null, earlyDate = null, firstBackupDate = null;
                    int k;
                    // Finds the first entry with a positive count. It seeds the latest and
                    // earliest candidates and the running total. If no entry qualifies, k ends at
                    // size and both candidates stay null.
                    for ( k= 0; k < returnProtectionInformationList.size(); k++) {
                        if (returnProtectionInformationList.get(k).getCount() > 0)
                         {
                            protectionInformation = returnProtectionInformationList.get(k);
                            earlistProtectionInformation = protectionInformation;
                            recoveryPointCnt += protectionInformation.getCount();
                            break;
                        }
                    }

                    // The comparison pass runs only when the seed is not the last element. When no
                    // seed was found, k equals size, so this is false and the null candidates are
                    // never dereferenced. Example: counts [0, 3, 2] give k=1 and total 3, then j=2
                    // adds 2 for a total of 5.
                    if (returnProtectionInformationList.size() > 0
                            && (k < (returnProtectionInformationList.size() - 1))) {
                        for (int j = k + 1; j < returnProtectionInformationList.size(); j++) {
                            // This pass accepts any non-zero count, including negative ones, while
                            // the seed search needs a count above zero.
                            if (returnProtectionInformationList.get(j).getCount() != 0) {
                                recoveryPointCnt += returnProtectionInformationList.get(j)
                                        .getCount();
                                currentDate = ServiceUtils
                                        .serverString2LocalDate(returnProtectionInformationList
                                                .get(j).getLastBackupTime());
                                oldDate = ServiceUtils.serverString2LocalDate(protectionInformation
                                        .getLastBackupTime());
                                firstBackupDate = ServiceUtils.serverString2LocalDate(returnProtectionInformationList
                                        .get(j).getFirstBackupTime());
                                earlyDate = ServiceUtils.serverString2LocalDate(earlistProtectionInformation
                                        .getFirstBackupTime());

                                // Only a strictly later last-backup time replaces the candidate,
                                // so on ties the entry listed first is kept.
                                if (currentDate.compareTo(oldDate) > 0) {
                                    protectionInformation = returnProtectionInformationList.get(j);
                                }
                                // Only a strictly earlier first-backup time replaces the earliest
                                // candidate; ties keep the first-listed entry.
                                if (firstBackupDate.compareTo(earlyDate) < 0) {
                                	earlistProtectionInformation = returnProtectionInformationList.get(j);
                                }
                            }
                        }
                    }

                    MostRecentRecoveryPoint mostRecentRecoveryPoint = new MostRecentRecoveryPoint();
                    mostRecentRecoveryPoint.setClientName(connectionInfoEx.getClientName());
                    mostRecentRecoveryPoint.setClientUUID(connectionInfoEx.getClientUUID());
                    mostRecentRecoveryPoint.setRecoveryPointCnt(recoveryPointCnt);
                    // OS info is set only when some entry had recovery points; otherwise it is
                    // left unset.
                    if (protectionInformation != null) {
                    	mostRecentRecoveryPoint.setOsInfo(protectionInformation.getLatestOSInfo());
                    }
                    
                    // This list always holds exactly one element, which is null when no entry had
                    // a positive count; the same holds for the earliest list below.
                    List<ProtectionInformation> protectionInformationList = new ArrayList<ProtectionInformation>();
                    protectionInformationList.add(protectionInformation);

                    List<ProtectionInformation> earlistProtectionInformationList = new ArrayList<ProtectionInformation>();
                    earlistProtectionInformationList.add(earlistProtectionInformation);
                    
                    mostRecentRecoveryPoint
                            .setMostRecentRecoveryPointLst(protectionInformationList);
                    mostRecentRecoveryPoint.setEarlistRecoveryPointList(earlistProtectionInformationList);
                    mostRecentRecoveryPointLst.add(mostRecentRecoveryPoint);
                    logger.debug("Get recovery points for node " + connectionInfoEx.getClientUUID()
                            + " end.");
                } catch (NumberFormatException e) {
                    // Logs the raw JNI array and the converted array when they exist, then
                    // rethrows.
                    logger.error("catch NumberFormatException");
                    if (sources != null) {
                        logger.info(StringUtil.convertArray2String(sources));
                    }
                    if (returnProtectionInformationArray != null) {
                        logger.info(StringUtil.convertArray2String(returnProtectionInformationArray));
                    }
                    // The rethrown exception reaches the outer Throwable catch and becomes an
                    // internal error fault, so the remaining entries are not processed.
                    throw e;
                }
            }

            logger.info("getMostRecentRecoveryPoints() - end");
            return mostRecentRecoveryPointLst;
        } catch (ServiceException e) {
            // ServiceExceptions keep their original error code; any other Throwable is logged and
            // replaced by the generic internal error fault.
            throw e;
        } catch (Throwable e) {
            logger.error("getMostRecentRecoveryPoints()", e);
            throw generateInternalErrorAxisFault();
        }
        finally
        {
        	// Runs on success and on failure, so the connection opened above is cut once per call.
        	if(connInfo != null)
			{	
        		CommonNativeInstance.getICommonNative().cutConnection(connInfo, true);
			}
        }
    }
    
    /**
     * Adds the counts from both lists, skipping any entry whose count is zero or negative.
     * Example: original counts [2, 0] and reverse counts [-1, 4] give 6.
     */
    private int getTotalProtectInfRPCount(List<ProtectionInformation> orgNodeProtectInfList, 
    									  List<ProtectionInformation> revRepNodeProtectInfoList) throws ServiceException
    {
    	int	nTotalCount = 0;
    	int nIndex = 0;
    	
    	for(nIndex = 0; nIndex < orgNodeProtectInfList.size(); nIndex++)
    	{
    		if(orgNodeProtectInfList.get(nIndex).getCount() > 0)
    		{
    			nTotalCount += orgNodeProtectInfList.get(nIndex).getCount();
    		}
    	}
    	
    	for(nIndex = 0; nIndex < revRepNodeProtectInfoList.size(); nIndex++)
    	{
    		if(revRepNodeProtectInfoList.get(nIndex).getCount() > 0)
    		{
    			nTotalCount += revRepNodeProtectInfoList.get(nIndex).getCount();
    		}
    	}
    	
    	return nTotalCount;
    }
    
    /**
     * Only logs each reverse-replication entry with a non-zero count. Nothing is returned or
     * thrown, and the list is left unchanged.
     */
    private void checkRevRepProtectListValidation(String strRevNodeDestPath, 
    										 	  List<ProtectionInformation> revRepNodeProtectInfoList) throws ServiceException
    {
    	int nIndex;
    	
    	for(nIndex = 0; nIndex < revRepNodeProtectInfoList.size(); nIndex++)
    	{
    		if(revRepNodeProtectInfoList.get(nIndex).getCount() != 0)
    		{
    			logger.info("The recovery point in RevRep path is valid: " + strRevNodeDestPath + ", Type:" + 
    								revRepNodeProtectInfoList.get(nIndex).getBackupType() + ", RecoveryPointCount: " + 
    								revRepNodeProtectInfoList.get(nIndex).getCount());
    		}
    	}
    }
    
    /**
     * Returns the entry with the earliest first-backup time across both lists, or null if neither
     * list has a usable entry. The original list is seeded with its first positive-count entry;
     * reverse entries count when their count is non-zero. Any failure, such as a date that cannot
     * be parsed, is logged and turned into an internal error fault.
     */
    private ProtectionInformation getEarlistProtectInf(List<ProtectionInformation> orgNodeProtectInfList, 
    													List<ProtectionInformation> revRepNodeProtectInfoList) throws ServiceException	
    												{
    	Date currentDate = null, oldDate = null;
    	ProtectionInformation earlistProtectInf = null;
    	int			nIndex = 0;
    	
    	try
    	{
//    		Enumerate protect informations of original node and find the earlist one
        	for(; nIndex < orgNodeProtectInfList.size(); nIndex++)
    		{
        		if (orgNodeProtectInfList.get(nIndex).getCount() > 0)
        		{
	        		earlistProtectInf = orgNodeProtectInfList.get(nIndex);
	        		break;
        		}
    		}
        	
        	// If no seed was found, nIndex equals size and this guard is false, so the null
        	// candidate is never compared. A seed at the last index also skips the scan.
        	if(orgNodeProtectInfList.size() > 0 && nIndex < (orgNodeProtectInfList.size() - 1))
        	{
	        	for(int nInnerIndex = nIndex+ 1; nInnerIndex < orgNodeProtectInfList.size(); nInnerIndex++)
	        	{
	        		if (orgNodeProtectInfList.get(nInnerIndex).getCount() != 0)
	        		{
		        		currentDate = ServiceUtils
		                        .serverString2LocalDate(orgNodeProtectInfList.get(nInnerIndex)
		                                .getFirstBackupTime());
		        		oldDate = ServiceUtils.serverString2LocalDate(earlistProtectInf
		        				.getFirstBackupTime());
		        		
		        		// A strict comparison, so among equal first-backup times the entry found
		        		// first stays.
		        		if(currentDate.compareTo(oldDate) < 0)
		        		{
		        			earlistProtectInf = orgNodeProtectInfList.get(nInnerIndex);
		        		}
	        		}
	        	}
        	}
        	
//    		Enumerate protect informations of the RevRep node and find the earlist one
        	for(nIndex = 0; nIndex < revRepNodeProtectInfoList.size(); nIndex++)
        	{
        		// The reverse list is scanned even when the original list gave a candidate, so a
        		// reverse-replicated point older than every original one wins.
        		if (revRepNodeProtectInfoList.get(nIndex).getCount() != 0)
        		{
        			// the original node may have no recovery points at all
        			if (earlistProtectInf == null)
        			{
        				earlistProtectInf = revRepNodeProtectInfoList.get(nIndex);
        				continue;
        			}
        			// Logs the current candidate before it is compared with this reverse entry.
        			logger.debug("The earlist backup time is:" + earlistProtectInf.getFirstBackupTime());
	        		currentDate = ServiceUtils
	                        .serverString2LocalDate(revRepNodeProtectInfoList.get(nIndex)
	                                .getFirstBackupTime());
	        		oldDate = ServiceUtils.serverString2LocalDate(earlistProtectInf
	        				.getFirstBackupTime());
	        		
	        		if(currentDate.compareTo(oldDate) < 0)
	        		{
	        			earlistProtectInf = revRepNodeProtectInfoList.get(nIndex);
	        		}
        		}
        	}
        	
        	if(earlistProtectInf != null)
        	{
        		logger.debug("The earlist backup time is:" + earlistProtectInf.getFirstBackupTime());
        	}

        	return earlistProtectInf;
    	}
    	 catch (Throwable e) {
             logger.error("getEarlistProtectInf()", e);
             throw generateInternalErrorAxisFault();
    	 }
    }
    
    /**
     * Mirrors getEarlistProtectInf but keeps the strictly latest last-backup time. Example:
     * original entry A ends at t1 and reverse entry B ends at a later t2, so B is returned. It
     * returns null when neither list has a usable entry.
     */
    private ProtectionInformation getMostRecentProtectInf
    (List<ProtectionInformation> orgNodeProtectInfList, List<ProtectionInformation> revRepNodeProtectInfoList) throws ServiceException
    {
    	Date 	currentDate = null, oldDate = null;
    	ProtectionInformation mostRecentProtectInf = null;
    	int			nIndex = 0;
    	
    	try
    	{
//    		Enumerate protect informations of original node and find the most recent one
        	for(; nIndex < orgNodeProtectInfList.size(); nIndex++)
    		{
        		if (orgNodeProtectInfList.get(nIndex).getCount() >0)
        		{
        			mostRecentProtectInf = orgNodeProtectInfList.get(nIndex);
        			break;
        		}
    		}
        	
        	if(orgNodeProtectInfList.size() > 0 && nIndex < (orgNodeProtectInfList.size() - 1))
        	{
	        	for(int nInnerIndex = nIndex+ 1; nInnerIndex < orgNodeProtectInfList.size(); nInnerIndex++)
	        	{
	        		// Non-zero counts, including negative ones, take part in the comparison, while
	        		// the seed needs a positive count.
	        		if (orgNodeProtectInfList.get(nInnerIndex).getCount() != 0)
	        		{
		        		currentDate = ServiceUtils
		                        .serverString2LocalDate(orgNodeProtectInfList.get(nInnerIndex)
		                                .getLastBackupTime());
		        		oldDate = ServiceUtils.serverString2LocalDate(mostRecentProtectInf
		        				.getLastBackupTime());
		        		
		        		// Only a strictly later time replaces the candidate, so ties keep the
		        		// first-listed entry.
		        		if(currentDate.compareTo(oldDate) > 0)
		        		{
		        			mostRecentProtectInf = orgNodeProtectInfList.get(nInnerIndex);
		        		}
	        		}
	        	}
        	}
        	
//    		Enumerate protect informations of the RevRep node and find the most recent one
        	for(nIndex = 0; nIndex < revRepNodeProtectInfoList.size(); nIndex++)
        	{
        		if (revRepNodeProtectInfoList.get(nIndex).getCount() != 0)
        		{
        			// the original node may have no recovery points at all
        			if (mostRecentProtectInf == null)
        			{
        				// When the original folder gave no candidate, the first non-zero reverse
        				// entry becomes the seed without a date comparison.
        				mostRecentProtectInf = revRepNodeProtectInfoList.get(nIndex);
        				continue;
        			}
	        		currentDate = ServiceUtils
	                        .serverString2LocalDate(revRepNodeProtectInfoList.get(nIndex)
	                                .getLastBackupTime());
	        		oldDate = ServiceUtils.serverString2LocalDate(mostRecentProtectInf
	        				.getLastBackupTime());
	        		
	        		if(currentDate.compareTo(oldDate) > 0)
	        		{
	        			mostRecentProtectInf = revRepNodeProtectInfoList.get(nIndex);
	        		}
        		}
        	}
        	
        	if(mostRecentProtectInf != null)
        	{
        		logger.debug("MostRecent date is:" + mostRecentProtectInf.getLastBackupTime());
        	}
        	
        	return mostRecentProtectInf;
    	}
    	 catch (Throwable e) {
             logger.error("getMostRecentProtectInf()", e);
             throw generateInternalErrorAxisFault();
    	 }
    }

    /**
     * Same contract as getMostRecentRecoveryPoints, but each node's summary merges its normal
     * folder with the reverse-replication folder derived from it. The helper methods compute the
     * count, latest entry and earliest entry. The log messages for null and empty input carry the
     * non-Ex method name.
     */
    public synchronized List<MostRecentRecoveryPoint> getMostRecentRecoveryPointsEx(
            List<ConnectionInfoEx> connectionInfoList) throws ServiceException {
        logger.info("getMostRecentRecoveryPointsEx() - start");
        JNetConnInfo connInfo = null;
        try {
            List<MostRecentRecoveryPoint> mostRecentRecoveryPointLst = new ArrayList<MostRecentRecoveryPoint>();

            if (connectionInfoList == null) {
                logger.error("getMostRecentRecoveryPoints() - connectionInfoList is null");
                throw new ServiceException("", FlashServiceErrorCode.Common_NullParameter);
            }

            if (connectionInfoList.size() == 0) {
                logger.info("getMostRecentRecoveryPoints() - connectionInfoList is empty");
                return mostRecentRecoveryPointLst;
            }
            
            boolean isDedupe = false;
            
        	ConnectionInfoEx one = connectionInfoList.get(0);
        	
        	// The same parent-folder derivation as in the non-Ex method, with the same failure
        	// when the destination has no backslash.
        	String destination = one.getDestination().substring(0, one.getDestination().lastIndexOf("\\"));  
        	
        	connInfo = new JNetConnInfo();
            connInfo.setSzDir(destination);
            connInfo.setSzDomain(one.getDomain());
            connInfo.setSzPwd(one.getPassword());
            connInfo.setSzUsr(one.getUserName());
            
            CommonNativeInstance.getICommonNative().createConnection(connInfo);

            for (int i = 0; i < connectionInfoList.size(); i++) {
                JProtectionInfo[] sources = null;
                JProtectionInfo[] sources_revRep = null;
                // These start empty but are replaced by the converter results before they are
                // used.
                List<ProtectionInformation> returnProtectInfList = new ArrayList<ProtectionInformation>();
                List<ProtectionInformation> returnProtectInfList_revRep = new ArrayList<ProtectionInformation>();
                int recoveryPointCount = 0;
                ProtectionInformation mostRecentProtectInf = null, earlistProtectInf = null;
    
                try {
                    ConnectionInfoEx connectionInfoEx = connectionInfoList.get(i);
                    String strNodeDestPath = connectionInfoEx.getDestination();
                    // The reverse-replication path is derived separately for each entry from that
                    // entry's own destination.
                    String strRevNodeDestPath = ReverseReplicationUtil.getInstance().getRevNodePath(strNodeDestPath);
                    
                    logger.debug("getMostRecentRecoveryPointsEx: nodePath:" + strNodeDestPath +
                    				", revRepNodePath:" + strRevNodeDestPath);
                    
//                    Get protect information from normal node path
                    sources = CommonNativeInstance.getICommonNative().GetProtectionInformation(
                    		strNodeDestPath, connectionInfoEx.getDomain(),
                            connectionInfoEx.getUserName(), connectionInfoEx.getPassword());
                    logger.debug("Complete to get recovery points for node:" + connectionInfoEx.getClientUUID() 
                    + ", from folder:" + strNodeDestPath);
                    
                    returnProtectInfList = protectionInformationConverter
                            .convert(sources, isDedupe);
                    
//                	Get protect information from reverse replicate node path
                    sources_revRep = CommonNativeInstance.getICommonNative().GetProtectionInformation(strRevNodeDestPath, 
																	                		   connectionInfoEx.getDomain(),
																	                           connectionInfoEx.getUserName(), 
																	                           connectionInfoEx.getPassword());
                	logger.debug("Complete to get recovery points for node:" +
                			connectionInfoEx.getClientUUID() + ", from revRep folder:" + strRevNodeDestPath);
                	
                	// The reverse list is converted with the same dedupe flag as the normal list.
                	returnProtectInfList_revRep = protectionInformationConverter.convert(sources_revRep,
																                        isDedupe);
                	
                	// Called only for logging; an empty or zero-count reverse list does not stop
                	// processing.
                	checkRevRepProtectListValidation(strRevNodeDestPath, returnProtectInfList_revRep);
                	
                    MostRecentRecoveryPoint mostRecentRecoveryPoint = new MostRecentRecoveryPoint();
                    mostRecentRecoveryPoint.setClientName(connectionInfoEx.getClientName());
                    mostRecentRecoveryPoint.setClientUUID(connectionInfoEx.getClientUUID());
                    
//                    Get total recovery point count
                    recoveryPointCount = getTotalProtectInfRPCount(returnProtectInfList, returnProtectInfList_revRep);
                    // The total comes from both folders, counting positive counts only.
                    mostRecentRecoveryPoint.setRecoveryPointCnt(recoveryPointCount);
                    logger.debug("client:" + connectionInfoEx.getClientUUID() + ", total recovery points count: " 
                        + recoveryPointCount);
                    
//                    Find most recent & earlist protect info 
                    mostRecentProtectInf = getMostRecentProtectInf(returnProtectInfList, returnProtectInfList_revRep);
                    // ServiceExceptions from these helpers pass the NumberFormatException catch
                    // and reach the outer ServiceException catch unchanged.
                    earlistProtectInf = getEarlistProtectInf(returnProtectInfList, returnProtectInfList_revRep);
                    
                    // OS info comes from whichever folder holds the latest backup, and is unset if
                    // neither has one.
                    if (mostRecentProtectInf != null) {
                    	mostRecentRecoveryPoint.setOsInfo(mostRecentProtectInf.getLatestOSInfo());
                    }
                    
//                    Set result to return
                    List<ProtectionInformation> mostRecentProtectInfList = new ArrayList<ProtectionInformation>();
                    // A single element that is null when neither folder had recovery points; the
                    // same holds for the earliest list.
                    mostRecentProtectInfList.add(mostRecentProtectInf);

                    List<ProtectionInformation> earlistProtectInfList = new ArrayList<ProtectionInformation>();
                    earlistProtectInfList.add(earlistProtectInf);
                    
                    mostRecentRecoveryPoint
                            .setMostRecentRecoveryPointLst(mostRecentProtectInfList);
                    mostRecentRecoveryPoint.setEarlistRecoveryPointList(earlistProtectInfList);
                    mostRecentRecoveryPointLst.add(mostRecentRecoveryPoint);
                    logger.debug("Get recovery points for node " + connectionInfoEx.getClientUUID()
                            + " end.");
                } catch (NumberFormatException e) {
                    // Only the raw data from the normal folder is logged; the reverse-replication
                    // data is not.
                    logger.error("catch NumberFormatException");
                    if (sources != null) {
                        logger.info(StringUtil.convertArray2String(sources));
                    }
                    // Like the non-Ex method, this becomes an internal error fault in the outer
                    // catch and ends the batch.
                    throw e;
                }
            }

            logger.info("getMostRecentRecoveryPointsEx() - end");
            return mostRecentRecoveryPointLst;
        } catch (ServiceException e) {
            // ServiceExceptions keep their code; anything else is logged with this method's name
            // and replaced by the internal error fault.
            throw e;
        } catch (Throwable e) {
            logger.error("getMostRecentRecoveryPointsEx()", e);
            throw generateInternalErrorAxisFault();
        }finally{
        	// Cuts the single connection opened from the first entry, on success and on failure
        	// alike.
        	if(connInfo != null)
			{	
        		CommonNativeInstance.getICommonNative().cutConnection(connInfo, true);
			}
        }
    }

    /**
     * Asks the native layer directly through CommonNativeInstance rather than the base-class
     * facade; any Throwable becomes the internal error fault without being logged.
     */
    public long getPathMaxLength() throws ServiceException {
        logger.debug("getPathMaxLength - started");
		try {
			return CommonNativeInstance.getICommonNative().getPathMaxLength();
		} catch (Throwable e) {
			throw generateInternalErrorAxisFault();
		}
	}

}
