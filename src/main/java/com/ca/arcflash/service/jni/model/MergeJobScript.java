package com.ca.arcflash.service.jni.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB maps the fields straight to the MergeJob element, because access is FIELD. propOrder must
 * name every element-bound field, or the JAXB context fails; it sets the order of the elements.
 */
@XmlRootElement(name="MergeJob")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder={"dwEndSess", "dwStartSess", "dwRetentionCnt", "dwMergeMethod", "dwMergeOpt", "wsUserPWD", "wsUserName", "wsFolderPath", "supportCompress", "usingCompress", "wsSessPWD",
					"encAlgType", "encLibtype", "dwSessionType", "dwJobID", "wsVMGUID", "isEncrypted", "rpsSvrName", "rpsSvrGUID","dsDisplayName", "dsGUID", "dwDailyCnt", "dwWeeklyCnt", "dwMonthlyCnt", "archiveConfigTime", "archiveSourceSelection"})
public class MergeJobScript
{
	// The attribute names differ from the field names; renaming a field means renaming it in
	// propOrder too, and changing an attribute name changes the XML.
	@XmlAttribute(name="JobNum")
	private long	dwJobID;

	@XmlAttribute(name="MergeOpt")
	private int	dwMergeOpt;
	
	@XmlAttribute(name="MergeMethod")
	private int     dwMergeMethod;	
		
	@XmlAttribute(name="RetentionCnt")
	private int     dwRetentionCnt;
	
	@XmlAttribute(name="StartSess")
	private long	dwStartSess;	
	
	@XmlAttribute(name="EndSess")
	private long	dwEndSess;
	
	// Unannotated fields are still bound as child elements under FIELD access, so they are listed
	// in propOrder.
	private int dwDailyCnt;
	private int dwWeeklyCnt;
	private int dwMonthlyCnt;
	
	// Same rule: these longs become elements, not attributes.
	private long archiveConfigTime; 
	private long archiveSourceSelection;
		
	// Encryption Info
	@XmlTransient
	private int	dwCryptoInfo;
	
	// Compression Info
	@XmlTransient
	private int	dwCompressInfo;
	
	// Backup Destination Config info:
	// Path, Session Pwd, domain name, user name and user pwd
	@XmlAttribute(name="SessPWD")
	private String  wsSessPWD = "";
	@XmlAttribute(name="BKDest")	
	private String  wsFolderPath = "";

	// Transient, so the domain is never written to or read from the XML.
	@XmlTransient
	private String	wsDomainName;
	@XmlAttribute(name="UsrName")	
	private String  wsUserName = "";
	@XmlAttribute(name="UsrPWD")		
	private String  wsUserPWD = "";
	
	@XmlAttribute(name="VMGUID")	
	private String	wsVMGUID = "";	
	
	@XmlAttribute(name="SessType")
	private int     dwSessionType;
	
	@XmlAttribute(name="UsingCompress")
	private int     usingCompress;
	
	@XmlAttribute(name="SupportCompress")
	private int     supportCompress;
	
	@XmlAttribute(name="EncAlgType")
	private int	encAlgType;
	
	@XmlAttribute(name="EncLibType")
	private int	encLibtype;
	
	@XmlAttribute(name="IsEncrypted")	
	private int	isEncrypted;
	
	/**
	 * MergeFlag
	 * 0: use the new merge method: the Merge Source Selection option as MergeMethod ,the sessions will be compressed to pass to the merge engine.
	 * 1: while compress is supported, if Merge Source Selection equals 0, the sessions will be compressed to pass 
	 * 	  to the merge engine, if Merge Source Sessions equals 1, the sessions will be passed directly to the merge engine without compressed.
	 * 2: use the old merge method: If the compression choice is supported, ignore it; and always pass the sessions directly to the merge
	 *    engine without compression.
	 */
	@XmlAttribute(name="MergeFlag")	
	private int     mergeFlag;	
	
	// Primitive ints are always written, with 0 when unset.
	@XmlAttribute(name="ProductType")	
	private int     productType;	
	
	// No default here, so a null value leaves this attribute out of the XML.
	@XmlAttribute(name="D2DID")
	private String	d2dID;
	
	@XmlAttribute(name="D2DAgentName")
	private String	wsD2DAgentName;
	
	@XmlAttribute(name="rpsSvrName")
	private String rpsSvrName = "";
	
	@XmlAttribute(name="rpsSvrGUID")
	private String rpsSvrGUID = "";
	
	@XmlAttribute(name="dsDisplayName")
	private String dsDisplayName = "";
	
	@XmlAttribute(name="dsGUID")
	private String dsGUID = "";
	// Written as an empty attribute when unset, because it defaults to "".
	@XmlAttribute(name="ExpiredRevRepSess")
	private String	expiredRevRepSess = "";
	
	public long getDwJobID() {
		return dwJobID;
	}
	public void setDwJobID(long dwJobID) {
		this.dwJobID = dwJobID;
	}
	public int getDwMergeOpt() {
		return dwMergeOpt;
	}
	public void setDwMergeOpt(int dwMergeOpt) {
		this.dwMergeOpt = dwMergeOpt;
	}	
	public int getDwMergeMethod() {
		return dwMergeMethod;
	}
	public void setDwMergeMethod(int dwMergeMethod) {
		this.dwMergeMethod = dwMergeMethod;
	}
	public int getDwRetentionCnt() {
		return dwRetentionCnt;
	}
	public void setDwRetentionCnt(int dwRetentionCnt) {
		this.dwRetentionCnt = dwRetentionCnt;
	}	
	
