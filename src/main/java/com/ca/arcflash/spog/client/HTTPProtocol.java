/*
 * Schemes formatted by name into base URIs; parse matches prefixes case-insensitively, e.g.
 * "HTTPS" gives https and "ftp" gives null.
 */
package com.ca.arcflash.spog.client;

public enum HTTPProtocol {
	http, https;
	
	public static HTTPProtocol parse(String protocol){
		if(protocol==null){
			return null;
		}
		if(!protocol.toLowerCase().startsWith("http")){
			return null;
		}
		if(protocol.toLowerCase().startsWith("https")){
			return https;
		}
		return http;
	}
}
