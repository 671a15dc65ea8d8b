/*
 * Data holder for one restore point: names, date and time as strings, sizes, session identifiers,
 * encryption settings, version numbers, agent and VM details, and two lists (its backup items and
 * its test results). Both lists start empty and non-null. Their setters replace the reference, and
 * their getters return the live list. The one computed value, getAROverallTestResult, reads the
 * last test result, or returns 2 when there is none.
 */
package com.ca.arcflash.service.jni.model;

import com.ca.arcflash.webservice.data.restore.ARTestResult;

import java.util.ArrayList;
import java.util.List;

public class JRestorePoint
{
	private String name;
	/**
	 * Date and time are kept as separate strings and are not parsed here.
	 */
	private String date;
	private String time;
	private String backupStatus;
	private String backupType;
	
	/**
	 * The data size is text, like logicalSize below.
	 */
	private String dataSize;
	private String sessionID;
	private String path;
	private String encryptType;
	/**
	 * Stores whatever hash string it is given; no hashing happens in this class.
	 */
	private String encryptPasswordHash;
	
	private String sessionGuid;
	
	private long   majorVersion;
	private long   minorVersion;
	/**
	 * The misspelled name is used the same way by getFsCatalogStaus and setFsCatalogStaus.
	 */
	private int    fsCatalogStaus;	
	private int    backupSetFlag;

	private int    dwBKAdvSchFlag;
	
	/**
	 * A raw long with no unit or conversion applied here.
	 */
	private long   ullScheduledTime;	
	private String backupDest;	//Remote path
	
	/**
	 * Unit in BYTE
	 */
	private String logicalSize;
	
	private boolean isDefaultSessPwd;
	private boolean isTemplate;
	/**
	 * The capitalized field backs the accessor TemplateDirectBackup(), which has no "is" or "get"
	 * prefix.
	 */
	private boolean TemplateDirectBackup;
	private int     dwAgentOSType;
	private int     dwAgentBackupType;
	private int     dwVMGuestOsType;
	private int     dwVMHypervisor;	
	private String  nodeUuid;
	
	/**
	 * A separate session guid from sessionGuid; the two fields have independent setters.
	 */
	private String srcSessionGuid;
	
	/**
	 * 0: job session
	 * 1: merge session	
	 */
	private int    dwSessionType;	
	
	/**
	 * Starts as an empty list, so getAROverallTestResult works before any results are added.
	 */
	private List<ARTestResult> testResults = new ArrayList<ARTestResult>();
	private boolean isRevRepSess;	// would be true if the session is reverse replication, otherwise false.
	
	/**
	 * Only the last entry is consulted. With results [a, b] the method returns
	 * b.getArOverallTestResult(), and with none it returns 2. If setTestResults(null) was called,
	 * the isEmpty call throws NullPointerException.
	 */
	public int getAROverallTestResult(){
		// the test result list may come empty; the latest result is the last entry.
		if(testResults.isEmpty()){
			return 2;
		}else{
			return testResults.get(testResults.size()-1).getArOverallTestResult();
		}		
	}
	
	public String getVmName() {
		return vmName;
	}
	public void setVmName(String vmName) {
		this.vmName = vmName;
	}
	public String getVmvCenter() {
		return vmvCenter;
	}
	public void setVmvCenter(String vmvCenter) {
		this.vmvCenter = vmvCenter;
	}
	public String getVmEsxHost() {
		return vmEsxHost;
	}
	public void setVmEsxHost(String vmEsxHost) {
		this.vmEsxHost = vmEsxHost;
	}
	public String getVmEsxVersion() {
		return vmEsxVersion;
	}
	public void setVmEsxVersion(String vmEsxVersion) {
		this.vmEsxVersion = vmEsxVersion;
	}
	
	/**
	 * These VM fields are declared after their accessors, which Java permits.
	 */
	private String  vmName;
	private String	vmvCenter;
	private String	vmEsxHost;
	private String	vmEsxVersion;
	
	public int getDwBKAdvSchFlag()
	{
		return dwBKAdvSchFlag;
	}
	public void setDwBKAdvSchFlag(int dwBKAdvSchFlag)
	{
		this.dwBKAdvSchFlag = dwBKAdvSchFlag;
	}
	/**
	 * Starts empty and non-null; setItems can later replace it with any list, including null.
	 */
	private java.util.List<JBackupItem> items = new ArrayList<JBackupItem>();
	
	public int getFsCatalogStaus() {
		return fsCatalogStaus;
	}
	public void setFsCatalogStaus(int fsCatalogStaus) {
		this.fsCatalogStaus = fsCatalogStaus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getBackupStatus() {
		return backupStatus;
	}
	public void setBackupStatus(String backupStatus) {
		this.backupStatus = backupStatus;
	}
	public String getBackupType() {
		return backupType;
	}
	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}
	public String getDataSize() {
		return dataSize;
	}
	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	/**
	 * Returns the live list, so adding items through it changes this restore point.
	 */
	public java.util.List<JBackupItem> getItems() {
		return items;
	}
	/**
	 * Stores the given reference as-is, so the caller and this object share the same list
	 * afterwards.
	 */
	public void setItems(java.util.List<JBackupItem> items) {
		this.items = items;
	}

