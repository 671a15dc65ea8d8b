package com.ca.arcflash.service;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

/**
 * JNI-backed operations used by the services. Most report native failures as ServiceException, and
 * some declare Throwable.
 */
public interface BaseNativeFacade {
	/***
	 * ValidateUser JNI validate user
	 * 
	 * @param jusername
	 * @param jpassword
	 * @param jdomain
	 */
	int validateUser(String jusername, String jpassword, String jdomain
			) throws Throwable;
	
	/***
	 * save admin restore account JNI save admin restore account
	 * 
	 * @param account
	 */
	long saveAdminAccount(Account account) throws ServiceException;

	/***
	 * read admin restore account JNI read admin restore account
	 */
	Account readAdminAccount() throws ServiceException;

	/***
	 * create directory JNI create directory
	 * 
	 * @param jparentpath
	 * @param jdirname
	 */
	void createDir(String jparentpath, String jdirname) throws ServiceException;

	/***
	 * create directory and all missing parents JNI create directory
	 * 
	 * @param jpath
	 */
	void createAllDirs(String jpath) throws ServiceException;
	
	/***
	 * volume mount table JNI volume mount table
	 * 
	 * @param production_mode
	 * @param dstServerName
	 * @param dstServerUserName
	 * @param dstServerPassword
	 */
	String getVolumes(boolean production_mode, String dstServerName,
			String dstServerUserName, String dstServerPassword) throws Throwable;

	boolean isVolumeMounted(String volumeName) ;

	/**
	 * Checks the destination described by conInfo for existing recovery points.
	 */
	void checkContainRecoveryPoints(JNetConnInfo conInfo) throws ServiceException;
	
	boolean IsFirmwareuEFI();

	FileFolderItem getFileFolderItem(String path, String userName, String userPwd) throws ServiceException;
	
	long disconnectRemotePath(String path,String domain,String password,String userName,boolean force) throws ServiceException;
	
	long checkFolderAccess(String path,String domain, String userName,String password) throws ServiceException;

	long getJobID();
	
	JJobMonitor GetJobMonitor(long jobId);

	void releaseJobMonitor(long jobId);

	long createJobMonitor(long jobId);
	
	 /**
	  * BackupService calls this only after the path has passed its 255-character limit check.
	  */
	 long getDestDriveType(String path) throws ServiceException;

	void addRPSLogActivity(long jobId, long sourceNode, long exitCode, String[] params, String saveSessionNumber, MessageIDEnum messageId);
	
	JActivityLogResult getRPSJobActivityLogs(long jobId, String userName,
			int severity, int recordCount);
	
	String getRegRootPathByProduct();
	
	void cutAllRemoteConnections() throws ServiceException;

	long getPathMaxLength();

	/**
	 * Opens a connection to a remote path. The meaning of the returned code is set by the native
	 * side.
	 */
	long createConnection(String pathAndCredential, String tempPath, String userName)
			throws ServiceException;

	long rpsXVerifyDestUser(String vmName, String host, String password)
			throws ServiceException;
	
	boolean disableFileCopy(String destPath, String userName, String password, String vmName)
			throws ServiceException;
}
