package com.ca.arcflash.service;

import com.ca.arcflash.webservice.data.ServerCloudInfo;

/**
 * Process-wide holder of machine and cloud settings, created eagerly as a single instance. Fields
 * are plain and unsynchronized, and each stays null or false until its setter is called.
 */
public class ServiceContext {

	private static final ServiceContext instance = new ServiceContext();

	public static ServiceContext getInstance() {
		return instance;
	}

	/**
	 * Null until setLocalMachineName is called.
	 */
	private String localMachineName;

	private String backupConfigurationFilePath;

	/**
	 * False until setInCloud(true) is called.
	 */
	private boolean inCloud;

	/**
	 * Null until setServerCloudInfo is called; it may stay null even when inCloud is true.
	 */
	private ServerCloudInfo serverCloudInfo;

	/**
	 * Returns the name of this machine.
	 * 
	 * @return the name of this machine.
	 */
	public String getLocalMachineName() {
		return localMachineName;
	}

	/**
	 * Sets the name of this machine.
	 * 
	 * @param localMachineName
	 *            the name of this machine.
	 */
	public void setLocalMachineName( String localMachineName) {
		this.localMachineName = localMachineName;
	}

	/**
	 * Returns the master path of various configuration file.
	 * 
	 * @return the master path of various configuration file.
	 */
	public String getBackupConfigurationFilePath() {
		return backupConfigurationFilePath;
	}

	/**
	 * Sets the master path of various configuration file.
	 * 
	 * @param backupConfigurationFilePath
	 *            the master path of various configuration file.
	 */
	public void setBackupConfigurationFilePath(String backupConfigurationFilePath) {
		this.backupConfigurationFilePath = backupConfigurationFilePath;
	}
	
	/**
	 * Specifies if this server is in CloudArchitecture.
	 *
	 */
	public void setInCloud(boolean inCloud){
		this.inCloud = inCloud;
	}
	
	/**
	 * Returns if this server is in CloudArchitecture.
	 */
	public boolean isInCloud(){
		return this.inCloud;
	}

	/**
	 * Returns information about CloudArchitecture.
	 */
	public ServerCloudInfo getServerCloudInfo(){
		return this.serverCloudInfo;
	}

	/**
	 * Sets information about CloudArchitecture.
	 *
	 * @param scInfo
	 *            the information about CloudArchitecture.
	 */
	public void setServerCloudInfo(ServerCloudInfo scInfo) {
		this.serverCloudInfo = scInfo;
	}
}
