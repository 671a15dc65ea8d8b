/*
 * Lists the recovery points stored at a backup destination for a restore, given a ConnectionInfo
 * and a date range. Each public method follows the same path: validate the input, decrypt the
 * stored password, check the destination folder can be opened with those credentials, ask the
 * native layer for restore points, and convert them into RecoveryPoint objects. The variants
 * differ only in their sources: getRecoveryPointsEx also reads the reverse-replication path and
 * merges both lists, and getRecoveryPoints4ASBU uses a separate native query whose access check is
 * gated by a registry switch. A shared private pass can set catalog and mount flags on the
 * converted points.
 */
package com.ca.arcflash.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.service.common.FlashSwitch;
import com.ca.arcflash.service.common.FlashSwitchDefine;
import com.ca.arcflash.service.common.ReverseReplicationUtil;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.internal.RecoveryPointConverter;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.model.GetRecoveryPointResponse;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;
import com.ca.arcflash.webservice.data.restore.RecoveryPointItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fault objects come from BaseService through generateAxisFault and
 * generateInternalErrorAxisFault.
 */
public class RestoreService extends BaseService {

	private static final Logger logger = Logger.getLogger(RestoreService.class);
	/**
	 * Eager singleton built at class load; every caller of getInstance shares this object and its
	 * converter.
	 */
	private static final RestoreService instance = new RestoreService();
	/**
	 * One converter serves every call on the singleton, so concurrent requests use the same
	 * instance.
	 */
	private RecoveryPointConverter recoveryPointConverter = new RecoveryPointConverter();

	/**
	 * Protected rather than private, so subclasses and package code can still construct instances
	 * besides the singleton.
	 */
	protected RestoreService() {
	}

	public static RestoreService getInstance() {
		return instance;
	}

	/**
	 * Returns the points of a single destination; the returned list is fixed-size because
	 * Arrays.asList wraps the converted array.
	 */
	public List<RecoveryPoint> getRecoveryPoints(ConnectionInfo connectionInfo, Date beginDate, Date endDate) throws ServiceException {
		if (connectionInfo == null) {
			logger.error("getRecoveryPoints - connectionInfo is null");
			throw new ServiceException("getRecoveryPoints - connectionInfo is null", FlashServiceErrorCode.Common_NullParameter);
		}

		String destination = connectionInfo.getDestination();
		String domain = connectionInfo.getDomain();
		String userName = connectionInfo.getUserName();
		String pwd = connectionInfo.getPassword();
		// The stored password is encrypted, so it is decrypted once here; a null or empty password
		// is passed on unchanged to every later call.
		if(!StringUtil.isEmptyOrNull(pwd))
		{
			pwd = CommonNativeInstance.getICommonNative().decrypt(pwd);
		}
		
		// Passed to the native query and also decides whether the catalog and mount pass runs on
		// the result.
		boolean isQueryDetail = false;

		logger.debug("getRecoveryPoints - start");
		logger.debug(destination);
		logger.debug(beginDate);
		logger.debug(endDate);

		// Trimming means a destination made only of spaces is rejected the same way as null or
		// empty.
		if (destination == null || destination.trim().isEmpty()) {
			logger.error("No destination selected, destination is null or empty:" + destination);
			throw new ServiceException("No destination selected, destination is null or empty", FlashServiceErrorCode.Common_Invalid_DestPath);
		}
		
		// The limit allows one character past the reported maximum: if getPathMaxLength returns
		// 260, a 261-character path passes and a 262-character one is rejected.
		long maxLength = BackupService.getInstance().getPathMaxLength();
    	if( destination.length() > maxLength + 1 )
    	{
    		String strMaxLength = "RestoreJob_DestinationPath_Exceed_Max:maxLength is"+maxLength;
    		throw new ServiceException(strMaxLength, FlashServiceErrorCode.RestoreJob_DestinationPath_Exceed_Max);
    	}

		// Accessibility is checked before the native query so a bad path or bad credentials gives
		// a path-not-found error that carries the destination as its argument.
		if (!CommonService.getInstance().isFolderAccessible(destination, domain, userName, pwd)) {// access failed

			logger.info("Failed to check folder accessible for destination:" + destination);
			// Only the password length is logged, never its text; it is left blank when the
			// password is null or empty.
			StringBuilder pasLen = new StringBuilder();
			if(!StringUtil.isEmptyOrNull(pwd))
			{
				pasLen.append(String.valueOf(pwd.length()));
			}
			String loginInfo = "domain:"+domain+" userName:"+userName+"passwordLen:"+pasLen;
			logger.info(loginInfo);
			throw new ServiceException(FlashServiceErrorCode.Restore_DestinationPathNotFound, new Object[] { destination });

		}
		else
		{
			try {
				GetRecoveryPointResponse response = CommonNativeInstance.getICommonNative().getRestorePoints(destination, 
						domain, userName, pwd, beginDate, endDate, isQueryDetail);
				// The result code is checked before the array is used; per the inline comment,
				// 1326 marks invalid account info and becomes a credential fault naming the
				// destination.
				if(response.getJniResult() == 1326)// invalid account info
				{
					throw generateAxisFault(destination, FlashServiceErrorCode.Common_InvalidCrendential);
				}
				JRestorePoint[] restorePoints = response.getRecoverypointArray();
				RecoveryPoint[] result = recoveryPointConverter.convert2RecoveryPoints(restorePoints);
				
				if (isQueryDetail) {
					checkIfCanCatalogAndMount(result);
				}
				
				if (logger.isDebugEnabled()) {
					logger.debug(StringUtil.convertArray2String(restorePoints));
				}

				logger.debug("getRecoveryPoints - end");
				return Arrays.asList(result);
	        } catch (ServiceException e) {
	            throw e;
			} catch (Throwable e) {
				logger.error("getRecoveryPoints()", e);
				throw generateInternalErrorAxisFault();
			}
		}
	}

