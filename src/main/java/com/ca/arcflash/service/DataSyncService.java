/*
 * Serves sync requests for three kinds of records: activity logs, job history and session reports.
 * A request first deletes any listed batch folders under that kind's ReadyForSync folder. Unless
 * it is delete-only, it then reads files either from named batch folders or, when no names are
 * given, from new paths supplied by the native facade, which are moved under a fresh UUID that the
 * result returns. The contents of each batch's files are joined into one string, and initialize
 * must run before any other call.
 */
package com.ca.arcflash.service;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.webservice.data.syncdata.DataDeletionResult;
import com.ca.arcflash.webservice.data.syncdata.DataQueryResult;
import com.ca.arcflash.webservice.data.syncdata.DataType;
import com.ca.arcflash.webservice.data.syncdata.SyncRequest;
import com.ca.arcflash.webservice.data.syncdata.SyncResponse;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class DataSyncService {

	private static final Logger logger = Logger.getLogger(DataSyncService.class);

	private static final DataSyncService instance = new DataSyncService();

	private ICommonNative nativeFacade;
	private String activityLogFolderPath;
	private String jobHistoryFolderPath;
	private String sessionInfoFolderPath;
	/**
	 * Caps passed with each new-data path list to CommonUtils.subListIfNecessary in getSyncData.
	 */
	private int activityLogMax = 20;
	private int jobHistoryMax = 100;
	private int sessionInfoMax = 100;
	/**
	 * Batch folders named by UUID sit beneath this folder for each kind, and every delete and
	 * named read is confined to it.
	 */
	private final String ready4SyncFolderPath = "ReadyForSync\\";

	private DataSyncService() {

	}

	public static DataSyncService getInstance() {
		return instance;
	}

	/**
	 * Adds a trailing backslash when missing, so "D:\\sync" gives "D:\\sync\\ActivityLog\\". A
	 * null dataSyncPath throws on endsWith, and until this runs the facade and all folder paths
	 * are null.
	 */
	public void initialize(String dataSyncPath, ICommonNative nativeFacade) {
		this.nativeFacade = nativeFacade;
		if (!dataSyncPath.endsWith("\\")) {
			dataSyncPath += "\\";
		}
		this.activityLogFolderPath = dataSyncPath + "ActivityLog\\";
		this.jobHistoryFolderPath = dataSyncPath + "JobHistory\\";
		this.sessionInfoFolderPath = dataSyncPath + "SessionRpt\\";
	}

	public SyncResponse doSyncData(SyncRequest request) {
		if (logger.isDebugEnabled())
			logger.debug("DataType: " + request.getType() + File.pathSeparator + "DeleteOnly: " + request.isDeleteOnly()
					+ File.pathSeparator + "QueryList: " + request.getQueryList() + File.pathSeparator
					+ "DeletionList: " + request.getDeleteList());
		DataType dataType = request.getType();
		List<String> deleteList = request.getDeleteList();
		SyncResponse response = new SyncResponse();
		// Deletions run before any query, one result per listed name in list order; with a null or
		// empty list, deletionResult stays unset.
		if (deleteList != null && !deleteList.isEmpty()) {
			ArrayList<DataDeletionResult> deletionResult = new ArrayList<DataDeletionResult>();
			response.setDeletionResult(deletionResult);
			for (String delete : deleteList) {
				deletionResult.add(deleteSyncData(dataType, delete));
			}
			if (logger.isDebugEnabled())
				logger.debug(deletionResult);
		}

		if (!request.isDeleteOnly()) {
			List<String> queryList = request.getQueryList();
			ArrayList<DataQueryResult> queryResult = new ArrayList<DataQueryResult>();
			response.setQueryResult(queryResult);
			// A missing or empty query list means a single fetch of new data with a null
			// subFolder; an unsupported type adds a null entry, since getSyncData returns null for
			// it.
			if (queryList != null && !queryList.isEmpty()) {
				for (String sub : queryList) {
					queryResult.add(getSyncData(request.getType(), sub));
				}
			} else {
				queryResult.add(getSyncData(request.getType(), null));
			}
			if (logger.isDebugEnabled())
				logger.debug(queryResult);
		}

		return response;
	}

	public DataQueryResult getSyncData(DataType type, String subFolder) {
		if (logger.isDebugEnabled())
			logger.debug("Required data type is " + type + ", required list is " + subFolder);
		// A null or empty subFolder selects the new-data branch; any other value re-reads that
		// existing batch folder.
		boolean requireNew = StringUtil.isEmptyOrNull(subFolder);
		List<String> files = null;
		String lineSuffix = null;
		switch (type) {
		case AcitivityLog:
			if (requireNew) {
				files = CommonUtils.subListIfNecessary(
						nativeFacade.getAcvitityLogPaths4Sync(1, "NULL"), activityLogMax);
			} else {
				files = getRequiredActivityLogFiles(subFolder);
			}
			// Only activity log reads pass a line suffix to readFile; the other kinds pass null.
			lineSuffix = "$$$";
			break;
		case JobHistory:
			if (requireNew) {
				files = CommonUtils.subListIfNecessary(nativeFacade.getJobHistoryPaths4IncrementalSync(), jobHistoryMax);
			} else {
				files = getRequiredJobHistoryFiles(subFolder);
			}
			break;
		case SessionInfo:
			if (requireNew) {
				files = CommonUtils.subListIfNecessary(nativeFacade.getSessionReport4Sync(), sessionInfoMax);
			} else {
				files = getRequiredSessionInfoFiles(subFolder);
			}
			break;
		default:
			logger.warn("Invalid required data type [" + type + "]");
			return null;
		}
		StringBuilder strBuilder = new StringBuilder();
		// Paths that no longer exist and reads that come back empty add nothing, so data may be an
		// empty string.
		for (String filePath : files) {
			if (new File(filePath).exists()) {
				String data = CommonUtils.readFile(filePath, lineSuffix);
				if (!StringUtil.isEmptyOrNull(data)) {
					strBuilder.append(data);
				}
			}
		}
		DataQueryResult res = new DataQueryResult();
		res.setData(strBuilder.toString());
		// New files go to CommonUtils.moveFile with a random UUID, which is returned as the batch
		// name for later queries or deletes; a named read returns its own name.
		if (requireNew) {
			String newSubFolder = UUID.randomUUID().toString();
			CommonUtils.moveFile(newSubFolder, files.toArray(new String[files.size()]));
			res.setUuid(newSubFolder);
		} else {
			res.setUuid(subFolder);
		}
		return res;
	}

	public DataDeletionResult deleteSyncData(DataType type, String subFolder) {
		DataDeletionResult res = new DataDeletionResult();
		res.setUuid(subFolder);
		String folder = null;
		switch (type) {
		case AcitivityLog:
			folder = activityLogFolderPath;
			break;
		case JobHistory:
			folder = jobHistoryFolderPath;
			break;
		case SessionInfo:
			folder = sessionInfoFolderPath;
			break;
		default:
			logger.warn("Invalid required data type [" + type + "]");
			res.setSuccess(false);
			return res;
		}
		// An empty subFolder resolves to ReadyForSync itself and "..\\x" resolves outside it;
		// isInsideFolder rejects both before anything is removed.
		String deletePath = folder + ready4SyncFolderPath + subFolder;
		if (!isInsideFolder(folder + ready4SyncFolderPath, deletePath)) {
			logger.warn("Invalid folder [" + subFolder + "]");
			res.setSuccess(false);
			return res;
		}
		res.setSuccess(CommonUtils.removeFile(deletePath));
		if (!res.isSuccess()) {
			logger.warn("Can not remove the folder [" + deletePath + "]");
		}
		return res;
	}

	private List<String> getRequiredActivityLogFiles(String subFolder) {
		return getRequiredFilesInFolder(activityLogFolderPath + ready4SyncFolderPath, subFolder);
	}

	private List<String> getRequiredJobHistoryFiles(String subFolder) {
		return getRequiredFilesInFolder(jobHistoryFolderPath + ready4SyncFolderPath, subFolder);
	}

	private List<String> getRequiredSessionInfoFiles(String subFolder) {
		return getRequiredFilesInFolder(sessionInfoFolderPath + ready4SyncFolderPath, subFolder);
	}

	private List<String> getRequiredFilesInFolder(String baseFolder, String subFolder) {
		String path = baseFolder + subFolder;
		if (!isInsideFolder(baseFolder, path)) {
			logger.warn("Invalid folder [" + subFolder + "]");
			return new ArrayList<String>();
		}
		return getRequiredFiles(path);
	}

	/**
	 * Compares canonical forms so ".." segments are resolved first; it is true only for a path
	 * strictly below the base and false when canonicalisation throws IOException.
	 */
	private static boolean isInsideFolder(String baseFolder, String path) {
		try {
			File base = new File(baseFolder).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Lists only regular files directly inside the folder, without recursion, as absolute paths; a
	 * missing folder, a non-directory or an empty listing gives an empty list.
	 */
	private List<String> getRequiredFiles(String path) {
		File directory = new File(path);
		if (directory.exists() && directory.isDirectory()) {
			File[] fileArr = directory.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			if (fileArr != null && fileArr.length > 0) {
				List<String> files = new ArrayList<String>(fileArr.length);
				for (File file : fileArr) {
					files.add(file.getAbsolutePath());
				}
				return files;
			}
		}

		return new ArrayList<String>();
	}

}