	public void setPath( String value )
	{
		this.path = value;
	}

	public String getPath()
	{
		return this.path;
	}
	public String getEncryptType() {
		return encryptType;
	}
	public void setEncryptType(String encryptType) {
		this.encryptType = encryptType;
	}

	public String getEncryptPasswordHash() {
		return this.encryptPasswordHash;
	}

	public void setEncryptPasswordHash(String encryptPasswordHash) {
		this.encryptPasswordHash = encryptPasswordHash;
	}

	public void setSessionGuid( String sess_guid )
	{
		this.sessionGuid = sess_guid;
	}
	public String getSessionGuid()
	{
		return sessionGuid;
	}

	/**
	 * Version numbers are longs and read 0 until they are set.
	 */
	public long getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(long majorVersion) {
		this.majorVersion = majorVersion;
	}

	public long getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(long minorVersion) {
		this.minorVersion = minorVersion;
	}
	
	public int getBackupSetFlag() {
		return backupSetFlag;
	}

	public void setBackupSetFlag(int backupSetFlag) {
		this.backupSetFlag = backupSetFlag;
	}

	public long getUllScheduledTime() {
		return ullScheduledTime;
	}

	public void setUllScheduledTime(long ullScheduledTime) {
		this.ullScheduledTime = ullScheduledTime;
	}

	public String getBackupDest() {
		return backupDest;
	}

	public void setBackupDest(String backupDest) {
		this.backupDest = backupDest;
	}

	public String getLogicalSize() {
		return logicalSize;
	}

	public void setLogicalSize(String logicalSize) {
		this.logicalSize = logicalSize;
	}

	/**
	 * Reads false unless setDefaultSessPwd(true) is called.
	 */
	public boolean isDefaultSessPwd() {
		return isDefaultSessPwd;
	}

	public void setDefaultSessPwd(boolean isDefaultSessPwd) {
		this.isDefaultSessPwd = isDefaultSessPwd;
	}

	public int getDwAgentOSType() {
		return dwAgentOSType;
	}
	
	public void setDwAgentOSType(int dwAgentOSType) {
		this.dwAgentOSType = dwAgentOSType;
	}
	
	public int getDwAgentBackupType() {
		return dwAgentBackupType;
	}
	
	public void setDwAgentBackupType(int dwAgentBackupType) {
		this.dwAgentBackupType = dwAgentBackupType;
	}
	
	public int getDwVMGuestOsType() {
		return dwVMGuestOsType;
	}
	
	public void setDwVMGuestOsType(int dwVMGuestOsType) {
		this.dwVMGuestOsType = dwVMGuestOsType;
	}
	
	public int getDwVMHypervisor() {
		return dwVMHypervisor;
	}

	public void setDwVMHypervisor(int dwVMHypervisor) {
		this.dwVMHypervisor = dwVMHypervisor;
	}
	public String getNodeUuid() {
		return nodeUuid;
	}

	public void setNodeUuid(String nodeUuid) {
		this.nodeUuid = nodeUuid;
	}
	/**
	 * Returns the live list; appending to it changes what getAROverallTestResult returns.
	 */
	public List<ARTestResult> getTestResults() {
		return testResults;
	}
	/**
	 * Replaces the list reference; passing null makes getAROverallTestResult throw
	 * NullPointerException.
	 */
	public void setTestResults(List<ARTestResult> testResults) {
		this.testResults = testResults;
	}
	
	public boolean isTemplate() {
		return isTemplate;
	}
	/**
	 * The setter is named setIsTemplate while the getter is isTemplate, so the two names do not
	 * form a standard bean pair.
	 */
	public void setIsTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}
	/**
	 * Without an "is" or "get" prefix, bean-style property lookup does not treat this method as a
	 * getter.
	 */
	public boolean TemplateDirectBackup() {
		return TemplateDirectBackup;
	}
	public void setTemplateDirectBackup(boolean templateDirectBackup) {
		TemplateDirectBackup = templateDirectBackup;
	}
	public String getSrcSessionGuid() {
		return srcSessionGuid;
	}
	
	public void setSrcSessionGuid(String srcSessionGuid) {
		this.srcSessionGuid = srcSessionGuid;
	}
	/**
	 * Holds 0 or 1 as described on the field, but the setter stores any int.
	 */
	public int getDwSessionType() {
		return dwSessionType;
	}
	
	public void setDwSessionType(int dwSessionType) {
		this.dwSessionType = dwSessionType;
	}
	
	/**
	 * A boolean getter with a "get" prefix, paired with setIsRevRepSess.
	 */
	public boolean getIsRevRepSess() {
		return isRevRepSess;
	}
	public void setIsRevRepSess(boolean inVal) {
		this.isRevRepSess = inVal;
	}

}
