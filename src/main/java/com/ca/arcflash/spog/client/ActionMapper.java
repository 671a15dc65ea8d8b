/*
 * Replaces any response data with 0, so updateDataStoreStatus returns Integer 0.
 */
package com.ca.arcflash.spog.client;

public class ActionMapper implements AbstractJacksonMapper {
	public Object convert(Object o){
		return 0;
	}
}
