/*
 * Hook that reshapes response data; by default returns it unchanged.
 */
package com.ca.arcflash.spog.client;

public interface AbstractJacksonMapper {
	public default Object convert(Object data) {
		return data;
	}
}
