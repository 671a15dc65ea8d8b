/*
 * Plain holder for one host's cloud metadata, filled field by field through setters; it does no
 * lookup or validation of its own.
 */
package com.ca.arcflash.webservice.data;

/**
 * What the cloud metadata service tells of this host: cloud type (CloudUtils.CLOUD_TYPE_*),
 * instance id, addresses, zone or region, and network and subnet ids.
 */
public class ServerCloudInfo {
	/**
	 * An int code meant to hold one of the CLOUD_TYPE_* constants of CloudUtils; it stays 0 when
	 * it is never set.
	 */
	private int cloudType;
	private String instanceId;
	/**
	 * Both addresses are plain strings with no format check, and each stays null until its setter
	 * is called.
	 */
	private String privateIP;
	private String publicIP;
	private String availablilityZone;
	/**
	 * Network and subnet ids are stored as given; nothing here checks that the subnet belongs to
	 * the network.
	 */
	private String networkId;
	private String subnetId;

	public int getCloudType() {
		return cloudType;
	}

	public void setCloudType(int cloudType) {
		this.cloudType = cloudType;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getPrivateIP() {
		return privateIP;
	}

	public void setPrivateIP(String privateIP) {
		this.privateIP = privateIP;
	}

	public String getPublicIP() {
		return publicIP;
	}

	public void setPublicIP(String publicIP) {
		this.publicIP = publicIP;
	}

	public String getAvailablilityZone() {
		return availablilityZone;
	}

	public void setAvailablilityZone(String availablilityZone) {
		this.availablilityZone = availablilityZone;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getSubnetId() {
		return subnetId;
	}

	public void setSubnetId(String subnetId) {
		this.subnetId = subnetId;
	}
}
