/*
 * Plain holder of a destination and its account; nothing is checked or copied, and all four values
 * stay null until set.
 */
package com.ca.arcflash.webservice.data;

/**
 * A backup destination and the account that opens it.
 */
public class ConnectionInfo {
	private String destination;
	private String domain;
	private String userName;
	/**
	 * Kept in the form given; nothing here encrypts or masks it.
	 */
	private String password;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