	public long getDwStartSess() {
		return dwStartSess;
	}
	public void setDwStartSess(long dwStartSess) {
		this.dwStartSess = dwStartSess;
	}
	public long getDwEndSess() {
		return dwEndSess;
	}
	public void setDwEndSess(long dwEndSess) {
		this.dwEndSess = dwEndSess;
	}
	public int getDwCryptoInfo() {
		return dwCryptoInfo;
	}
	public void setDwCryptoInfo(int dwCryptoInfo) {
		this.dwCryptoInfo = dwCryptoInfo;
	}
	public int getDwCompressInfo() {
		return dwCompressInfo;
	}
	public void setDwCompressInfo(int dwCompressInfo) {
		this.dwCompressInfo = dwCompressInfo;
	}
	public String getWsSessPWD() {
		return wsSessPWD;
	}
	// Passing null makes the attribute disappear from the XML instead of appearing empty.
	public void setWsSessPWD(String wsSessPWD) {
		this.wsSessPWD = wsSessPWD;
	}
	public String getWsFolderPath() {
		return wsFolderPath;
	}
	public void setWsFolderPath(String wsFolderPath) {
		this.wsFolderPath = wsFolderPath;
	}
	public String getWsDomainName() {
		return wsDomainName;
	}
	public void setWsDomainName(String wsDomainName) {
		this.wsDomainName = wsDomainName;
	}
	public String getWsUserName() {
		return wsUserName;
	}
	public void setWsUserName(String wsUserName) {
		this.wsUserName = wsUserName;
	}
	public String getWsUserPWD() {
		return wsUserPWD;
	}
	public void setWsUserPWD(String wsUserPWD) {
		this.wsUserPWD = wsUserPWD;
	}
	public String getWsVMGUID() {
		return wsVMGUID;
	}
	public void setWsVMGUID(String wsVMGUID) {
		this.wsVMGUID = wsVMGUID;
	}
	public int getDwSessionType() {
		return dwSessionType;
	}
	public void setDwSessionType(int dwSessionType) {
		this.dwSessionType = dwSessionType;
	}
	public int getUsingCompress() {
		return usingCompress;
	}
	public void setUsingCompress(int usingCompress) {
		this.usingCompress = usingCompress;
	}
	
	public int getSupportCompress() {
		return supportCompress;
	}
	public void setSupportCompress(int supportCompress) {
		this.supportCompress = supportCompress;
	}
	public int getEncAlgType() {
		return encAlgType;
	}
	public void setEncAlgType(int encAlgType) {
		this.encAlgType = encAlgType;
	}
	public int getEncLibtype() {
		return encLibtype;
	}
	public void setEncLibtype(int encLibtype) {
		this.encLibtype = encLibtype;
	}
	public int getIsEncrypted() {
		return isEncrypted;
	}
	public void setIsEncrypted(int isEncrypted) {
		this.isEncrypted = isEncrypted;
	}
	public int getMergeFlag() {
		return mergeFlag;
	}
	public void setMergeFlag(int mergeFlag) {
		this.mergeFlag = mergeFlag;
	}
	
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	
	public String getD2dID() {
		return d2dID;
	}
	public void setD2dID(String d2dID) {
		this.d2dID = d2dID;
	}
	
	public String getWsD2DAgentName() {
		return wsD2DAgentName;
	}
	public void setWsD2DAgentName(String wsD2DAgentName) {
		this.wsD2DAgentName = wsD2DAgentName;
	}
	
	public int getDwDailyCnt() {
		return dwDailyCnt;
	}
	public void setDwDailyCnt(int dwDailyCnt) {
		this.dwDailyCnt = dwDailyCnt;
	}
	public int getDwWeeklyCnt() {
		return dwWeeklyCnt;
	}
	public void setDwWeeklyCnt(int dwWeeklyCnt) {
		this.dwWeeklyCnt = dwWeeklyCnt;
	}
	public int getDwMonthlyCnt() {
		return dwMonthlyCnt;
	}
	public void setDwMonthlyCnt(int dwMonthlyCnt) {
		this.dwMonthlyCnt = dwMonthlyCnt;
	}
	// Setting null here drops the attribute, unlike the "" default.
	public void setRpsSvrName(String strRpsSvrName) {
		this.rpsSvrName = strRpsSvrName;
	}
	public String getRpsSvrName() {
		return this.rpsSvrName;
	}
	public void setRpsSvrGUID(String strRpsSvrGUID) {
		this.rpsSvrGUID = strRpsSvrGUID;
	}
	public String getRpsSvrGUID() {
		return this.rpsSvrGUID;
	}	
	public void setDsDisplayName(String strDsDisplayName) {
		this.dsDisplayName = strDsDisplayName;
	}
	public String getDsDisplayName() {
		return this.dsDisplayName;
	}	
	public void setDsGUID(String strDsGUID) {
		this.dsGUID = strDsGUID;
	}
	public String getDsGUID() {
		return this.dsGUID;
	}

	public long getArchiveConfigTime() {
		return archiveConfigTime;
	}
	public void setArchiveConfigTime(long archiveConfigTime) {
		this.archiveConfigTime = archiveConfigTime;
	}
	public long getArchiveSourceSelection() {
		return archiveSourceSelection;
	}
	public void setArchiveSourceSelection(long archiveSourceSelection) {
		this.archiveSourceSelection = archiveSourceSelection;
	}
	public void setExpiredRevRepSess(String val)
	{
		this.expiredRevRepSess = val;
	}
	public String getExpiredRevRepSess()
	{
		return this.expiredRevRepSess;
	}
}
