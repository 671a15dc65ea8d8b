package com.ca.arcflash.spog.client.impl;

/**
 * Where and as whom to reach the cloud console. An empty protocol and port 0 are left to
 * SpogBuilder's defaults.
 */
public class SpogConnectionInfo {
	private String protocol;
	private String server;
	private int port;
	private String username;
	private String password;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