	/**
	 * Same checks as getRecoveryPoints, but the result combines the destination's own sessions
	 * with those found under its reverse-replication node path.
	 */
	public List<RecoveryPoint> getRecoveryPointsEx(ConnectionInfo connectionInfo, Date beginDate, Date endDate) throws ServiceException {
		if (connectionInfo == null) {
			logger.error("getRecoveryPointsEx - connectionInfo is null");
			throw new ServiceException("getRecoveryPointsEx - connectionInfo is null", FlashServiceErrorCode.Common_NullParameter);
		}

		String destination = connectionInfo.getDestination();
		String domain = connectionInfo.getDomain();
		String userName = connectionInfo.getUserName();
		String pwd = connectionInfo.getPassword();
		if(!StringUtil.isEmptyOrNull(pwd))
		{
			pwd = CommonNativeInstance.getICommonNative().decrypt(pwd);
		}
		
		boolean isQueryDetail = false;

		// The start message reuses the getRecoveryPoints text, so log lines from both methods look
		// alike.
		logger.debug("getRecoveryPoints - start");
		logger.debug(destination);
		logger.debug(beginDate);
		logger.debug(endDate);

		if (destination == null || destination.trim().isEmpty()) {
			logger.error("No destination selected, destination is null or empty:" + destination);
			throw new ServiceException("No destination selected, destination is null or empty", FlashServiceErrorCode.Common_Invalid_DestPath);
		}
		
		long maxLength = BackupService.getInstance().getPathMaxLength();
    	if( destination.length() > maxLength + 1 )
    	{
    		String strMaxLength = "RestoreJob_DestinationPath_Exceed_Max:maxLength is"+maxLength;
    		throw new ServiceException(strMaxLength, FlashServiceErrorCode.RestoreJob_DestinationPath_Exceed_Max);
    	}

		if (!CommonService.getInstance().isFolderAccessible(destination, domain, userName, pwd)) {// access failed

			logger.info("Failed to check folder accessible for destination:" + destination);
			StringBuilder pasLen = new StringBuilder();
			if(!StringUtil.isEmptyOrNull(pwd))
			{
				pasLen.append(String.valueOf(pwd.length()));
			}
			String loginInfo = "domain:"+domain+" userName:"+userName+"passwordLen:"+pasLen;
			logger.info(loginInfo);
			throw new ServiceException(FlashServiceErrorCode.Restore_DestinationPathNotFound, new Object[] { destination });

		}
		else
		{
			try {
				// The reverse-replication path is derived from the destination and queried with
				// the same domain, user and password; the folder check above covered only the
				// destination itself.
				String strRevRepNodePath = ReverseReplicationUtil.getInstance().getRevNodePath(destination);	
				// original sessions
				GetRecoveryPointResponse response = CommonNativeInstance.getICommonNative().getRestorePoints(destination, 
						domain, userName, pwd, beginDate, endDate, isQueryDetail);
				// The array is fetched before the result-code check, but it is used only after
				// that check passes.
				JRestorePoint[] restorePoints = response.getRecoverypointArray();
				if(response.getJniResult() == 1326)// invalid account info
				{
					throw generateAxisFault(destination, FlashServiceErrorCode.Common_InvalidCrendential);
				}				
				RecoveryPoint[] result_Org = recoveryPointConverter.convert2RecoveryPoints(restorePoints);
				// reverse replication sessions
				GetRecoveryPointResponse response_RR = CommonNativeInstance.getICommonNative().getRestorePoints(strRevRepNodePath,
						domain, userName, pwd, beginDate, endDate, isQueryDetail);
				if(response_RR.getJniResult() == 1326)// invalid account info
				{
					// A credential failure on the reverse-replication query still reports the
					// original destination, not the derived path.
					throw generateAxisFault(destination, FlashServiceErrorCode.Common_InvalidCrendential);
				}				
				JRestorePoint[] restorePoints_RR = response_RR.getRecoverypointArray();
				// Marking runs on the native points before conversion, so whatever it sets is
				// already present when they are converted.
				ReverseReplicationUtil.getInstance().MarkRevRepSessList(restorePoints_RR);
				RecoveryPoint[] result_RR = recoveryPointConverter.convert2RecoveryPoints(restorePoints_RR);
				// merge original sessions with reverse replication sessions
				RecoveryPoint[] result_Merged = ReverseReplicationUtil.getInstance().MergeOrgSessWithRevRepSess(result_Org, result_RR);
				if (isQueryDetail) {
					checkIfCanCatalogAndMount(result_Merged);
				}
				
				if (logger.isDebugEnabled()) {
					logger.debug(StringUtil.convertArray2String(restorePoints));
					logger.debug(StringUtil.convertArray2String(restorePoints_RR));
				}

				logger.debug("getRecoveryPointsEx - end");
				return Arrays.asList(result_Merged);
	        } catch (ServiceException e) {
	            throw e;
			} catch (Throwable e) {
				logger.error("getRecoveryPointsEx()", e);
				throw generateInternalErrorAxisFault();
			}
		}
	}

