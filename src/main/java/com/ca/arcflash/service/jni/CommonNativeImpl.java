/*
 * Adapts the native delegate to the service's ICommonNative calls. Most methods make an empty
 * holder (a list, a result object or an Account), let the delegate fill it, and hand it back; the
 * rest pass the native return value straight through. The only state is the final delegate, set
 * once by the constructor, and the class adds no locking of its own. Native statuses are handled
 * three ways: check throws on non-zero, the two restore-point queries log or store them, and the
 * pass-through calls return them for the caller to judge. Both restore-point queries share inside
 * to cut the native list down to the caller's time window.
 */
package com.ca.arcflash.service.jni;

import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.GetRecoveryPointResponse;
import com.ca.arcflash.service.jni.model.JApplianceInfo;
import com.ca.arcflash.service.jni.model.JCIDRList;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.service.jni.model.JSystemInfo;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.DateFormat;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ICommonNative over the native delegate: each call goes to its native counterpart with the
 * caller's values, returns the filled out-parameter, and, where ServiceException is declared, turns
 * a non-zero status into one carrying the native error text.
 */
public class CommonNativeImpl implements ICommonNative
{
	/**
	 * Used only by the restore-point paths, which report skipped entries and failures by log
	 * instead of by exception.
	 */
	private static final Logger logger = Logger.getLogger(CommonNativeImpl.class);

	/**
	 * Every call goes through this delegate; CommonNativeInstance builds it over WSJNI, but any
	 * ICommonWSJNIDelegate can be given to the constructor.
	 */
	private final ICommonWSJNIDelegate delegate;

