/*
 * Takes the "token" entry from the processed login data, which must be a Map.
 */
package com.ca.arcflash.spog.client;

import java.util.Map;

public class LoginTokenMapper implements AbstractJacksonMapper{
	public Object convert(Object data){
		return ((Map)data).get("token");
	}
}