	/**
	 * Unlike the other variants, the destination checks run before the password is decrypted, so
	 * an invalid path fails without any call to decrypt.
	 */
	public List<RecoveryPoint> getRecoveryPointsRR(ConnectionInfo connectionInfo, Date beginDate, Date endDate) throws ServiceException {
		if (connectionInfo == null) {
			logger.error("getRecoveryPointsRR - connectionInfo is null");
			// The message text names getRecoveryPoints although the log line above names
			// getRecoveryPointsRR.
			throw new ServiceException("getRecoveryPoints - connectionInfo is null", FlashServiceErrorCode.Common_NullParameter);
		}

		String destination = connectionInfo.getDestination();
		String domain = connectionInfo.getDomain();
		String userName = connectionInfo.getUserName();
		String pwd = connectionInfo.getPassword();
		boolean isQueryDetail = false;
		
		if (destination == null || destination.trim().isEmpty()){
			logger.error("getRecoveryPointsRR - Input destination is null or empty.");
			throw new ServiceException("getRecoveryPointsRR - Input destination is null or empty", FlashServiceErrorCode.Common_Invalid_DestPath);
		}
		
    	long maxLength = BackupService.getInstance().getPathMaxLength();
    	if( destination.length() > maxLength + 1 )
    	{
    		String strMaxLength = "RestoreJob_DestinationPath_Exceed_Max:maxLength is"+maxLength;
    		throw new ServiceException(strMaxLength, FlashServiceErrorCode.RestoreJob_DestinationPath_Exceed_Max);
    	}

		if(!StringUtil.isEmptyOrNull(pwd))
		{
			pwd = CommonNativeInstance.getICommonNative().decrypt(pwd);
		}

		// A single debug line records the destination and both dates, where the other variants log
		// them as separate lines.
		logger.debug("getRecoveryPointsRR - start, dest:" + destination + ", beginDate:" + beginDate + ", endDate: " + endDate);

		if (!CommonService.getInstance().isFolderAccessible(destination, domain, userName, pwd)) 
		{// access failed
			logger.info("Failed to check folder accessible for destination:" + destination);
			StringBuilder pasLen = new StringBuilder();
			if(!StringUtil.isEmptyOrNull(pwd))
			{
				pasLen.append(String.valueOf(pwd.length()));
			}
			String loginInfo = "domain:"+domain+" userName:"+userName+"passwordLen:"+pasLen;
			logger.info(loginInfo);
			throw new ServiceException(FlashServiceErrorCode.Restore_DestinationPathNotFound, new Object[] { destination });
		}
		else
		{
			try {
				GetRecoveryPointResponse response = CommonNativeInstance.getICommonNative().getRestorePoints(destination,
						domain, userName, pwd, beginDate, endDate, isQueryDetail);
				JRestorePoint[] restorePoints = response.getRecoverypointArray();
				if(response.getJniResult() == 1326)// invalid account info
				{
					throw generateAxisFault(destination, FlashServiceErrorCode.Common_InvalidCrendential);
				}
				RecoveryPoint[] result = recoveryPointConverter.convert2RecoveryPoints(restorePoints);
				if (isQueryDetail) {
					checkIfCanCatalogAndMount(result);
				}

				if (logger.isDebugEnabled()) {
					logger.debug(StringUtil.convertArray2String(restorePoints));
				}

				logger.debug("getRecoveryPoints - end");
				return Arrays.asList(result);
	        } catch (ServiceException e) {
	            throw e;
			} catch (Throwable e) {
				logger.error("getRecoveryPoints()", e);
				throw generateInternalErrorAxisFault();
			}
		}
	}
	/**
	 * Uses a separate native query that returns the points array directly, with no result code,
	 * and its folder check depends on a registry switch.
	 */
	public List<RecoveryPoint> getRecoveryPoints4ASBU(ConnectionInfo connectionInfo, Date beginDate, Date endDate) throws ServiceException {
		if (connectionInfo == null) {
			logger.error("getRecoveryPoints - connectionInfo is null");
			throw new ServiceException("getRecoveryPoints - connectionInfo is null", FlashServiceErrorCode.Common_NullParameter);
		}

		String destination = connectionInfo.getDestination();
		String domain = connectionInfo.getDomain();
		String userName = connectionInfo.getUserName();
		String  pwd = connectionInfo.getPassword();
		if(!StringUtil.isEmptyOrNull(pwd))
		{
			pwd = CommonNativeInstance.getICommonNative().decrypt(pwd);
		}
		
		boolean isQueryDetail = false;

		logger.debug("getRecoveryPoints - start");
		logger.debug(destination);
		logger.debug(beginDate);
		logger.debug(endDate);

		if (destination == null || destination.trim().isEmpty()) {
			logger.error("No destination selected, destination is null or empty:" + destination);
			throw new ServiceException("No destination selected, destination is null or empty", FlashServiceErrorCode.Common_Invalid_DestPath);
		}
		
		long maxLength = BackupService.getInstance().getPathMaxLength();
    	if( destination.length() > maxLength + 1 )
    	{
    		String strMaxLength = "RestoreJob_DestinationPath_Exceed_Max:maxLength is"+maxLength;
    		throw new ServiceException(strMaxLength, FlashServiceErrorCode.RestoreJob_DestinationPath_Exceed_Max);
    	}

		// The switch is read through a cached registry lookup; because && short-circuits,
		// isFolderAccessible is not called at all when the switch is off, and the query then runs
		// without any access check.
		if (FlashSwitch.isSiwtchEnableFromReg_Cache("UseGetRecoveryPoint", FlashSwitchDefine.USEGetRecoveryPointModule.SWT_USEGETRECOVERYPOINT_PATH, "1",false) && 
			(!CommonService.getInstance().isFolderAccessible(destination, domain, userName, pwd))) {// access failed

			logger.info("Failed to check folder accessible for destination:" + destination);
			StringBuilder pasLen = new StringBuilder();
			if(!StringUtil.isEmptyOrNull(pwd))
			{
				pasLen.append(String.valueOf(pwd.length()));
			}
			String loginInfo = "domain:"+domain+" userName:"+userName+"passwordLen:"+pasLen;
			logger.info(loginInfo);
			// This failure is built with generateAxisFault and a fixed label, so the destination
			// is not included as an argument as it is in the other variants.
			throw generateAxisFault("DestinationPathNotFound", FlashServiceErrorCode.Restore_DestinationPathNotFound);

		}
		else
		{
			try {
				// No 1326 credential check exists on this path, since no result code is returned.
				JRestorePoint[] restorePoints = CommonNativeInstance.getICommonNative().getRestorePoints4ASBU(destination, domain,
						userName, pwd, beginDate, endDate, isQueryDetail);
				RecoveryPoint[] result = recoveryPointConverter.convert2RecoveryPoints(restorePoints);

				if (isQueryDetail) {
					checkIfCanCatalogAndMount(result);
				}

				if (logger.isDebugEnabled()) {
					logger.debug(StringUtil.convertArray2String(restorePoints));
				}

				logger.debug("getRecoveryPoints - end");
				return Arrays.asList(result);
			} catch (Throwable e) {
				logger.error("getRecoveryPoints()", e);
				throw generateInternalErrorAxisFault();
			}
		}
	}

