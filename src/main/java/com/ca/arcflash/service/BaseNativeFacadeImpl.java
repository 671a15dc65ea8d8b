/*
 * Turns facade calls into native delegate calls and reshapes arguments on the way. Connection
 * details are packed into JNetConnInfo, and output holders such as JRWLong, JJobMonitor,
 * JActivityLogResult and lists are made fresh for the delegate to fill. Parameters are reordered
 * where the native signature differs. Some methods pass their status through check while others
 * return the native value as is, so a caller must look at each method to know whether a non-zero
 * code arrives as a return value or as an exception.
 */
package com.ca.arcflash.service;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.ICommonNative;
import static com.ca.arcflash.service.jni.CommonNativeImpl.connInfo;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.util.ArrayList;

/**
 * BaseNativeFacade over the base native delegate, and over ICommonNative for the admin account and
 * file copy. Where ServiceException is declared, a non-zero native status
 * becomes one carrying the native error text.
 */
public class BaseNativeFacadeImpl implements BaseNativeFacade {

	private final IBaseWSJNIDelegate delegate;
	private final ICommonNative common;

	public BaseNativeFacadeImpl(IBaseWSJNIDelegate delegate, ICommonNative common) {
		this.delegate = delegate;
		this.common = common;
	}

	/**
	 * Zero is success. Any other status, such as 5, is given back to the delegate to look up its
	 * error text, which becomes the message of the thrown exception with the common service error
	 * code.
	 */
	private void check(long ret) throws ServiceException {
		if (ret != 0) {
			throw new ServiceException(delegate.AFGetErrorMsg(ret), FlashServiceErrorCode.Common_ErrorOccursInService);
		}
	}

	/**
	 * The domain names the machine or domain that holds the account.
	 */
	@Override
	public int validateUser(String jusername, String jpassword, String jdomain) throws Throwable {
		// The delegate takes the domain first, so the arguments are reordered from this method's
		// user-first order.
		return delegate.validate(jdomain, jusername, jpassword);
	}

	@Override
	public long saveAdminAccount(Account account) throws ServiceException {
		return common.saveAdminAccount(account);
	}

	@Override
	public Account readAdminAccount() throws ServiceException {
		return common.readAdminAccount();
	}

	@Override
	public void createDir(String jparentpath, String jdirname) throws ServiceException {
		check(delegate.AFCreateDir(jparentpath, jdirname));
	}

	@Override
	public void createAllDirs(String jpath) throws ServiceException {
		check(delegate.AFCreateAllDirs(jpath));
	}

	/**
	 * The native volume browse takes only the mode and the server; the account is not passed.
	 */
	@Override
	public String getVolumes(boolean production_mode, String dstServerName, String dstServerUserName,
			String dstServerPassword) throws Throwable {
		return delegate.BrowseVolumeInforamtion(production_mode, dstServerName);
	}

	@Override
	public boolean isVolumeMounted(String volumeName) {
		return delegate.isVolumeMounted(volumeName);
	}

	@Override
	public void checkContainRecoveryPoints(JNetConnInfo conInfo) throws ServiceException {
		check(delegate.checkContainRecoveryPoints(conInfo));
	}

	@Override
	public boolean IsFirmwareuEFI() {
		return delegate.IsFirmwareuEFI();
	}

	@Override
	public FileFolderItem getFileFolderItem(String path, String userName, String userPwd) throws ServiceException {
		// Only the path is forwarded; the user name and password do not reach the native browse,
		// and null and 0 fill the other native arguments.
		return delegate.browseFileFolderItemEx(null, path, null, 0);
	}

	@Override
	public long disconnectRemotePath(String path, String domain, String password, String userName, boolean force)
			throws ServiceException {
		// This method takes the password before the user name, while connInfo takes the user name
		// first, so the order is swapped here.
		long ret = delegate.AFCutConnection(connInfo(path, domain, userName, password), force);
		check(ret);
		return ret;
	}

	@Override
	public long checkFolderAccess(String path, String domain, String userName, String password)
			throws ServiceException {
		// The native check fills a file list that is not read afterwards; only the status matters.
		long ret = delegate.AFCheckFolderAccess(connInfo(path, domain, userName, password), new ArrayList<JFileInfo>());
		check(ret);
		return ret;
	}

	/**
	 * 0 when the native side gives no job ID.
	 */
	@Override
	public long getJobID() {
		JRWLong jobId = new JRWLong();
		// The delegate writes the ID into the holder and returns whether it did so.
		return delegate.getJobID(jobId) ? jobId.getValue() : 0;
	}

	@Override
	public JJobMonitor GetJobMonitor(long jobId) {
		JJobMonitor jobMonitor = new JJobMonitor();
		// The delegate fills the new monitor in place, and that same object is returned.
		delegate.getJobmonitor(jobId, jobMonitor);
		return jobMonitor;
	}

	@Override
	public void releaseJobMonitor(long jobId) {
		delegate.releaseJobMonitor(jobId);
	}

	@Override
	public long createJobMonitor(long jobId) {
		return delegate.createJobMonitor(jobId);
	}

	@Override
	public long getDestDriveType(String path) throws ServiceException {
		return delegate.getDestDriveType(path);
	}

	@Override
	public void addRPSLogActivity(long jobId, long sourceNode, long exitCode, String[] params,
			String saveSessionNumber, MessageIDEnum messageId) {
		// The native call takes the exit code first, ahead of the job ID and the source node.
		delegate.RPSLogActivity(exitCode, jobId, sourceNode, params, saveSessionNumber, messageId);
	}

	/**
	 * Reads recordCount lines from the first; the native read has no severity filter.
	 */
	@Override
	public JActivityLogResult getRPSJobActivityLogs(long jobId, String userName, int severity, int recordCount) {
		JActivityLogResult result = new JActivityLogResult();
		delegate.GetRPSJobLogActivity(jobId, userName, recordCount, 0, result);
		return result;
	}

	@Override
	public String getRegRootPathByProduct() {
		return delegate.GetRegRootPathByProduct();
	}

	@Override
	public void cutAllRemoteConnections() throws ServiceException {
		ArrayList<JNetConnInfo> connections = new ArrayList<JNetConnInfo>();
		// All open connections are listed first and then cut one by one without force; the first
		// failing status throws and leaves the rest connected.
		check(delegate.AFRetrieveConnections(connections));
		for (JNetConnInfo connection : connections) {
			check(delegate.AFCutConnection(connection, false));
		}
	}

	@Override
	public long getPathMaxLength() {
		return delegate.AFGetPathMaxLength();
	}

	/**
	 * The native side sets the meaning of the returned code, so it is returned as is.
	 */
	@Override
	public long createConnection(String pathAndCredential, String tempPath, String userName)
			throws ServiceException {
		JNetConnInfo info = new JNetConnInfo();
		info.setSzDir(pathAndCredential);
		info.setSzUsr(userName);
		// Only the directory and user fields of the connection info are set before the native
		// call.
		return delegate.AFCreateConnection(info);
	}

	@Override
	public long rpsXVerifyDestUser(String vmName, String host, String password) throws ServiceException {
		long ret = delegate.rpsXVerifyDestUser(vmName, host, password);
		// As with the other checked calls, a normal return here always means the status was 0.
		check(ret);
		return ret;
	}

	@Override
	public boolean disableFileCopy(String destPath, String userName, String password, String vmName)
			throws ServiceException {
		return common.disableFileCopy(destPath, userName, password, vmName);
	}
}