	public CommonNativeImpl(ICommonWSJNIDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Zero is the only success value; any other status, negative ones included, is looked up with
	 * AFGetErrorMsg and thrown with the generic service error code, so callers lose the numeric
	 * status itself.
	 */
	private void check(long ret) throws ServiceException
	{
		if (ret != 0)
		{
			throw new ServiceException(delegate.AFGetErrorMsg(ret), FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	/**
	 * The connection info the native calls take for a folder and its account.
	 */
	public static JNetConnInfo connInfo(String dir, String domain, String userName, String password)
	{
		// Copies the four values as given, with no null or empty checks, and returns a new object
		// on every call.
		JNetConnInfo info = new JNetConnInfo();
		info.setSzDir(dir);
		info.setSzDomain(domain);
		info.setSzUsr(userName);
		info.setSzPwd(password);
		return info;
	}

	/**
	 * Keeps the points whose date and time lie within [startDate, endDate]; a null bound is open.
	 */
	private static JRestorePoint[] inside(List<JRestorePoint> points, Date startDate, Date endDate)
	{
		List<JRestorePoint> result = new ArrayList<JRestorePoint>();
		for (JRestorePoint point : points)
		{
			Date time;
			try
			{
				// The date and time texts are joined with one space before parsing as local time;
				// a point whose text raises IllegalArgumentException is logged by name and
				// dropped, so one bad entry does not fail the whole list.
				time = CommonUtils.string2DateLocal(point.getDate() + " " + point.getTime());
			}
			catch (IllegalArgumentException e)
			{
				logger.error("Skip restore point with bad time " + point.getName());
				continue;
			}
			// Both bounds are inclusive: !before(start) means time >= start and !after(end) means
			// time <= end, so a point stamped exactly at endDate is kept, and with both bounds
			// null every parsed point passes.
			if ((startDate == null || !time.before(startDate)) && (endDate == null || !time.after(endDate)))
			{
				result.add(point);
			}
		}
		// Keeps the native order and gives an empty array, never null, when nothing passes.
		return result.toArray(new JRestorePoint[0]);
	}

	@Override
	public ArrayList<String> getAcvitityLogPaths4Sync(int syncType, String nodeUuid)
	{
		// Any value the native call returns is not read, so a failed call and an empty result both
		// come back as an empty list; the same holds for the other list and result fillers below.
		ArrayList<String> files = new ArrayList<String>();
		delegate.getActivityLogPaths4Sync(syncType, nodeUuid, files);
		return files;
	}

	@Override
	public ArrayList<String> getActivityLogPaths4FullSync(int syncType, String nodeUuid)
	{
		ArrayList<String> files = new ArrayList<String>();
		delegate.getActivityLogPaths4FullSync(syncType, nodeUuid, files);
		return files;
	}

	@Override
	public ArrayList<String> getJobHistoryPaths4IncrementalSync()
	{
		ArrayList<String> files = new ArrayList<String>();
		delegate.getJobHistoryPaths4IncrementalSync(files);
		return files;
	}

	@Override
	public ArrayList<String> getJobHistoryPaths4FullSync()
	{
		ArrayList<String> files = new ArrayList<String>();
		delegate.getJobHistoryPaths4FullSync(files);
		return files;
	}

	@Override
	public ArrayList<String> getSessionReport4Sync()
	{
		ArrayList<String> files = new ArrayList<String>();
		delegate.getSessionReportPaths4Sync(files);
		return files;
	}

	@Override
	public JJobHistoryResult getJobHistory(long starttime, long endtime, JJobHistoryFilterCol filter)
	{
		JJobHistoryResult result = new JJobHistoryResult();
		delegate.getJobHistory(starttime, endtime, filter, result);
		return result;
	}

	/**
	 * The whole time range (0, 0) of the replication files; the type tells the RPS build's files
	 * (1) from the agent's (0), and no folder means the native side's own replication folder.
	 */
	@Override
	public ArrayList<String> getReplicationFilePaths4Sync(boolean isRps)
	{
		ArrayList<String> files = new ArrayList<String>();
		delegate.getFilePaths4Sync(0, 0, isRps ? 1 : 0, null, files);
		return files;
	}

	@Override
	public String encrypt(String password)
	{
		return delegate.encrypt(password);
	}

	@Override
	public String decrypt(String password)
	{
		return delegate.decrypt(password);
	}

	@Override
	public long queryJobQueue(long queueId, String uniqueString, JCatalogJobScriptInfo job, boolean converToBaseJob,
			String param)
	{
		// The native status is returned unchecked; the job holder holds whatever the native side
		// wrote into it.
		return delegate.queryJobQueue(queueId, uniqueString, job, converToBaseJob, param);
	}

	@Override
	public DateFormat getDateTimeFormat()
	{
		DateFormat dateFormat = new DateFormat();
		delegate.getDateTimeFormat(dateFormat);
		return dateFormat;
	}

	/**
	 * The domain goes in the native call's fourth place (its job name).
	 */
	@Override
	public JProtectionInfo[] GetProtectionInformation(String host, String domain, String userName, String password)
			throws Throwable
	{
		List<JProtectionInfo> infos = new ArrayList<JProtectionInfo>();
		// check throws before the array is built, so entries the native side added before failing
		// are discarded.
		check(delegate.GetProtectionInformation(host, userName, password, domain, infos));
		return infos.toArray(new JProtectionInfo[0]);
	}

	/**
	 * The native ASBU query reads the destination connected to last, so the destination is connected
	 * for the query and cut after it.
	 */
	@Override
	public JRestorePoint[] getRestorePoints4ASBU(String host, String domain, String userName, String password,
			Date startDate, Date endDate, boolean bFullPath)
	{
		JNetConnInfo info = connInfo(host, domain, userName, password);
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		// A failed connection returns an empty array with no cut, since nothing was opened;
		// callers cannot tell this from a destination with no points.
		long ret = delegate.AFCreateConnection(info);
		if (ret != 0)
		{
			logger.error("Failed to connect " + host + ": " + delegate.AFGetErrorMsg(ret));
			return new JRestorePoint[0];
		}
		try
		{
			// A failed query is logged, not thrown: whatever points were added before the failure
			// are still filtered and returned.
			ret = delegate.ASBUGetRecoveryPoint(userName, password, domain, points, bFullPath);
			if (ret != 0)
			{
				logger.error("Failed to get recovery points of " + host + ": " + delegate.AFGetErrorMsg(ret));
			}
		}
		finally
		{
			// Runs even when the query throws, and forces the cut (true) so the connection made
			// above is released.
			delegate.AFCutConnection(info, true);
		}
		return inside(points, startDate, endDate);
	}

	@Override
	public GetRecoveryPointResponse getRestorePoints(String host, String domain, String userName, String password,
			Date startDate, Date endDate, boolean bFullPath)
	{
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		GetRecoveryPointResponse response = new GetRecoveryPointResponse();
		// The native status goes into the response unchecked for the caller to read, and the
		// points are filtered whatever that status is.
		response.setJniResult(delegate.GetRecoveryPoint(host, userName, password, domain, null, null, points, bFullPath));
		response.setRecoverypointArray(inside(points, startDate, endDate));
		return response;
	}

	@Override
	public long getPathMaxLength() throws Throwable
	{
		return delegate.AFGetPathMaxLength();
	}

	@Override
	public boolean checkDirPathValid(String pathType, String host, String userName, String password)
			throws ServiceException
	{
		// Returns true only after a zero status; any failure throws, so false is never returned.
		check(delegate.AFCheckDirPathValid(connInfo(pathType, host, userName, password)));
		return true;
	}

	@Override
	public JSystemInfo getSystemInfo() throws ServiceException
	{
		// A null from the native side becomes an exception, so callers never get null here.
		JSystemInfo info = delegate.getSystemInfo();
		if (info == null)
		{
			throw new ServiceException("No system information", FlashServiceErrorCode.Common_ErrorOccursInService);
		}
		return info;
	}

	@Override
	public String getSwitchStringFromFile(String iniFile, String section, String key, String defaultValue)
	{
		return delegate.getSwitchStringFromFile(iniFile, section, key, defaultValue);
	}

	@Override
	public String getSwitchStringFromReg(String path, String key, String defaultValue)
	{
		return delegate.getSwitchStringFromReg(path, key, defaultValue);
	}

	@Override
	public int getSwitchIntFromFile(String iniFile, String section, int def, String key)
	{
		// Unlike the string readers, the int readers take the default before the key, and that
		// order goes to the native call unchanged.
		return delegate.getSwitchIntFromFile(iniFile, section, def, key);
	}

	@Override
	public int getSwitchIntFromReg(String path, int def, String key)
	{
		return delegate.getSwitchIntFromReg(path, def, key);
	}

	@Override
	public long saveAdminAccount(Account account) throws ServiceException
	{
		long ret = delegate.saveAdminAccount(account);
		// After check the returned status can only be 0, since any other value has already thrown.
		check(ret);
		return ret;
	}

	@Override
	public Account readAdminAccount() throws ServiceException
	{
		Account account = new Account();
		// The account is returned only after a zero status; on failure whatever the native side
		// filled in is dropped with the exception.
		check(delegate.readAdminAccount(account));
		return account;
	}

	@Override
	public boolean disableFileCopy(String host, String userName, String password, String domain)
			throws ServiceException
	{
		check(delegate.disableFileCopy(host, userName, password, domain));
		return true;
	}

	@Override
	public long canArchiveSourceDeleteJobBeSubmitted(JArchiveJob job) throws ServiceException
	{
		// As with saveAdminAccount, the value returned after check is always 0.
		long ret = delegate.CanArchiveSourceDeleteJobBeSubmitted(job);
		check(ret);
		return ret;
	}

	@Override
	public boolean isASBUAgentInstalled()
	{
		return delegate.CheckASBUAgent();
	}

	@Override
	public JApplianceInfo getApplicanceInfo()
	{
		return delegate.getApplianceInfo();
	}

	@Override
	public long createConnection(JNetConnInfo connInfo)
	{
		// Returns the native status unchecked; a caller that opens a connection here owns the
		// matching cutConnection, as getRestorePoints4ASBU does for its own connection.
		return delegate.AFCreateConnection(connInfo);
	}

	@Override
	public long cutConnection(JNetConnInfo connInfo, boolean force)
	{
		return delegate.AFCutConnection(connInfo, force);
	}

	@Override
	public String getJobUuidByJobId(long jobId)
	{
		return delegate.getJobUuidByJobId(jobId);
	}

	@Override
	public long getCIDRList(JCIDRList cidrList, boolean isIPv6)
	{
		return delegate.getCIDRList(cidrList, isIPv6);
	}

	@Override
	public String getDisplayLanguage()
	{
		return delegate.GetDisplayLanguage();
	}
}
