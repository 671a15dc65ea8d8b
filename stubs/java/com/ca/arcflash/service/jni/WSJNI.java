/*
 * Answers the delegate calls from plain files and this JVM's own state. Each recovery-point,
 * protection or containment query lists, parses and sorts the mapped folder's session files
 * afresh, with nothing cached between calls. The connection list, the job monitor set and the job
 * counter are static, so every instance shares them. Code that touches the connection list locks
 * on the list itself. getJobID hands out IDs from 1 upward, one per call, and a job's monitor
 * handle is its own ID.
 */
package com.ca.arcflash.service.jni;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.jni.common.JCatalogJobScriptInfo;
import com.ca.arcflash.jni.common.JJobHistoryFilterCol;
import com.ca.arcflash.jni.common.JJobHistoryResult;
import com.ca.arcflash.service.IBaseWSJNIDelegate;
import com.ca.arcflash.service.jni.model.JActivityLogResult;
import com.ca.arcflash.service.jni.model.JApplianceInfo;
import com.ca.arcflash.service.jni.model.JBackupItem;
import com.ca.arcflash.service.jni.model.JCIDRList;
import com.ca.arcflash.service.jni.model.JFileInfo;
import com.ca.arcflash.service.jni.model.JJobMonitor;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.service.jni.model.JProtectionInfo;
import com.ca.arcflash.service.jni.model.JRWLong;
import com.ca.arcflash.service.jni.model.JRestorePoint;
import com.ca.arcflash.service.jni.model.JSystemInfo;
import com.ca.arcflash.webservice.data.DateFormat;
import com.ca.arcflash.webservice.data.archive.JArchiveJob;
import com.ca.arcflash.webservice.data.backup.Account;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Stand-in for the native engine (the agent's JNI library), which cannot run here. It implements
 * both native delegates plainly on the local disk.
 *
 * Paths: Windows paths map under the folder named by the system property arcflash.native.root
 * (default native-root in the working folder): X:\a\b is root/X/a/b and \\host\share\a is
 * root/host/share/a; any other path is taken as a local path. Path max length 259.
 *
 * Sessions: a destination (node) folder holds one text file per session, "name.txt", with one
 * "key=value" per line (lines starting with # are comments, backslashes are plain text):
 * <pre>
 * name=S0000000001            (optional, default: the file name without .txt)
 * date=2024-05-01             (yyyy-MM-dd)
 * time=22:00:00               (HH:mm:ss, local time)
 * backupType=Full             (free text, e.g. Full, Incremental, Verify)
 * status=Finished
 * size=1048576                (bytes)
 * osInfo=Windows Server 2019
 * volumes=C:, D: refs, E: dedupe   (comma separated; after a volume's name, flags refs and/or dedupe)
 * catalogStatus=0             (optional file system catalog status, default 0)
 * </pre>
 * A file whose date, time or size cannot be read is skipped. Protection information groups the
 * sessions by backupType. A missing folder has no sessions.
 *
 * Sync files are listed from the data-sync folder, system property arcflash.sync.dir (default
 * root/sync): ActivityLog/ReadyForSync (a VM's in its sub-folder named by instance UUID),
 * JobHistory/ReadyForSync, SessionRpt/ReadyForSync and Replication. Switches read the registry
 * stand-in. Other calls answer plainly from this machine or with the empty model type.
 */
public class WSJNI implements ICommonWSJNIDelegate, IBaseWSJNIDelegate
{
	private static final Logger logger = Logger.getLogger(WSJNI.class);

	private static final long MAX_PATH_LENGTH = 259;
	private static final int ERROR_FILE_NOT_FOUND = 2;
	private static final int ERROR_PATH_NOT_FOUND = 3;
	private static final int ERROR_ACCESS_DENIED = 5;
	private static final int ERROR_ALREADY_EXISTS = 183;
	private static final int ERROR_FILENAME_EXCED_RANGE = 206;
	private static final int ERROR_LOGON_FAILURE = 1326;
	private static final int ERROR_NOT_CONNECTED = 2250;
	private static final Map<Long, String> ERROR_TEXT = new HashMap<Long, String>();
	static
	{
		ERROR_TEXT.put(0L, "The operation completed successfully.");
		ERROR_TEXT.put((long) ERROR_FILE_NOT_FOUND, "The system cannot find the file specified.");
		ERROR_TEXT.put((long) ERROR_PATH_NOT_FOUND, "The system cannot find the path specified.");
		ERROR_TEXT.put((long) ERROR_ACCESS_DENIED, "Access is denied.");
		ERROR_TEXT.put((long) ERROR_ALREADY_EXISTS, "Cannot create a file when that file already exists.");
		ERROR_TEXT.put((long) ERROR_FILENAME_EXCED_RANGE, "The filename or extension is too long.");
		ERROR_TEXT.put((long) ERROR_LOGON_FAILURE, "The user name or password is incorrect.");
		ERROR_TEXT.put((long) ERROR_NOT_CONNECTED, "This network connection does not exist.");
	}

	private static final int DRIVE_UNKNOWN = 0;
	private static final int DRIVE_NO_ROOT_DIR = 1;
	private static final int DRIVE_FIXED = 3;
	private static final int DRIVE_REMOTE = 4;

	/** Open connections, oldest first; the same folder may be connected more than once. */
	private static final List<JNetConnInfo> connections = new ArrayList<JNetConnInfo>();
	private static final Set<Long> jobMonitors = Collections.synchronizedSet(new HashSet<Long>());
	private static final AtomicLong nextJobId = new AtomicLong(1);

	// ---- paths ----

	static File root()
	{
		return new File(System.getProperty("arcflash.native.root", "native-root"));
	}

	static File syncDir()
	{
		String dir = System.getProperty("arcflash.sync.dir");
		return dir != null ? new File(dir) : new File(root(), "sync");
	}

	private static boolean isDrivePath(String path)
	{
		return path.length() >= 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
				&& (path.length() == 2 || path.charAt(2) == '\\');
	}

	/** The local file of a Windows path, as the class comment says; null for null. */
	static File map(String path)
	{
		if (path == null)
			return null;
		if (path.startsWith("\\\\"))
			return new File(root(), path.substring(2).replace('\\', '/'));
		if (isDrivePath(path))
			return new File(root(), Character.toUpperCase(path.charAt(0)) + "/" + path.substring(2).replace('\\', '/'));
		return new File(path);
	}

	private static ArrayList<String> listFiles(File dir, ArrayList<String> names)
	{
		File[] files = dir.listFiles(File::isFile);
		if (files != null)
		{
			List<String> found = new ArrayList<String>();
			for (File file : files)
				found.add(file.getAbsolutePath());
			Collections.sort(found);
			names.addAll(found);
		}
		return names;
	}

	private static File activityLogDir(String agentId)
	{
		File dir = new File(syncDir(), "ActivityLog/ReadyForSync");
		return agentId == null || agentId.isEmpty() || agentId.equals("NULL") ? dir : new File(dir, agentId);
	}

	private static long checkFolder(JNetConnInfo connInfo)
	{
		if (connInfo == null || connInfo.getSzDir() == null)
			return ERROR_PATH_NOT_FOUND;
		if (connInfo.getSzDir().length() > MAX_PATH_LENGTH)
			return ERROR_FILENAME_EXCED_RANGE;
		File dir = map(connInfo.getSzDir());
		if (!dir.isDirectory())
			return ERROR_PATH_NOT_FOUND;
		return dir.canRead() ? 0 : ERROR_ACCESS_DENIED;
	}

	// ---- sessions ----

	private static class Session
	{
		String name, date, time, backupType, status, osInfo, volumes;
		long size;
		int catalogStatus;
		Date when;
	}

	private static List<Session> readSessions(String destination)
	{
		List<Session> sessions = new ArrayList<Session>();
		File dir = map(destination);
		File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && f.getName().endsWith(".txt"));
		if (files == null)
			return sessions;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);
		for (File file : files)
		{
			try
			{
				Map<String, String> values = new HashMap<String, String>();
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				{
					int eq = line.indexOf('=');
					if (!line.trim().startsWith("#") && eq > 0)
						values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
				Session s = new Session();
				String fileName = file.getName();
				s.name = values.getOrDefault("name", fileName.substring(0, fileName.length() - 4));
				s.date = values.get("date");
				s.time = values.get("time");
				s.when = format.parse(s.date + " " + s.time);
				s.backupType = values.get("backupType");
				s.status = values.get("status");
				s.osInfo = values.get("osInfo");
				s.volumes = values.getOrDefault("volumes", "");
				s.size = Long.parseLong(values.getOrDefault("size", "0"));
				s.catalogStatus = Integer.parseInt(values.getOrDefault("catalogStatus", "0"));
				sessions.add(s);
			}
			catch (IOException | ParseException | RuntimeException e)
			{
				logger.warn("Skip session file " + file + ": " + e);
			}
		}
		sessions.sort((a, b) -> a.when.equals(b.when) ? a.name.compareTo(b.name) : a.when.compareTo(b.when));
		return sessions;
	}

	private static void addRestorePoints(String destination, boolean fullPath, List<JRestorePoint> restorePoints)
	{
		for (Session s : readSessions(destination))
		{
			JRestorePoint point = new JRestorePoint();
			point.setName(s.name);
			point.setSessionID(s.name);
			point.setDate(s.date);
			point.setTime(s.time);
			point.setBackupType(s.backupType);
			point.setBackupStatus(s.status);
			point.setDataSize(String.valueOf(s.size));
			point.setFsCatalogStaus(s.catalogStatus);
			point.setBackupDest(destination);
			point.setPath(fullPath ? destination + "\\" + s.name : s.name);
			for (String volume : s.volumes.split(","))
			{
				String[] words = volume.trim().split("\\s+");
				if (words[0].isEmpty())
					continue;
				JBackupItem item = new JBackupItem();
				item.setType(JBackupItem.ITEM_TYPE_VOLUME);
				item.setDisplayName(words[0]);
				item.setOSInfo(s.osInfo);
				for (int i = 1; i < words.length; i++)
				{
					item.setRefsVol(item.isRefsVol() || words[i].equalsIgnoreCase("refs"));
					item.setDedupVol(item.isDedupVol() || words[i].equalsIgnoreCase("dedupe"));
				}
				point.getItems().add(item);
			}
			restorePoints.add(point);
		}
	}

	// ---- recovery points ----

	@Override
	public int GetRecoveryPoint(String serverName, String username, String password, String domain, String jobname,
			String backupgroup, List<JRestorePoint> restorePoints, boolean fullpath)
	{
		addRestorePoints(serverName, fullpath, restorePoints);
		return 0;
	}

	/** Reads the destination connected to last that is still open. */
	@Override
	public int ASBUGetRecoveryPoint(String username, String password, String domain, List<JRestorePoint> restorePoints,
			boolean fullPath)
	{
		String destination;
		synchronized (connections)
		{
			if (connections.isEmpty())
				return ERROR_NOT_CONNECTED;
			destination = connections.get(connections.size() - 1).getSzDir();
		}
		addRestorePoints(destination, fullPath, restorePoints);
		return 0;
	}

	@Override
	public int GetProtectionInformation(String serverName, String username, String password, String jobname,
			List<JProtectionInfo> protectionInfos)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, JProtectionInfo> byType = new LinkedHashMap<String, JProtectionInfo>();
		for (Session s : readSessions(serverName))
		{
			JProtectionInfo info = byType.get(s.backupType);
			if (info == null)
			{
				info = new JProtectionInfo();
				info.setBackupType(s.backupType);
				info.setFirstBackupTime(format.format(s.when));
				byType.put(s.backupType, info);
			}
			// sessions come oldest first, so the last one seen is the latest
			info.setCount(info.getCount() + 1);
			info.setSize(info.getSize() + s.size);
			info.setLastBackupTime(format.format(s.when));
			info.setLatestOSInfo(s.osInfo);
		}
		protectionInfos.addAll(byType.values());
		return 0;
	}

	/** 0 when the destination holds at least one session. */
	@Override
	public long checkContainRecoveryPoints(JNetConnInfo connInfo)
	{
		return connInfo != null && !readSessions(connInfo.getSzDir()).isEmpty() ? 0 : ERROR_FILE_NOT_FOUND;
	}

	// ---- paths, folders and connections ----

	@Override
	public long AFGetPathMaxLength()
	{
		return MAX_PATH_LENGTH;
	}

	@Override
	public String AFGetErrorMsg(long errCode)
	{
		String text = ERROR_TEXT.get(errCode);
		return text != null ? text : "Unknown error " + errCode + ".";
	}

	@Override
	public long AFCheckDirPathValid(JNetConnInfo connInfo)
	{
		return checkFolder(connInfo);
	}

	@Override
	public long AFCheckFolderAccess(JNetConnInfo netConnInfo, ArrayList<JFileInfo> jFileInfos)
	{
		return checkFolder(netConnInfo);
	}

	@Override
	public long AFCreateConnection(JNetConnInfo connInfo)
	{
		long ret = checkFolder(connInfo);
		if (ret == 0)
		{
			synchronized (connections)
			{
				connections.add(connInfo);
			}
		}
		return ret;
	}

	@Override
	public long AFCutConnection(JNetConnInfo connInfo, boolean ipc)
	{
		synchronized (connections)
		{
			for (int i = connections.size() - 1; i >= 0; i--)
			{
				if (connections.get(i).getSzDir().equalsIgnoreCase(connInfo.getSzDir()))
				{
					connections.remove(i);
					return 0;
				}
			}
		}
		return ERROR_NOT_CONNECTED;
	}

	@Override
	public long AFRetrieveConnections(ArrayList<JNetConnInfo> jNetConnInfos)
	{
		synchronized (connections)
		{
			jNetConnInfos.addAll(connections);
		}
		return 0;
	}

	@Override
	public long AFCreateDir(String rootPath, String lastPath)
	{
		File parent = map(rootPath);
		if (parent == null || !parent.isDirectory())
			return ERROR_PATH_NOT_FOUND;
		File dir = new File(parent, lastPath);
		if (dir.exists())
			return ERROR_ALREADY_EXISTS;
		return dir.mkdir() ? 0 : ERROR_ACCESS_DENIED;
	}

	@Override
	public long AFCreateAllDirs(String jniBackupDrive)
	{
		File dir = map(jniBackupDrive);
		if (dir == null)
			return ERROR_PATH_NOT_FOUND;
		return dir.isDirectory() || dir.mkdirs() ? 0 : ERROR_ACCESS_DENIED;
	}

	/** Remote for \\host\share paths; for X:\ paths fixed when the drive's folder exists. */
	@Override
	public long getDestDriveType(String path)
	{
		if (path.startsWith("\\\\"))
			return DRIVE_REMOTE;
		if (isDrivePath(path))
			return map(path.substring(0, 2)).isDirectory() ? DRIVE_FIXED : DRIVE_NO_ROOT_DIR;
		return DRIVE_UNKNOWN;
	}

	@Override
	public boolean isVolumeMounted(String volumeName)
	{
		File volume = map(volumeName);
		return volume != null && volume.isDirectory();
	}

	/** The drive folders under the root, as "C:;D:". */
	@Override
	public String BrowseVolumeInforamtion(boolean flag, String root)
	{
		List<String> drives = new ArrayList<String>();
		File[] dirs = root().listFiles(f -> f.isDirectory() && f.getName().length() == 1
				&& Character.isLetter(f.getName().charAt(0)));
		if (dirs != null)
			for (File dir : dirs)
				drives.add(dir.getName() + ":");
		Collections.sort(drives);
		return String.join(";", drives);
	}

	@Override
	public FileFolderItem browseFileFolderItemEx(String host, String rootDirName, String filter, int folderId)
	{
		return new FileFolderItem();
	}

	// ---- sync files ----

	@Override
	public long getActivityLogPaths4Sync(int syncType, String agentId, ArrayList<String> syncFileNames)
	{
		listFiles(activityLogDir(agentId), syncFileNames);
		return 0;
	}

	@Override
	public long getActivityLogPaths4FullSync(int syncType, String agentId, ArrayList<String> syncFileNames)
	{
		listFiles(activityLogDir(agentId), syncFileNames);
		return 0;
	}

	@Override
	public long getJobHistoryPaths4IncrementalSync(ArrayList<String> syncFileNames)
	{
		listFiles(new File(syncDir(), "JobHistory/ReadyForSync"), syncFileNames);
		return 0;
	}

	@Override
	public long getJobHistoryPaths4FullSync(ArrayList<String> syncFileNames)
	{
		listFiles(new File(syncDir(), "JobHistory/ReadyForSync"), syncFileNames);
		return 0;
	}

	@Override
	public long getSessionReportPaths4Sync(ArrayList<String> syncFileNames)
	{
		listFiles(new File(syncDir(), "SessionRpt/ReadyForSync"), syncFileNames);
		return 0;
	}

	/** Lists the given folder, or the replication folder when none is given; times are not read. */
	@Override
	public long getFilePaths4Sync(long starttime, long endtime, long type, String dir, ArrayList<String> files)
	{
		listFiles(dir == null || dir.isEmpty() ? new File(syncDir(), "Replication") : map(dir), files);
		return 0;
	}

	@Override
	public int getJobHistory(long starttime, long endtime, JJobHistoryFilterCol filter,
			JJobHistoryResult jobHistoryResult)
	{
		return 0;
	}

	// ---- switches ----

	@Override
	public String getSwitchStringFromReg(String regKey, String variableName, String defaultValue)
	{
		String value = WindowsRegistry.read(regKey, variableName);
		return value != null ? value : defaultValue;
	}

	@Override
	public int getSwitchIntFromReg(String regKey, int default_value, String variableName)
	{
		return toInt(WindowsRegistry.read(regKey, variableName), default_value);
	}

	/** Reads "[section]" and "key=value" lines of the ini file, ignoring case as Windows does. */
	@Override
	public String getSwitchStringFromFile(String iniFileName, String SectionName, String KeyName, String defaultValue)
	{
		try
		{
			boolean inSection = false;
			for (String line : Files.readAllLines(map(iniFileName).toPath(), StandardCharsets.UTF_8))
			{
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("["))
					inSection = line.equalsIgnoreCase("[" + SectionName + "]");
				else if (inSection && eq > 0 && line.substring(0, eq).trim().equalsIgnoreCase(KeyName))
					return line.substring(eq + 1).trim();
			}
		}
		catch (IOException | RuntimeException e)
		{
			logger.debug("No switch file " + iniFileName);
		}
		return defaultValue;
	}

	@Override
	public int getSwitchIntFromFile(String iniFileName, String SectionName, int default_value, String KeyName)
	{
		return toInt(getSwitchStringFromFile(iniFileName, SectionName, KeyName, null), default_value);
	}

	private static int toInt(String value, int def)
	{
		try
		{
			return value != null ? Integer.parseInt(value.trim()) : def;
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	@Override
	public String GetRegRootPathByProduct()
	{
		return CommonRegistryKey.getD2DRegistryRoot();
	}

	// ---- this machine ----

	@Override
	public JSystemInfo getSystemInfo()
	{
		JSystemInfo info = new JSystemInfo();
		String[] version = System.getProperty("os.version", "0").split("[^0-9]+");
		int major = version.length > 0 ? toInt(version[0], 0) : 0;
		int minor = version.length > 1 ? toInt(version[1], 0) : 0;
		info.setOsMajorVersion(major);
		info.setOsMinorVersion(minor);
		info.setOsBuildNumber(version.length > 2 ? toInt(version[2], 0) : 0);
		String arch = System.getProperty("os.arch", "");
		info.setX86(arch.equals("x86") || arch.matches("i[3-6]86"));
		// Windows 8 is version 6.2; ReFS came with it
		boolean win8 = System.getProperty("os.name", "").startsWith("Windows") && (major > 6 || major == 6 && minor >= 2);
		info.setWin8(win8);
		info.setReFsSupported(win8);
		return info;
	}

	@Override
	public int getDateTimeFormat(DateFormat dateFormat)
	{
		java.text.DateFormat local = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
				java.text.DateFormat.MEDIUM, Locale.getDefault());
		dateFormat.setTimeDateFormat(local instanceof SimpleDateFormat ? ((SimpleDateFormat) local).toPattern()
				: "yyyy-MM-dd HH:mm:ss");
		return 0;
	}

	@Override
	public String GetDisplayLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/** This machine's addresses of the family asked, each with its subnet mask. */
	@Override
	public long getCIDRList(JCIDRList cidrList, boolean isIPv6)
	{
		try
		{
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				if (!nic.isUp())
					continue;
				for (InterfaceAddress address : nic.getInterfaceAddresses())
				{
					if ((address.getAddress() instanceof Inet6Address) != isIPv6)
						continue;
					String ip = address.getAddress().getHostAddress();
					int percent = ip.indexOf('%');
					cidrList.addCidr(percent < 0 ? ip : ip.substring(0, percent), mask(address.getNetworkPrefixLength(), isIPv6));
				}
			}
			return 0;
		}
		catch (IOException e)
		{
			logger.error("Failed to read network addresses", e);
			return ERROR_ACCESS_DENIED;
		}
	}

	/** Dotted mask for IPv4 (24 gives 255.255.255.0), the prefix length for IPv6. */
	private static String mask(short prefix, boolean isIPv6)
	{
		if (isIPv6)
			return String.valueOf(prefix);
		long bits = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
		return (bits >> 24) + "." + ((bits >> 16) & 255) + "." + ((bits >> 8) & 255) + "." + (bits & 255);
	}

	@Override
	public boolean IsFirmwareuEFI()
	{
		return new File("/sys/firmware/efi").isDirectory();
	}

	/** Valid for this machine's own user name. */
	@Override
	public int validate(String host, String userName, String password)
	{
		return userName != null && userName.equalsIgnoreCase(System.getProperty("user.name")) ? 0 : ERROR_LOGON_FAILURE;
	}

	/** Encodes only (Base64); it keeps nothing secret. */
	@Override
	public String encrypt(String strToEncrypt)
	{
		return strToEncrypt == null ? null : Base64.getEncoder().encodeToString(strToEncrypt.getBytes(StandardCharsets.UTF_8));
	}

	/** Null when the text is not what encrypt gives. */
	@Override
	public String decrypt(String strToDecrypt)
	{
		try
		{
			return strToDecrypt == null ? null : new String(Base64.getDecoder().decode(strToDecrypt), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	// ---- jobs ----

	@Override
	public String getJobUuidByJobId(long jobId)
	{
		return UUID.nameUUIDFromBytes(("job-" + jobId).getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Override
	public boolean getJobID(JRWLong jobId)
	{
		jobId.setValue(nextJobId.getAndIncrement());
		return true;
	}

	/** The job ID is the monitor's handle. */
	@Override
	public long createJobMonitor(long jobId)
	{
		jobMonitors.add(jobId);
		return jobId;
	}

	/** The handle of the job's monitor, 0 when it has none. */
	@Override
	public long getJobmonitor(long jobId, JJobMonitor jobMonitor)
	{
		return jobMonitors.contains(jobId) ? jobId : 0;
	}

	@Override
	public void releaseJobMonitor(long monitorHandle)
	{
		jobMonitors.remove(monitorHandle);
	}

	@Override
	public int RPSLogActivity(long logLevel, long jobNumber, long resourceId, String[] logs, String userName,
			MessageIDEnum messageId)
	{
		logger.info("Activity log: level " + logLevel + ", job " + jobNumber + ", resource " + resourceId + ", "
				+ (logs == null ? "" : String.join(" ", logs)));
		return 0;
	}

	@Override
	public int GetRPSJobLogActivity(long jobNumber, String user, int totalLine, int startLine, JActivityLogResult result)
	{
		return 0;
	}

	@Override
	public long queryJobQueue(long queueIndex, String computerName, JCatalogJobScriptInfo job, boolean addId,
			String associatedJobID)
	{
		return 0;
	}

	// ---- the rest answers plainly ----

	@Override
	public long saveAdminAccount(Account account)
	{
		return 0;
	}

	@Override
	public long readAdminAccount(Account account)
	{
		return 0;
	}

	@Override
	public long disableFileCopy(String serverName, String username, String password, String domain)
	{
		return 0;
	}

	@Override
	public long CanArchiveSourceDeleteJobBeSubmitted(JArchiveJob arcJob)
	{
		return 0;
	}

	@Override
	public boolean CheckASBUAgent()
	{
		return false;
	}

	@Override
	public JApplianceInfo getApplianceInfo()
	{
		return new JApplianceInfo();
	}

	@Override
	public long AFCGRTSkipDisk(String tempVolume, JRWLong useInfo)
	{
		return 0;
	}

	@Override
	public long rpsXVerifyDestUser(String userName, String domain, String password)
	{
		return 0;
	}
}