	/**
	 * Sets canCatalog and canMount on each point from its items' volume attributes, the point's
	 * file-system catalog status and the OS version; the array is changed in place.
	 */
	private void checkIfCanCatalogAndMount(RecoveryPoint[] rps) {
		for (int i = 0; i < rps.length; i++) {
			List<RecoveryPointItem> items = rps[i].getItems();
			// Points with null or no items keep whatever catalog and mount flags they already had.
			if (items == null || items.size() == 0) {
				logger.debug("After QueryDetail, items of RecoveryPoint " + rps[i].getName() + (items == null ? " is null" : " size==0") + ". It is a vm recovery point.");
				continue;
			}
			int counter_refs = 0;
			int counter_dedupe = 0;
			for (RecoveryPointItem item : items) {
				// Attributes are compared for exact equality, so an item whose value is neither
				// exactly 4 nor exactly 16 counts as neither ReFS nor dedupe.
				if (item.getVolAttr() == 4) {// ReFS volume
					counter_refs ++;
				} else if (item.getVolAttr() == 16){// dedupe volume
					counter_dedupe ++;
				}
			}

			// Example: three items all with attribute 4 give counter_refs 3 equal to the size, so
			// catalog is off whatever the status is; with mixed items, a status other than 0 or 3
			// also turns it off.
			if (items.size() == counter_refs) {// all items refs partition
				rps[i].setCanCatalog(false);
			} else if (rps[i].getFsCatalogStatus() != 3 
					&& rps[i].getFsCatalogStatus() != 0) {
				rps[i].setCanCatalog(false);
			} else {
				rps[i].setCanCatalog(true);
			}

			logger.debug("RecoveryPoint " + rps[i].getName() + " can catalog " + rps[i].isCanCatalog());
			
			// Mount is turned off only when the OS is not Windows 8 or later and every item is
			// ReFS or dedupe: one ReFS plus one dedupe item out of two gives 2 == 2 and canMount
			// false, while adding a third, plain item makes it true.
			if (!CommonService.getInstance().isWin8() && counter_refs + counter_dedupe == items.size()) {// before Windows 8
				rps[i].setCanMount(false);

			} else {
				rps[i].setCanMount(true);
			}
			logger.debug("RecoveryPoint " + rps[i].getName() + " can mount " + rps[i].isCanMount());
		}
	}
}
