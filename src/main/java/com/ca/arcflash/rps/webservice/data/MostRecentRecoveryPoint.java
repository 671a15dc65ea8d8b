/*
 * Plain bean filled through its setters by whoever builds the summary; each field starts null, or
 * 0 for the count, until set. The two lists are stored and returned by reference, so changes a
 * caller later makes to a list show up in this object.
 */
package com.ca.arcflash.rps.webservice.data;

import com.ca.arcflash.webservice.data.ProtectionInformation;

import java.util.List;

/**
 * A node's recovery point summary: how many it has, the latest and the earliest (each as a
 * one-element list) and the latest one's OS.
 */
public class MostRecentRecoveryPoint {
	private String clientName;
	private String clientUUID;
	/**
	 * A long, so the count can go past the int range; nothing here ties it to the lengths of the
	 * two lists.
	 */
	private long recoveryPointCnt;
	private String osInfo;
	private List<ProtectionInformation> mostRecentRecoveryPointLst;
	private List<ProtectionInformation> earlistRecoveryPointList;

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public long getRecoveryPointCnt() {
		return recoveryPointCnt;
	}

	public void setRecoveryPointCnt(long recoveryPointCnt) {
		this.recoveryPointCnt = recoveryPointCnt;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public List<ProtectionInformation> getMostRecentRecoveryPointLst() {
		return mostRecentRecoveryPointLst;
	}

	public void setMostRecentRecoveryPointLst(List<ProtectionInformation> mostRecentRecoveryPointLst) {
		this.mostRecentRecoveryPointLst = mostRecentRecoveryPointLst;
	}

	public List<ProtectionInformation> getEarlistRecoveryPointList() {
		return earlistRecoveryPointList;
	}

	public void setEarlistRecoveryPointList(List<ProtectionInformation> earlistRecoveryPointList) {
		this.earlistRecoveryPointList = earlistRecoveryPointList;
	}
}
